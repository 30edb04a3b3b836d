/*
 * Pairs a device id and a download server with that device's list of CameraEventInfo events. There
 * are no annotations, so binding by field name reads only the keys deviceId, downloadServer and
 * events, and a missing list stays null.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * 描述：SMB使用最近时间轴列表对象
 *
 */
public class RecentDeviceList {
    String deviceId;
    String downloadServer;
    List<CameraEventInfo> events;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public List<CameraEventInfo> getEvents() {
        return events;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public void setEvents(List<CameraEventInfo> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        // The event list is printed under the label devices, not events, so log searches must use
        // that label. A null list prints as null.
        return "RecentDeviceList{" +
                "deviceId='" + deviceId + '\'' +
                ", downloadServer='" + downloadServer + '\'' +
                ", devices=" + (events == null ? null : events.toString()) +
                '}';
    }
}
