/*
 * Per-store device counts as a list of key-value pairs, each store id mapped to a ValueBean
 * holding its count. Value and count have setters, so callers can fill in or adjust an entry.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.getStoreAllDeviceCount: the device count of each store; code 0 is success.
 */
public class SMBGetStoreAllCountResult {
    private int code;
    /**
     * A list, not a map: finding one store means scanning for its key.
     */
    private List<DataInfo> data;

    public int getCode() {
        return code;
    }

    public List<DataInfo> getData() {
        return data;
    }

    /**
     * key is the store id.
     */
    public static class DataInfo {
        private String key;
        /**
         * Null when the answer omits it; setValue lets a caller put one in.
         */
        private ValueBean value;

        public String getKey() {
            return key;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        /**
         * Device count of the store.
         */
        public static class ValueBean {
            private int pcDeviceCount;

            public int getPcDeviceCount() {
                return pcDeviceCount;
            }

            public void setPcDeviceCount(int pcDeviceCount) {
                this.pcDeviceCount = pcDeviceCount;
            }
        }
    }
}
