/*
 * Holds one camera for a pager tile; the reference is final and set once, so a tile never changes
 * camera, and a different camera needs a new item.
 */
package com.iot.industry.ui.multiplayer;

import com.iot.devicecomponents.CameraDeviceInfo;

/**
 * One tile of the multi-screen pager: the camera it plays.
 */
public class DraggableViewPagerItem {
    private final CameraDeviceInfo mCameraInfo;

    public DraggableViewPagerItem(CameraDeviceInfo cameraInfo) {
        mCameraInfo = cameraInfo;
    }

    public CameraDeviceInfo getCameraInfo() {
        return mCameraInfo;
    }
}
