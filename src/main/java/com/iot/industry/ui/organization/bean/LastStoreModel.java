/*
 * Mutable holder for one store's details, filled through setters and read back through getters.
 * Its only logic is a default for the device count text. It carries much of the data that
 * IStoreModel exposes, plus a free-form tag, but it does not implement that interface, so values
 * must be copied into it field by field.
 */
package com.iot.industry.ui.organization.bean;

public class LastStoreModel {
    private String name;
    private String storeId;
    private String shortToken;
    private String virUserName;
    private String virUserPwd;
    private String virUserToken;
    private String virUserUnifiedId;
    /**
     * Text form of the device count, stored apart from the int deviceNum; this class does not keep
     * the two in step.
     */
    private String allDeviceNum;
    private int deviceNum;
    private boolean isTopModel;
    private String virUserPK;
    private boolean ishasChild;
    private String parentId;
    /**
     * Label with no meaning inside this class; it is only stored and returned.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVirUserPK() {
        return virUserPK;
    }

    public void setVirUserPK(String virUserPK) {
        this.virUserPK = virUserPK;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getShortToken() {
        return shortToken;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public boolean isIshasChild() {
        return ishasChild;
    }

    public void setIshasChild(boolean ishasChild) {
        this.ishasChild = ishasChild;
    }

    public String getVirUserName() {
        return virUserName;
    }

    public void setVirUserName(String virUserName) {
        this.virUserName = virUserName;
    }

    public String getVirUserPwd() {
        return virUserPwd;
    }

    public void setVirUserPwd(String virUserPwd) {
        this.virUserPwd = virUserPwd;
    }

    public String getVirUserToken() {
        return virUserToken;
    }

    public void setVirUserToken(String virUserToken) {
        this.virUserToken = virUserToken;
    }

    public String getVirUserUnifiedId() {
        return virUserUnifiedId;
    }

    public void setVirUserUnifiedId(String virUserUnifiedId) {
        this.virUserUnifiedId = virUserUnifiedId;
    }

    /**
     * Falls back to "0/0" while nothing has been set, so this getter never returns null. A string
     * that was set, even an empty one, is returned as is.
     */
    public String getAllDeviceNum() {
        if(allDeviceNum==null)
            return "0/0";
        return allDeviceNum;
    }

    public void setAllDeviceNum(String allDeviceNum) {
        this.allDeviceNum = allDeviceNum;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public boolean isTopModel() {
        return isTopModel;
    }

    public void setTopModel(boolean topModel) {
        isTopModel = topModel;
    }
}
