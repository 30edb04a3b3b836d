/*
 * Result holder for a device list call: a return code, an id that starts at -1 instead of 0, and
 * the device array.
 */
package com.iot.devicecomponents.model;

public class Ret_GetDeviceList {

	public int ret;
	public int jniDataID;
	public DeviceInfo []deviceList;
	
	public Ret_GetDeviceList(){ 
		ret = 0;
		jniDataID = -1;
		deviceList = null;
	}
}
