/*
 * The AP manager's Wi-Fi info with an added public password field.
 */
package com.iot.industry.business.adddevice.model;

import com.v2.nhe.ap.APManager;

public class WifiInfo extends APManager.WiFiInfo {
    public String password;
}
