/*
 * Works out each item's offsets from its span index and span size in a GridLayoutManager, using an
 * 8 dp space. Outer margins and inner gaps all come to that same width.
 */
package com.iot.industry.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid whose items span one column or the whole row: every item gets the
 * same outer margin, and two items side by side share the gap between them.
 */
public class MulTypeGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public MulTypeGridSpacingItemDecoration(Activity activity) {
        mSpace = (int) (8 * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts need a GridLayoutManager on the RecyclerView; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int spanIndex = params.getSpanIndex();
        int spanSize = params.getSpanSize();
        // an item starting at column c of n and spanning k gets left = space - c * space / n
        // and right = (c + k) * space / n
        outRect.left = mSpace - spanIndex * mSpace / spanCount;
        // Example with 2 columns and a 16 px space: column 0 gets left 16 and right 8, column 1
        // gets left 8 and right 16, and a full-row item gets 16 and 16. Even with truncating
        // division, one item's right and the next item's left always add up to exactly the space.
        outRect.right = (spanIndex + spanSize) * mSpace / spanCount;
        // Only a bottom offset is set, so the rows are spaced below each item and the first row
        // gets no top margin.
        outRect.bottom = mSpace;
    }
}
