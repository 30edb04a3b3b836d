/*
 * Wraps an unsolicited camera state so it can be handled like a request: the request code is the
 * state type, and the value is serialized under requestParams.value.
 */
package com.bradevio.clsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A state a camera pushes to the app by itself, such as busy (0x715) or its current time (0x71B):
 * the type is the request code, the value its parameter.
 */
public class CameraMessageInfo extends XmppRequest {
    private int type;
    private Object value;

    public CameraMessageInfo(String srcId, int type, Object value) {
        this.srcId = srcId;
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Returns the field directly rather than reparsing toJsonString, as the base class would.
     */
    @Override
    public int getRequest() {
        return type;
    }

    @Override
    public String toJsonString() {
        JSONObject json = toJsonObject();
        try {
            JSONObject params = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null value yields empty
            // requestParams.
            params.put("value", value);
            JSONObject content = new JSONObject();
            content.put("request", type);
            content.put("requestParams", params);
            json.put("msgContent", content);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
