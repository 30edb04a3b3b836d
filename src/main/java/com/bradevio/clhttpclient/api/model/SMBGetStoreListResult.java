/*
 * Store list answer shared by two requests: a code and a list of SMBStoreInfo.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.gbGetStoreList and IOT.smbGetStoreList: the stores of a user; code 0 is success.
 */
public class SMBGetStoreListResult {
    private int code;
    /**
     * Null when the answer has no list.
     */
    private List<SMBStoreInfo> data;

    public int getCode() {
        return code;
    }

    public List<SMBStoreInfo> getData() {
        return data;
    }
}
