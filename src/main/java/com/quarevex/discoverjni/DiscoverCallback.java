/*
 * Receives LAN discovery results: device info notifications with event details, and device list
 * entries carrying a uuid, device info and a time.
 */
package com.quarevex.discoverjni;

public interface DiscoverCallback {
    void APGetDeviceInfoNotifyCallBack(String eventType, String uuid, String deviceInfo, String src, int seq, int len, long time);

    void APGetDeviceListCallBack(String uuid, String deviceInfo, long time);
}
