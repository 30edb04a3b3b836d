/*
 * showPage fills the grid with one page's item views from the adapter, along with the row and
 * column counts. Measure and layout then size each child to one cell placed at cellOrigin, or the
 * full-screen child to the whole grid. Full screen is a child index, -1 for none, that hides every
 * other child. DraggableViewPager reads and sets that index and maps touch points to items through
 * itemIndexAt.
 */
package com.iot.industry.view.draggableviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a DraggableViewPager: the item views laid out in a grid of equal cells, or one of
 * them over the whole page while it is in full screen.
 */
public class DragDropGrid extends ViewGroup {

    private int mRows = 1;
    private int mColumns = 1;
    /**
     * Index in the page of the child shown over the whole grid, or -1 while the grid is shown.
     */
    private int mFullScreenIndex = -1;

    /**
     * Hears taps on the items; row and column carry the page and the item's index in the page.
     */
    public interface OnDragDropGridItemClickListener {
        void onClick(View view, int row, int column);

        void onDoubleClick(View view, int row, int column);

        void onFullScreenChange(View view, int row, int column, boolean isFullScreen);
    }

    /**
     * Hears an item dropped on another one; the indexes count over all pages.
     */
    public interface OnSwapItemListener {
        void swapItem(int oldIndex, int newIndex);
    }

    DragDropGrid(Context context) {
        super(context);
    }

    /** Shows the items of a page of the adapter. */
    void showPage(DraggableViewPagerAdapter adapter, int page) {
        removeAllViews();
        mRows = adapter.rowCount();
        mColumns = adapter.columnCount();
        // A page at or past the adapter's page count stays empty, though the row and column counts
        // are still updated.
        if (page >= adapter.pageCount()) {
            return;
        }
        int count = adapter.itemCountInPage(page);
        for (int i = 0; i < count; i++) {
            View view = adapter.view(page, i);
            // A view can have only one parent, so an item still attached elsewhere is taken off
            // first; addView would throw otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        // A full-screen index left from before is dropped when this page has fewer items.
        if (mFullScreenIndex >= count) {
            mFullScreenIndex = -1;
        }
        applyFullScreen();
    }

    int getFullScreenIndex() {
        return mFullScreenIndex;
    }

    /** Puts the item at index over the whole page, or with -1 shows the grid again. */
    void setFullScreenIndex(int index) {
        mFullScreenIndex = index;
        applyFullScreen();
    }

    private void applyFullScreen() {
        for (int i = 0; i < getChildCount(); i++) {
            // Hidden children are GONE, so they are neither drawn nor touched, though they are
            // still measured and laid out below.
            getChildAt(i).setVisibility(mFullScreenIndex < 0 || mFullScreenIndex == i ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /** Index of the item under a point of this view, or -1 when there is none. */
    int itemIndexAt(float x, float y) {
        // In full screen the single shown item fills the page, so every point maps to it.
        if (mFullScreenIndex >= 0) {
            return mFullScreenIndex;
        }
        // Example, a 2 by 2 grid on 600 by 400: the point (450, 100) gives column 1, row 0, index
        // 1. The casts truncate towards zero, so x = -10 would give column 0; the x >= 0 test
        // rejects that, and index < getChildCount rejects the empty cells of a shorter last page.
        int column = (int) (x * mColumns / getWidth());
        int row = (int) (y * mRows / getHeight());
        int index = row * mColumns + column;
        return x >= 0 && y >= 0 && column < mColumns && row < mRows && index < getChildCount() ? index : -1;
    }

    /** Top left corner of the cell of index, as {x, y}. */
    int[] cellOrigin(int index) {
        // Multiplying before dividing keeps the rounding per cell: index 3 with 2 columns on 600
        // by 400 gives (300, 200). The row and column counts must be at least 1 here and in the
        // other divisions.
        return new int[]{index % mColumns * getWidth() / mColumns, index / mColumns * getHeight() / mRows};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean full = i == mFullScreenIndex;
            // Each cell gets the truncated share, so 3 columns on 1000 px are 333 each and the
            // last pixel stays empty.
            child.measure(MeasureSpec.makeMeasureSpec(full ? width : width / mColumns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(full ? height : height / mRows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] origin = i == mFullScreenIndex ? new int[]{0, 0} : cellOrigin(i);
            child.layout(origin[0], origin[1], origin[0] + child.getMeasuredWidth(), origin[1] + child.getMeasuredHeight());
        }
    }
}
