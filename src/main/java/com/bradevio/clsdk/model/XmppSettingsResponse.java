/*
 * Reads a camera's answer to a setting request from the message content that XmppResponse parsed:
 * getMessage takes the response text, and getWifiList turns that text into CLXDeviceWifiInfo items
 * with Gson, but only when the answer is the Wi-Fi scan.
 */
package com.bradevio.clsdk.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A camera's answer to a setting request; what it read comes as the message text (JSON for lists
 * such as the SD-card usage or the Wi-Fi scan).
 */
public class XmppSettingsResponse extends XmppResponse {
    private static final int SUB_WIFI_LIST = 0x10;

    public XmppSettingsResponse(int response, String content) {
        super(response, content);
    }

    public String getMessage() {
        return msgContent.responseParams != null ? msgContent.responseParams.message : null;
    }

    /**
     * The networks the camera sees, for an answer to the Wi-Fi scan (0x10); otherwise null.
     */
    public List<CLXDeviceWifiInfo> getWifiList() {
        String message = getMessage();
        // Any other subrequest, or a missing message, gives null, while a JSON text of [] gives an
        // empty list.
        if (getResponseSubrequest() != SUB_WIFI_LIST || message == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CLXDeviceWifiInfo objects rather than maps.
            return new Gson().fromJson(message, new TypeToken<List<CLXDeviceWifiInfo>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Malformed JSON also gives null, so callers see no exception.
            return null;
        }
    }
}
