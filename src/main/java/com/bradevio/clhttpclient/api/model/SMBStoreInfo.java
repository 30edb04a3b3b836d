/*
 * Models one node of a store tree that nests through its own type. Each store carries its ids,
 * name, tag, the tokens of its virtual user and a device count. A store may hold child stores of
 * the same shape, so callers walk the tree recursively through hasChild and getChild.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;

/**
 * A store (organization node) with the virtual user that stands for it and its child stores.
 */
public class SMBStoreInfo {

    private String storeId;
    private String storeName;
    private String tag;
    private String parentId;
    private String unifiedId;
    private String username;
    private String userToken;
    private String shortToken;
    private String virtualUserPK;
    /**
     * The only field with a setter, so callers can overwrite the count after the answer is read.
     */
    private int devicecount;
    private List<SMBStoreInfo> child;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTag() {
        return tag;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getVirtualUserPK() {
        return virtualUserPK;
    }

    public int getDevicecount() {
        return devicecount;
    }

    public void setDevicecount(int devicecount) {
        this.devicecount = devicecount;
    }

    public List<SMBStoreInfo> getChild() {
        return child;
    }

    /**
     * Treats a null list and an empty list alike, so a leaf store answers false either way. Check
     * this before iterating getChild, which can return null.
     */
    public boolean hasChild() {
        return child != null && !child.isEmpty();
    }
}
