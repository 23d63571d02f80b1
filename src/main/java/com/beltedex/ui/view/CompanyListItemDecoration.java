package com.beltedex.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of the company grid: for a vertical grid a gap at the sides and below
 * each cell, for a horizontal one at the top, bottom and right.
 */
public class CompanyListItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE = 8;

    private final int mOrientation;

    public CompanyListItemDecoration(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == StaggeredGridLayoutManager.VERTICAL) {
            outRect.set(SPACE, 0, SPACE, SPACE * 2);
        } else {
            outRect.set(0, SPACE, SPACE * 2, SPACE);
        }
    }
}
