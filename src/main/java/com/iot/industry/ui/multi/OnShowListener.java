/*
 * Asks whether the item with the given sn should be shown.
 */
package com.iot.industry.ui.multi;

public interface OnShowListener {

    boolean needToShow(String sn);

}
