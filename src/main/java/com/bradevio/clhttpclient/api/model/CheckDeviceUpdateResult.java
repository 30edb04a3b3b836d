/*
 * Wraps the list of firmware offers, one DeviceUpdateInfo per entry.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.getDevicesUpdateInfo: the firmware updates of the cameras asked about.
 */
public class CheckDeviceUpdateResult {
    /**
     * Null when the answer holds no list.
     */
    private List<DeviceUpdateInfo> deviceUpdateInfos;

    public List<DeviceUpdateInfo> getDeviceUpdateInfos() {
        return deviceUpdateInfos;
    }
}
