/*
 * Clips each draw to a circle centred in the view with half its shorter side as radius, so a 120
 * by 80 view shows a circle of radius 40.
 */
package com.beltedex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its image in a circle.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path mClip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip must be in place before super.onDraw paints the image.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }
}
