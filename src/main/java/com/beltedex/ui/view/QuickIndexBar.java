/*
 * Splits its height into equal cells, one per entry of LETTERS, draws each letter centred in its
 * cell and maps a touch's y to a cell. A press or drag reports a letter only on entering a
 * different cell from the last one reported; lifting or cancelling clears that memory and calls
 * onReset.
 */
package com.beltedex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A to Z bar. Touching a letter reports it once; lifting the finger reports a reset.
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onReset();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener mListener;
    private int mTouchIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        // With a 520 px tall view and 26 entries, each cell is 20 px.
        return getHeight() / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        for (int i = 0; i < LETTERS.length; i++) {
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // The baseline sits half the text size below the cell's centre, which roughly centres
            // capitals.
            float y = cellHeight() * (i + 0.5f) + mPaint.getTextSize() / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, so y of minus 10 with 20 px cells still gives
                // index 0; y past the bottom fails the range check.
                int index = (int) (event.getY() / cellHeight());
                if (index >= 0 && index < LETTERS.length && index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mListener != null) {
                    mListener.onReset();
                }
                break;
        }
        // Consuming every event keeps the moves and the final up coming to this view.
        return true;
    }
}
