/*
 * Shape of the store device list answer: a code and a flat list of GBDeviceInfo. Each entry
 * describes one device with its identity, online state, package flag, tokens and pan-tilt type.
 * Only deviceId has a setter, so every other field keeps the value the answer gave.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.gbGetDeviceList: the devices of a store; code 0 is success.
 */
public class GBGetDeviceListResult {
    /**
     * Read data only when this is 0.
     */
    private int code;
    /**
     * Null when the answer carries no list.
     */
    private List<GBDeviceInfo> data;

    public int getCode() {
        return code;
    }

    public List<GBDeviceInfo> getData() {
        return data;
    }

    /**
     * One device; onlineStatus "available" when online, hasPackage 1 with a cloud package.
     */
    public static class GBDeviceInfo {
        private String id;
        /**
         * The one field callers may change after parsing, through setDeviceId.
         */
        private String deviceId;
        private String channelId;
        private int type;
        private String name;
        private String deviceName;
        /**
         * A string compared by value, for example "available".equals(getOnlineStatus()) for an
         * online device; in that check a null status counts as offline.
         */
        private String onlineStatus;
        private String model;
        private String token;
        private int star;
        private String createTime;
        /**
         * An int flag, not a boolean, so compare it with 1.
         */
        private int hasPackage;
        private String entryId;
        private String shareId;
        private String status;
        private String cameraToken;
        /**
         * Defaults to 0 when the answer omits it, which reads as not pan-tilt.
         */
        private int ptzType;

        public String getId() {
            return id;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getModel() {
            return model;
        }

        public String getToken() {
            return token;
        }

        public int getStar() {
            return star;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getHasPackage() {
            return hasPackage;
        }

        public String getEntryId() {
            return entryId;
        }

        public String getShareId() {
            return shareId;
        }

        public String getStatus() {
            return status;
        }

        public String getCameraToken() {
            return cameraToken;
        }

        /**
         * 1 for a camera that pans and tilts.
         */
        public int getPtzType() {
            return ptzType;
        }
    }
}
