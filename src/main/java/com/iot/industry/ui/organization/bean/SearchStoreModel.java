/*
 * Wraps a store record found by search as an IStoreModel, reading nearly every value from the
 * SMBStoreInfo. The optional second model supplies only the virtual user password. With the
 * one-argument constructor that model stays null and the password falls back to an empty string.
 */
package com.iot.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class SearchStoreModel implements IStoreModel {
    private SMBStoreInfo dataInfo;
    private IStoreModel model=null;
    public SearchStoreModel(SMBStoreInfo dataInfo){
        this.dataInfo=dataInfo;
    }
    public SearchStoreModel(SMBStoreInfo dataInfo, IStoreModel model){
        this.dataInfo=dataInfo;
        this.model=model;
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
    public boolean isHasChild() {
        return dataInfo.hasChild();
    }

    @Override
    public String getVirUserName() {
        return dataInfo.getUsername();
    }

    @Override
    public String getVirUserPwd() {
        // Delegates to the supplying model when one was given; otherwise returns "" rather than
        // null.
        if(model!=null){
            return model.getVirUserPwd();
        }
        return "";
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

        return String.format("%d",dataInfo.getDevicecount());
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
    public String getShortToken() {
        // Returns the record's user token, so this getter, getToken and getVirUserToken all give
        // the same value.
        return dataInfo.getUserToken();
    }

    @Override
    public String getToken() {
        return dataInfo.getUserToken();
    }

    @Override
    public boolean isTopModel() {
        return false;
    }
}
