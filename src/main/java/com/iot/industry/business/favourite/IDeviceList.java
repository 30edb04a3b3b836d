/*
 * Row callbacks: one reports a tapped sub-view with its item and enum type; one says whether a
 * srcId's update tip was put off.
 */
package com.iot.industry.business.favourite;

import android.view.View;

import com.iot.common.widget.rv.IDeviceItem;

public interface IDeviceList {
    interface OnItemSubClick<E extends Enum, T extends IDeviceItem>{
        boolean itemSubClick(View itemView,T item,E subClickType);
    }

    interface Resource{
        boolean showUpdateTipNextTime(String srcId);
    }
}
