/*
 * Carries a network report: network type, SSID, BSSID, speed, delay and signal strength. These are
 * set through the setters or through the public fields directly.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPWifiMessage extends CLGPBaseMessage {

    public int networkType;
    public String Ssid;
    public String Bssid;
    public float NetworkSpeed;
    public long Delay;
    public int Strength;

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getSsid() {
        return Ssid;
    }

    public void setSsid(String ssid) {
        Ssid = ssid;
    }

    public String getBssid() {
        return Bssid;
    }

    public void setBssid(String bssid) {
        Bssid = bssid;
    }

    public float getNetworkSpeed() {
        return NetworkSpeed;
    }

    public void setNetworkSpeed(float networkSpeed) {
        NetworkSpeed = networkSpeed;
    }

    /**
     * The long Delay is widened to float on return. Values above 2^24 are rounded to the nearest
     * float.
     */
    public float getDelay() {
        return Delay;
    }

    public void setDelay(long delay) {
        Delay = delay;
    }

    public int getStrength() {
        return Strength;
    }

    public void setStrength(int strength) {
        Strength = strength;
    }
}
