/*
 * Parses the target string of a camera command once, at construction, and exposes the result
 * through getters.
 */
package com.bradevio.clsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addressee of a camera command. Built from a JSON object {"deviceid", "channelno", "devicetype"}
 * or from a bare device id (channel -1, device type 0).
 */
public class CLXMsgParam {
    private String deviceId;
    private int channelNo = -1;
    private int deviceType;

    /**
     * Only text whose first non-blank character is '{' is parsed. For example,
     * {"deviceid":"cam1","channelno":2} gives cam1, 2, 0, and plain "cam1" gives cam1, -1, 0.
     * Malformed "{cam1" falls back to the whole text as the id. Valid JSON without deviceid gives
     * an empty id, and null gives a null id.
     */
    public CLXMsgParam(String param) {
        deviceId = param;
        if (param != null && param.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(param);
                deviceId = json.optString("deviceid");
                channelNo = json.optInt("channelno", -1);
                deviceType = json.optInt("devicetype");
            } catch (JSONException e) {
                deviceId = param;
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /**
     * Kind of device; a command to type 1 goes without a channel number.
     */
    public int getDeviceType() {
        return deviceType;
    }
}
