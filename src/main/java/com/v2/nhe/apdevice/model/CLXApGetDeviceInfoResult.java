/*
 * Read-only bean whose fields are filled in when the camera's reply is parsed, and only Setting.HD
 * has a setter. The nested Setting groups the camera's switches, and the outer fields hold its
 * address, stream keys and feature list.
 */
package com.v2.nhe.apdevice.model;

import java.util.List;

/**
 * What a camera in AP mode or on the LAN says about itself (JSON): its address, the keys of its
 * stream, its settings and the features it supports.
 */
public class CLXApGetDeviceInfoResult {
    private CLXApDeviceInfo deviceInfo;
    private String iv;
    private String key;
    private Setting setting;
    /**
     * Feature names exactly as the camera gives them, and null until filled in.
     */
    private List<String> surport;

    /**
     * Settings of the camera, as "On"/"Off" texts and a light level.
     */
    public static class Setting {
        private String HD;
        private String ROTATE;
        /**
         * Light level as an int, 0 when never filled in.
         */
        private int LIGHT;

        public String getHD() {
            return HD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }

        public String getROTATE() {
            return ROTATE;
        }

        public int getLIGHT() {
            return LIGHT;
        }
    }

    public CLXApDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public Setting getSetting() {
        return setting;
    }

    public List<String> getSurport() {
        return surport;
    }
}
