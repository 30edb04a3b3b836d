/*
 * Holds the string result code of removing a device from a group.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.smbDeleteGroupDevice; code "0" is success.
 */
public class SmbDeleteGroupDeviceResult {
    private String code;

    public String getCode() {
        return code;
    }
}
