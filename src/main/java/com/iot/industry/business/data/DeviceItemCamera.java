/*
 * Wraps a CameraDeviceInfo as a list item. It forwards the source id and share status to that info
 * and keeps a free-cloud flag and a defense value locally. Every item reports item type 0.
 */
package com.iot.industry.business.data;

import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;

public class DeviceItemCamera implements IDeviceItem {
    public CameraDeviceInfo mCameraInfo;

    /**
     * Stays at -1 unless a caller assigns it, since the field is public and nothing here sets it.
     */
    public int defense = -1;
    private boolean supportFreeCloud;
    private String peopleEventStartTime = null;

    public DeviceItemCamera(CameraDeviceInfo info) {
        mCameraInfo = info;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getSrcId() {
        // Returns null instead of failing when the item was built without camera info; isFromShare
        // likewise returns false then.
        return mCameraInfo == null ? null : mCameraInfo.getSrcId();
    }

    @Override
    public boolean getSupportFreeCould() {
        return supportFreeCloud;
    }

    @Override
    public void setSupportFreeCould(boolean supportFreeCould) {
        supportFreeCloud = supportFreeCould;
    }

    @Override
    public boolean isFromShare() {
        return mCameraInfo != null && mCameraInfo.isPrivateShare();
    }


    @Override
    public boolean equals(Object obj) {
        // An item equals a CameraDeviceInfo whose source id matches its own. Any other object
        // falls back to the identity comparison of Object.equals.
        if (obj instanceof CameraDeviceInfo) {
            return getSrcId().equals(((CameraDeviceInfo) obj).getSrcId());
        }
        return super.equals(obj);
    }

}
