/*
 * Holds a store remembered from an earlier search as a plain value object built from five strings,
 * and exposes it through IStoreModel. Only the name, id, tag and the two tokens carry data. Every
 * virtual-user getter returns null, the device count is 0, and the entry never reports children or
 * top-level status.
 */
package com.privivel.organization.bean;

import com.privivel.delegate.base.IStoreModel;

public class SearchHistoryModel implements IStoreModel {
    private String mStoreId;
    private String mStoreName;
    private String mShortToken;
    private String mToken;
    private String mTag;

    public SearchHistoryModel(String storeId, String storeName, String shortToken, String token, String tag) {
        mStoreId = storeId;
        mStoreName = storeName;
        mShortToken = shortToken;
        mToken = token;
        mTag = tag;
    }

    @Override
    public boolean isTopModel() {
        return false;
    }

    @Override
    public String getVirUserName() {
        return null;
    }

    @Override
    public String getVirUserPwd() {
        return null;
    }

    @Override
    public String getVirUserToken() {
        return null;
    }

    @Override
    public String getVirUserUnifiedId() {
        return null;
    }

    @Override
    public String getAllDeviceNum() {
        return null;
    }

    @Override
    public String getVirtualPk() {
        return null;
    }

    /**
     * Returns 0 because no device data is kept for a history entry.
     */
    @Override
    public int getDeviceNum() {
        return 0;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getName() {
        return mStoreName;
    }

    @Override
    public String getStoreId() {
        return mStoreId;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public boolean isHasChild() {
        // Always false, so a history entry is treated as a leaf with no child stores.
        return false;
    }

    @Override
    public String getShortToken() {
        return mShortToken;
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
