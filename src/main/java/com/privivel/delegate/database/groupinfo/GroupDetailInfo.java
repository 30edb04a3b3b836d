/*
 * Immutable pair of a device id and its position string, built from one entry of a group's detail
 * JSON.
 */
package com.privivel.delegate.database.groupinfo;

public class GroupDetailInfo {
	
	private String deviceId;
	private String orders;
	
	public GroupDetailInfo(String deviceId,String orders){
		this.deviceId = deviceId;
		this.orders = orders;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getOrders() {
		return orders;
	}

}
