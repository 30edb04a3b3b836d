/*
 * Represents the root store of the organization tree as an IStoreModel backed by one SMBStoreInfo.
 * isTopModel returns true so callers can tell it apart from child, search and history models. Most
 * getters read the tree record directly. The password is always an empty string and getToken
 * always returns null. A virtual user record can be attached through a setter after construction.
 */
package com.privivel.organization.bean;

import com.privivel.delegate.base.IStoreModel;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;
import com.v2.nhe.common.CLLog;

/**
 * 顶层StoreInfo
 */
public class TopStoreModel implements IStoreModel {
    private static final String TAG = "TopStoreModel";
    /**
     * May be null at construction, but only getAllDeviceNum handles null; every other getter needs
     * it set.
     */
    private SMBStoreInfo treeInfo;


    private SMBLoginResult.StoreVirUsrListInfo.VirtualUserInfo virtualUser;

    public TopStoreModel(SMBStoreInfo treeInfo) {
        // Logs the store id, or a marker text when the record is missing, so a null root shows up
        // in the debug log.
        CLLog.d(TAG, "TopStoreModel " + (treeInfo == null ? "treeInfo is null " : treeInfo.getStoreId()));
        this.treeInfo = treeInfo;
    }

    public SMBStoreInfo getTreeInfo() {
        return treeInfo;
    }

    public void setVirtualUserInfo(SMBLoginResult.StoreVirUsrListInfo.VirtualUserInfo virtualUser) {
        this.virtualUser = virtualUser;
    }

    @Override
    public String getVirUserName() {
        return treeInfo.getUsername();
    }

    @Override
    public String getVirUserPwd() {
        return "";
    }

    @Override
    public boolean isTopModel() {
        return true;
    }

    @Override
    public String getVirUserToken() {
        return treeInfo.getUserToken();
    }

    @Override
    public String getVirUserUnifiedId() {
        return treeInfo.getUnifiedId();
    }

    @Override
    public String getAllDeviceNum() {
        // Falls back to 0 when the record is null, which yields "0".
        return String.format("%d", treeInfo != null ? treeInfo.getDevicecount() : 0);
    }

    @Override
    public String getVirtualPk() {
        return treeInfo.getVirtualUserPK();
    }

    @Override
    public int getDeviceNum() {
        return treeInfo.getDevicecount();
    }

    @Override
    public String getParentId() {
        return treeInfo.getParentId();
    }

    @Override
    public String getName() {
        return treeInfo.getStoreName();
    }

    @Override
    public String getStoreId() {
        return treeInfo.getStoreId();
    }

    @Override
    public String getTag() {
        return treeInfo.getTag();
    }

    @Override
    public boolean isHasChild() {
        return treeInfo.hasChild();
    }

    @Override
    public String getShortToken() {
        return treeInfo.getShortToken();
    }

    @Override
    public String getToken() {
        // Always null for the root, unlike getVirUserToken, which reads the record's user token.
        return null;
    }
}
