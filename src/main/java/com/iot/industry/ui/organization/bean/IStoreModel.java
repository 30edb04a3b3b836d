/*
 * Read-only contract for store entries in the organization screens: identity, child flag, device
 * counts, tokens and virtual user credentials.
 */
package com.iot.industry.ui.organization.bean;

public interface IStoreModel {
    String getVirUserName();
    String getVirUserPwd();
    String getVirUserToken();
    String getVirUserUnifiedId();
    String getAllDeviceNum();
    String getVirtualPk();
    int getDeviceNum();
    String getParentId();
    String getName();
    String getStoreId();
    boolean isHasChild();
    String getShortToken();
    String getToken();
    boolean isTopModel();
}
