package com.bradevio.clsdk.model;

import java.util.List;

/**
 * Outcome of a Wi-Fi scan on a camera: the result code and the networks found.
 */
public class GetCameraWiFiListResult {
    private int code;
    private List<CLXDeviceWifiInfo> wifiList;

    public static GetCameraWiFiListResult parse(IXmppResponse response) {
        GetCameraWiFiListResult result = new GetCameraWiFiListResult();
        result.code = response != null ? response.getResponse() : -1;
        if (response instanceof XmppSettingsResponse) {
            result.wifiList = ((XmppSettingsResponse) response).getWifiList();
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public List<CLXDeviceWifiInfo> getWifiList() {
        return wifiList;
    }
}
