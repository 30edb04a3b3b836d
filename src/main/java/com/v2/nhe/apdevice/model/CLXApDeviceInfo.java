/*
 * Plain data holder in which only ip has a setter, so mac and port are set only when the object is
 * filled in by parsing.
 */
package com.v2.nhe.apdevice.model;

/**
 * Network address of a camera found on the LAN or in AP mode.
 */
public class CLXApDeviceInfo {
    private String ip;
    private String mac;
    /**
     * Keeps the Java default of 0 when it is never filled in.
     */
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public int getPort() {
        return port;
    }
}
