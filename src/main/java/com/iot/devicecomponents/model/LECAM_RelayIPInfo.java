/*
 * Data holder for one relay entry of a device channel: channel number and name, relay host, port
 * kept as a string, and device id.
 */
package com.iot.devicecomponents.model;

public class LECAM_RelayIPInfo {
	public int channelNo;
	public String channelName;
	public String relayHost;
	public String relayPort;
	public String deviceId;
	
	public LECAM_RelayIPInfo() {
		channelNo = 0;
		channelName = null;
		relayHost = null;
		relayPort = null;
		deviceId = null;
	}
}
