/*
 * Data holder for LBS status fields. It has no constructor, so every field starts at its Java
 * default, and enable starts false.
 */
package com.iot.devicecomponents.model;

public class Ret_GetLBSStatusList {

	public 	int  status;
	public  boolean enable;
	public	String LBSTypes;
	public	String deviceId;
	public 	String clientDevId;
	public 	String clientDevName;
	
}
