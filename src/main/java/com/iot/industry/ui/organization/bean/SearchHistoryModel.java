/*
 * Lightweight IStoreModel for a store taken from search history, built from only its id, name,
 * short token and token. Those four come back from their getters. Every other getter returns null,
 * 0 or false, so callers must cope with missing credentials, counts and parent id for these
 * entries.
 */
package com.iot.industry.ui.organization.bean;

public class SearchHistoryModel implements IStoreModel {
    private String mStoreId;
    private String mStoreName;
    private String mShortToken;
    private String mToken;

    public SearchHistoryModel(String storeId, String storeName, String shortToken, String token) {
        this.mStoreId = storeId;
        this.mStoreName = storeName;
        this.mShortToken = shortToken;
        this.mToken = token;
    }

    /**
     * History entries keep no virtual user data, so this getter and the other virtual user getters
     * return null.
     */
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
    public String getShortToken() {
        return mShortToken;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public boolean isHasChild() {
        return false;
    }

    @Override
    public boolean isTopModel() {
        return false;
    }
}
