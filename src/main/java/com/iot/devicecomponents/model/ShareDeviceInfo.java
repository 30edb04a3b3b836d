/*
 * Data holder for a shared device: an error code plus device identity, share link and id, and
 * status strings. thumbnailUrlNum is a count kept beside thumbnailUrlList, which is a single
 * string. Both start at 0 and null.
 */
package com.iot.devicecomponents.model;

public class ShareDeviceInfo {

	public int errorCode;
	public String deviceId;
	public String deviceName;
	public String shareURL;
	public String shareId;
	public String mobile;
	public String timeZone;
	public String deviceStatus;
	public String onlineStatus;
	
    public int thumbnailUrlNum;
    public String thumbnailUrlList;
    
    public ShareDeviceInfo() {
    	errorCode = 0;
    	deviceId = null;
    	deviceName = null;
    	shareURL = null;
    	shareId = null;
    	mobile = null;
    	timeZone = null;
    	deviceStatus = null;
    	onlineStatus = null;
    	
        thumbnailUrlNum = 0;
        thumbnailUrlList = null;
     }
}
