/*
 * Holds a group device list answer: a string code and entries that pair each device with its share
 * id and token.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.smbGetGroupDeviceList: the devices of a favourites group; code "0" is success.
 */
public class SmbGroupDeviceListResult {
    private String code;
    private List<DataBean> data;

    /**
     * Compare with "0" as text, because this code is a string, unlike the integer codes of the
     * store answers.
     */
    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device of the group.
     */
    public static class DataBean {
        private String deviceId;
        private String deviceName;
        private String shareId;
        private String token;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getShareId() {
            return shareId;
        }

        public String getToken() {
            return token;
        }
    }
}
