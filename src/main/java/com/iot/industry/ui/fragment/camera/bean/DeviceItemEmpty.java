/*
 * Placeholder row of item type 1 with an empty source id, no free-cloud support and no share flag;
 * its setter ignores the value.
 */
package com.iot.industry.ui.fragment.camera.bean;

import com.iot.common.widget.rv.IDeviceItem;

/**
 * desciption: 一行空白的信息
 **/
public class DeviceItemEmpty implements IDeviceItem {
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String getSrcId() {
        return "";
    }

    @Override
    public boolean getSupportFreeCould() {
        return false;
    }

    @Override
    public void setSupportFreeCould(boolean supportFreeCould) {

    }

    @Override
    public boolean isFromShare() {
        return false;
    }
}
