/*
 * Flows tag views left to right, starting a new row when the next one would cross the right
 * padding. setAdapter builds the children once and routes each tap to the listener by index.
 * onMeasure and onLayout run the same walk in place, so the measured height matches where the
 * children land.
 */
package com.beltedex.ui.view.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its tags out left to right in rows, wrapping to a new row when one is full.
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagItemClickListener {
        void itemClick(int position);
    }

    private final int mSpacing;
    private TagItemClickListener mListener;

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp, used both between tags in a row and between rows.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(TagBaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each tag may be as wide as the full width at most, and as tall as it likes.
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * Walks the tags row by row within the width, laying them out when layout is true, and
     * answers the height they take.
     */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x check puts a tag wider than the row on a row of its own without an empty row
            // before it. Example: width 300, no padding, spacing 16: tags of 120, 120 and 80 sit
            // at x 0 and 136, x reaches 272, and 272 + 80 > 300 wraps the third.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                // Children sit at the top of their row, not centred in it.
                child.layout(x, y, x + w, y + h);
            }
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no children this is just the top and bottom padding.
        return y + rowHeight + getPaddingBottom();
    }
}
