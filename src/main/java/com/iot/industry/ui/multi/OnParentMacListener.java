/*
 * Returns the parentMac string for one data item.
 */
package com.iot.industry.ui.multi;

public interface OnParentMacListener<T> {

    String getParentMac(T data);

}
