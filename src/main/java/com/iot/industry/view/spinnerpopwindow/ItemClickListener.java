/*
 * Callback that receives the chosen data item and its index in the list.
 */
package com.iot.industry.view.spinnerpopwindow;

/**
 * Hears a tap on an entry of a SpinnerPopupWindow.
 */
public interface ItemClickListener {
    void onItemClick(Object item, int position);
}
