/*
 * Defines what a draggable paged grid needs from its data. The pager asks for page counts, grid
 * sizes and one view per item, and hands back the user's edits as swaps, moves to neighbouring
 * pages, additions and deletions.
 */
package com.iot.industry.view.draggableviewpager;

import android.view.View;

/**
 * Items of a DraggableViewPager: pages of rowCount() x columnCount() cells, each item's view
 * given by view(page, index), index counting within the page.
 */
public interface DraggableViewPagerAdapter {

    int pageCount();

    int rowCount();

    int columnCount();

    int itemCountInPage(int page);

    View view(int pageIndex, int index);

    /** Exchanges two items of a page (positions within the page). */
    void swapItems(int pageIndex, int positionFirst, int positionSecond);

    void moveItemToPreviousPage(int pageIndex, int position);

    void moveItemToNextPage(int pageIndex, int position);

    /**
     * Items are addressed by a page and a position within that page, the same pair that swapItems
     * and the move methods take.
     */
    Object getItemAt(int pageIndex, int position);

    void addItem(Object item);

    void deleteItem(Object item);

    boolean containsObject(Object item);

    int size();

    /** Lets go of the views of a page. */
    void destroyPage(int pageIndex);

    /** Lets go of the view of an item. */
    void destroyItem(Object item);

    boolean disableZoomAnimationsOnChangePage();

    /** Width of a page in pixels, 0 for the pager's own width. */
    int getPageWidth();

    /** Writes the item layout to the log. */
    void printLayout();
}
