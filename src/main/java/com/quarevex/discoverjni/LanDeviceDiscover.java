/*
 * Java side of a native LAN device discovery library that is loaded when the class initializes.
 * Callers get a handle from Lan_device_discover_createUdpSendHanle and pass it to the other native
 * calls: broadcast listing, unicast queries, user checks, password changes and socket destruction.
 * The private notify methods forward results to one static callback, which every instance shares
 * and which may be null.
 */
package com.quarevex.discoverjni;

public class LanDeviceDiscover {
    public static final int EVENT_DEVICE_CHANGED = 770;
    public static final int EVENT_DEVICE_FOUND = 768;
    public static final int EVENT_DEVICE_INFO = 769;
    public static final int EVENT_PASSWORD_CHANGED = 771;
    public static final int EVENT_UNICAST_REPLY = 773;
    public static final int EVENT_USER_CHECKED = 772;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_TIMEOUT = -2;
    /**
     * Static, so setCallback replaces the receiver for every instance, and setting null turns
     * forwarding off.
     */
    public static DiscoverCallback callback;

    static {
        // The three libraries load in this order once per class initialization, and a library that
        // fails to load stops the class from initializing.
        System.loadLibrary("crypto.so");
        System.loadLibrary("mv3_platform");
        System.loadLibrary("lddiscover");
        callback = null;
    }

    public static void setCallback(DiscoverCallback callback) {
        LanDeviceDiscover.callback = callback;
    }

    public native long Lan_device_discover_createUdpSendHanle();

    public native String Lan_device_discover_getDeviceInfoByUnicast(long handle, String address, int port);

    public native void Lan_device_discover_getDeviceListByBroadcast(long handle);

    public native void Lan_device_discover_startUdpSendProcess(long handle);

    public native void Lan_device_discover_stopUdpSendProcess(long handle);

    public native String LD_discover_changePassWord(long handle, String userName, String oldPassword, String newPassword, LddDeviceInfo deviceInfo, int timeout);

    public native String LD_discover_checkingUserInfo(long handle, String userName, String password, String address, LddDeviceInfo deviceInfo, int timeout);

    public native void LD_discover_destoryUdpSocket(long handle);

    public native void LD_discover_setGetDeviceInfoNotifyCallBack(long handle, long callbackHandle);

    public native void LD_discover_setGetDeviceListCallBack(long handle, long callbackHandle);

    // Forwards a device list result to the registered callback, if any
    private void notifyDeviceList(String uuid, String deviceInfo, long time) {
        // Reading the field once into a local means a setCallback(null) between the check and the
        // call cannot lead to a null dereference.
        DiscoverCallback discoverCallback = callback;
        if (discoverCallback != null) {
            discoverCallback.APGetDeviceListCallBack(uuid, deviceInfo, time);
        }
    }

    // Forwards a device info notification to the registered callback, if any
    private void notifyDeviceInfo(String eventType, String uuid, String deviceInfo, String src, int seq, int len, long time) {
        // Same single read of the shared callback as in notifyDeviceList.
        DiscoverCallback discoverCallback = callback;
        if (discoverCallback != null) {
            discoverCallback.APGetDeviceInfoNotifyCallBack(eventType, uuid, deviceInfo, src, seq, len, time);
        }
    }
}
