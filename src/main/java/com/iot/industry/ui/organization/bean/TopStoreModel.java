/*
 * Represents a top-level store, and its isTopModel returns true. It is built either from a full
 * SMBStoreInfo tree record or from a store-link list entry. Name and id prefer the list entry when
 * one was given; every other value comes from the tree record. A virtual user record can also be
 * attached after construction.
 */
package com.iot.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class TopStoreModel implements IStoreModel {
    private SMBStoreInfo treeInfo;
    private SMBGetStoreLinkListResult.DataBean.StoreListBean bean;
    private SMBLoginResult.StoreVirUsrListInfo.VirtualUserInfo virtualUser;

    public SMBStoreInfo getTreeInfo() {
        return treeInfo;
    }

    public TopStoreModel(SMBStoreInfo treeInfo){
        this.treeInfo=treeInfo;
    }

    public TopStoreModel(SMBGetStoreLinkListResult.DataBean.StoreListBean bean){
        this.bean=bean;
    }

    public void setVirtualUserInfo(SMBLoginResult.StoreVirUsrListInfo.VirtualUserInfo virtualUser){
        this.virtualUser=virtualUser;
    }

    @Override
    public String getVirUserName() {
        return treeInfo.getUsername();
    }

    @Override
    public String getVirUserPwd() {
        // Top stores have no password of their own, so this returns "". A ChildStoreModel given
        // this model as its source returns that same empty string.
        return "";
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
        // Unlike the other tree-backed getters, this one checks for a missing tree record and
        // returns "0" in that case. Otherwise it returns the count as text, so 12 gives "12".
        return String.format("%d",treeInfo!=null? treeInfo.getDevicecount():0);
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
        // A list entry, when present, takes priority over the tree record for the name. getStoreId
        // follows the same order, using the entry's id.
        if(bean!=null){
            return bean.getStoreName();
        }
        return treeInfo.getStoreName();
    }

    @Override
    public String getStoreId() {
        if(bean!=null){
            return bean.getId();
        }
        return treeInfo.getStoreId();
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
        return null;
    }

    @Override
    public boolean isTopModel() {
        return true;
    }

}
