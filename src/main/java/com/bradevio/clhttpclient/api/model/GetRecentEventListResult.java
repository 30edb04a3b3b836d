/*
 * Recent events grouped by device; each RecentDeviceList carries its device id and its events.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of the recent events request: {code, devices:[{deviceId, events:[...]}]}.
 */
public class GetRecentEventListResult extends CloudRequestResult {

    private List<RecentDeviceList> devices;

    public List<RecentDeviceList> getDevices() {
        return devices;
    }
}
