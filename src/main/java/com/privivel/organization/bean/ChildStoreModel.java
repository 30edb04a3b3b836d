/*
 * Adapts a server store record into the IStoreModel view of a store that sits below another store.
 * Nearly every getter reads the wrapped SMBStoreInfo, but the password comes from the parent model
 * passed in. isTopModel is always false, which sets this model apart from the top-level store
 * model.
 */
package com.privivel.organization.bean;

import com.privivel.delegate.base.IStoreModel;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;

public class ChildStoreModel implements IStoreModel {
    /**
     * Source of every value except the password; the getters dereference it without a check, so it
     * must be set.
     */
    private SMBStoreInfo dataInfo;
    /**
     * Parent model, read only by getVirUserPwd; it must not be null, or that getter throws.
     */
    private final IStoreModel model;

    public ChildStoreModel(SMBStoreInfo dataInfo, IStoreModel model) {
        this.dataInfo = dataInfo;
        this.model = model;
    }

    @Override
    public boolean isTopModel() {
        return false;
    }

    @Override
    public String getVirUserName() {
        return dataInfo.getUsername();
    }

    @Override
    public String getVirUserPwd() {
        return model.getVirUserPwd();
    }

    @Override
    public String getVirUserToken() {
        return dataInfo.getUserToken();
    }

    @Override
    public String getVirUserUnifiedId() {
        return dataInfo.getUnifiedId();
    }

    @Override
    public String getAllDeviceNum() {
        // Renders the device count as a decimal string; for example, a count of 12 becomes "12".
        return String.format("%d", dataInfo.getDevicecount());
    }

    @Override
    public String getVirtualPk() {
        return dataInfo.getVirtualUserPK();
    }

    @Override
    public int getDeviceNum() {
        return dataInfo.getDevicecount();
    }

    @Override
    public String getParentId() {
        return dataInfo.getParentId();
    }

    @Override
    public String getName() {
        return dataInfo.getStoreName();
    }

    @Override
    public String getStoreId() {
        return dataInfo.getStoreId();
    }

    @Override
    public String getTag() {
        return dataInfo.getTag();
    }

    @Override
    public boolean isHasChild() {
        return dataInfo.hasChild();
    }

    @Override
    public String getShortToken() {
        return dataInfo.getShortToken();
    }

    @Override
    public String getToken() {
        // Returns the same user token as getVirUserToken.
        return dataInfo.getUserToken();
    }
}
