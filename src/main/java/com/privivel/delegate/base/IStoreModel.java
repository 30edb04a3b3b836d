/*
 * Read-only view of a store entry: virtual user credentials and tokens, device counts, identifiers
 * and its position in a parent/child hierarchy.
 */
package com.privivel.delegate.base;

public interface IStoreModel {

	String getVirUserName();
	String getVirUserPwd();
	String getVirUserToken();
	int getDeviceNum();		//具体设备个数
	String getAllDeviceNum();
	String getToken();
	String getVirUserUnifiedId();
	String getVirtualPk();
	String getName();
	String getShortToken();
	String getTag();
	String getParentId();
	String getStoreId();
	boolean isHasChild();

	boolean isTopModel();
}
