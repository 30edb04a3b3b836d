/*
 * Read-only record of one scanned network: its name, BSSID, security, signal strength and whether
 * the camera is joined to it.
 */
package com.bradevio.clsdk.model;

/**
 * A Wi-Fi network a camera sees, as it reports it.
 */
public class CLXDeviceWifiInfo {
    private String ssid;
    private String bssid;
    private String encryption;
    private int signal;
    private boolean bConnected;

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getEncryption() {
        return encryption;
    }

    public int getSignal() {
        return signal;
    }

    /**
     * Reads bConnected; it is false unless that field was filled.
     */
    public boolean getConnected() {
        return bConnected;
    }
}
