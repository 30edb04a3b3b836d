/*
 * Stand-in for com.iot.slink.Sender, the JNI wrapper of the vendor's native SmartLink sender
 * library (not available). Only the native methods that com.v2.nhe.smartlink.SmartLink calls are
 * declared; under Robolectric, with com.iot.slink in instrumentedPackages, they do nothing and
 * return false.
 */
package com.iot.slink;

/**
 * Sends the Wi-Fi credentials of a SmartLink configuration as encoded multicast/broadcast packets
 * until loopExit is called.
 */
public class Sender {

    public native void open();

    public native void close();

    public native boolean setContent(byte[] content);

    public native boolean setParams(byte[] ipAddr, int port, int interval);

    public native boolean setRouteInfo(byte[] ssid, byte[] password, int method);

    public native void setTransportMode(int mode, int bit7170);

    public native void loopRun();

    public native void loopExit();
}
