/*
 * Wraps a store record returned by a search as an IStoreModel, reading almost every value from the
 * SMBStoreInfo. The optional parent model supplies only the password. With the one-argument
 * constructor it stays null, and the password falls back to an empty string.
 */
package com.privivel.organization.bean;

import com.privivel.delegate.base.IStoreModel;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;

public class SearchStoreModel implements IStoreModel {


    private SMBStoreInfo dataInfo;


    /**
     * Stays null unless the two-argument constructor is used; getVirUserPwd checks it before
     * delegating.
     */
    private IStoreModel model = null;

    public SearchStoreModel(SMBStoreInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public SearchStoreModel(SMBStoreInfo dataInfo, IStoreModel model) {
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
        // For example, a model built with new SearchStoreModel(info) returns "" here and makes no
        // delegate call.
        return (model != null) ? model.getVirUserPwd() : "";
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
        // Device count as a decimal string; for example, 3 becomes "3".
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
        // Returns the record's user token, the same value that getToken and getVirUserToken
        // return, not the record's short token.
        return dataInfo.getUserToken();
    }

    @Override
    public String getToken() {
        return dataInfo.getUserToken();
    }
}
