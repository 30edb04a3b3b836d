/*
 * Holds the string result code of adding a device to a group.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.smbDeviceAddGroup; code "0" is success.
 */
public class SmbDeviceAddGroupResult {
    private String code;

    public String getCode() {
        return code;
    }
}
