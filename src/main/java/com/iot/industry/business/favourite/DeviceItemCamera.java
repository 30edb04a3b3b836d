/*
 * Wraps a CameraDeviceInfo as an IDeviceItem list row of type 0. The srcId and share flag come
 * from the camera and are null-safe. The free-cloud flag is stored only here and starts false.
 */
package com.iot.industry.business.favourite;

import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;

public class DeviceItemCamera implements IDeviceItem {
    public CameraDeviceInfo mCameraInfo;
    private boolean supportFreeCloud;

    public DeviceItemCamera(CameraDeviceInfo cameraInfo){
        mCameraInfo = cameraInfo;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getSrcId() {
        return mCameraInfo == null ? null : mCameraInfo.getSrcId();
    }

    @Override
    public boolean getSupportFreeCould() {
        return supportFreeCloud;
    }

    @Override
    public void setSupportFreeCould(boolean supportFreeCould) {
        this.supportFreeCloud = supportFreeCould;
    }

    @Override
    public boolean isFromShare() {
        return mCameraInfo != null && mCameraInfo.isPrivateShare();
    }
}
