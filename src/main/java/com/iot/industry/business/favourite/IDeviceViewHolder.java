/*
 * Row contract: createView builds the view, then bindData fills it for each position.
 */
package com.iot.industry.business.favourite;

import android.view.View;
import android.view.ViewGroup;

public interface IDeviceViewHolder<T> {
    View createView(ViewGroup parent, int viewType);
    void bindData(int position, T t);
}
