/*
 * Pairs a MAC string with a list of APManager Wi-Fi entries.
 */
package com.iot.industry.business.adddevice;

import com.v2.nhe.ap.APManager;

import java.util.List;

public class APWIFIListInfo {
    public List<APManager.WiFiInfo> wifilist;
    public String mac;
}
