/*
 * Holds the list of shared cameras. Each camera has an id, name, serial number, type, comment and
 * status fields, all kept as strings.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.ArrayList;

/**
 * Answer of IOT.smbGetSharedDeviceListGbSync: the cameras shared with the user.
 */
public class SmbGetShareDeviceInfo {
    /**
     * Declared as ArrayList rather than List, so any replacement passed to setData must be an
     * ArrayList.
     */
    private ArrayList<DeviceData> data;

    public ArrayList<DeviceData> getData() {
        return data;
    }

    /**
     * The only setter; it stores the given list reference without copying it.
     */
    public void setData(ArrayList<DeviceData> data) {
        this.data = data;
    }

    /**
     * One shared camera.
     */
    public static class DeviceData {
        private String deviceId;
        private String deviceName;
        private String deviceStatus;
        /**
         * The status and service flags are strings, not booleans or ints, so callers must compare
         * their text.
         */
        private String onlineStatus;
        private String hasService;
        private String serialNumber;
        private String deviceType;
        private String comment;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getHasService() {
            return hasService;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getComment() {
            return comment;
        }
    }
}
