/*
 * parse ignores the response it is given and returns a new instance with no fields.
 */
package com.bradevio.clsdk.model;

/**
 * Outcome of a Wi-Fi scan on a camera. Nothing reads it: the settings page takes the networks
 * from the XmppSettingsResponse (getWifiList).
 */
public class GetCameraWiFiListResult {

    public static GetCameraWiFiListResult parse(IXmppResponse response) {
        return new GetCameraWiFiListResult();
    }
}
