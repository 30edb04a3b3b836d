/*
 * Wraps a store search answer in an integer code and the top-level stores, each of which may hold
 * child stores.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * Answer of IOT.smbGetQueryStore: the stores found; code 0 is success.
 */
public class SMBSearchStoreListResult {
    private int code;
    private List<SMBStoreInfo> data;

    public int getCode() {
        return code;
    }

    public List<SMBStoreInfo> getData() {
        return data;
    }
}
