/*
 * Lays out every adapter item at once on each layout pass, without scrolling. In normal mode the
 * items fill a two-column grid of half-width, half-height cells, row after row. In full mode the
 * chosen item fills the whole view, and each other item gets a tiny box at the top-left corner,
 * partly outside the view. switchFullMode flips between the two modes and asks for a new layout.
 */
package com.iot.industry.ui.multi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiGridLayoutManager extends RecyclerView.LayoutManager {


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int mFullPosition = -1;
    private boolean bFullMode;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // State.isPreLayout() is passed to the layout manager as is; layout stops early when it returns
        // true.
        if (getItemCount() <= 0) return;
        if (state.isPreLayout()) return;
        detachAndScrapAttachedViews(recycler);

        // Every item still gets a view in full mode, so the other items stay attached while only
        // one is visible in full size.
        if (bFullMode) {
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = mFullPosition == i ? RecyclerView.LayoutParams.MATCH_PARENT : 5;
                lp.height = mFullPosition == i ? RecyclerView.LayoutParams.MATCH_PARENT : 5;
                view.setLayoutParams(lp);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                layoutDecorated(view,
                        mFullPosition == i ? 0 : -5,
                        0,
                        mFullPosition == i ? getWidth() : 5,
                        mFullPosition == i ? getHeight() : 5);
            }
        } else {

            // Example without decorations: on an 800x600 view each cell is 400x300; items 0 and 1
            // sit at top 0, items 2 and 3 at top 300, and so on.
            int col = 0, row = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View view = recycler.getViewForPosition(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = getWidth() / 2;
                lp.height = getHeight() / 2;
                view.setLayoutParams(lp);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int decoratedMeasuredWidth = getDecoratedMeasuredWidth(view);
                int decoratedMeasuredHeight = getDecoratedMeasuredHeight(view);
                layoutDecorated(view, col % 2 * decoratedMeasuredWidth,
                        row,
                        col % 2 * decoratedMeasuredWidth + decoratedMeasuredWidth,
                        row + decoratedMeasuredHeight);
                col++;

                // Every second item closes a row, so the next one starts at the left one cell
                // lower.
                if (col % 2 == 0) {
                    row += decoratedMeasuredHeight;
                }
            }

        }

    }

    /**
     * Each call flips the mode, so the position only matters when entering full mode;
     * exitFullScreen passes 0 when leaving.
     */
    public void switchFullMode(int position) {
        bFullMode = !bFullMode;
        mFullPosition = position;
        requestLayout();
    }

    public boolean isFullMode() {
        return bFullMode;
    }

}
