/*
 * Lets the owner of a DraggableViewPager follow the shown page number and react to taps on empty
 * page space.
 */
package com.iot.industry.view.draggableviewpager.callbacks;

import com.iot.industry.view.draggableviewpager.DraggableViewPager;

/**
 * Hears a DraggableViewPager turn to another page, or a tap where the page has no item.
 */
public interface OnPageChangedListener {
    void onPageChanged(DraggableViewPager pager, int newPageNumber);

    void onNoPageItemClick();
}
