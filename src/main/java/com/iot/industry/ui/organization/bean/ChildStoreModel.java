/*
 * Adapts one store record from the HTTP client model into an IStoreModel for the organization
 * screens, always as a non-top entry. Almost every getter reads straight from the wrapped
 * SMBStoreInfo. The virtual user password is the exception: it comes from the other IStoreModel
 * passed in, so a child reports the same password as that model.
 */
package com.iot.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class ChildStoreModel implements IStoreModel{
    private SMBStoreInfo dataInfo;
    /**
     * Used only by getVirUserPwd, which delegates to it, so it must be non-null by the time that
     * getter is called.
     */
    private final IStoreModel model;

    public ChildStoreModel(SMBStoreInfo dataInfo, IStoreModel model){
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

        // Gives the device count as a decimal string, so a count of 7 gives "7". getDeviceNum
        // returns the same count as an int.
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
        return dataInfo.getShortToken();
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
