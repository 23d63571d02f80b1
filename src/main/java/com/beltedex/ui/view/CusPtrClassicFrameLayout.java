/*
 * Decides once per gesture whether the finger moved sideways. From then until the next
 * ACTION_DOWN, every event skips the pull handling, so horizontal scrollers inside get the swipe.
 */
package com.beltedex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh for lists that hold horizontal scrollers: a gesture that starts sideways goes to
 * the content and never pulls the header.
 */
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontal;

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = e.getX();
                mStartY = e.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mHorizontal) {
                    float dx = Math.abs(e.getX() - mStartX);
                    // With a slop of 8, dx 12 and dy 5 makes the gesture horizontal; dx 12 and dy
                    // 15 leaves it false, and the next move checks again.
                    mHorizontal = dx > mTouchSlop && dx > Math.abs(e.getY() - mStartY);
                }
                break;
        }
        // dispatchTouchEventSupper hands the event to the plain ViewGroup dispatch, past the
        // header's pull handling.
        return mHorizontal ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }
}
