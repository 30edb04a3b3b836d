/*
 * Adds to XmppResponse a typed reader for the pan and tilt in responseParams.
 */
package com.bradevio.clsdk.model;

/**
 * A camera's answer about its pan/tilt position.
 */
public class XmppPtzResponse extends XmppResponse {

    public XmppPtzResponse(int response, String content) {
        super(response, content);
    }

    /**
     * Null when the answer holds no position.
     */
    public PtzPositionInfo getPtzInfo() {
        MessageContent.ResponseParams params = msgContent.responseParams;
        // Both keys must be present. For example, responseParams {"pan":30,"tilt":-10} gives pan
        // 30 and tilt -10, and a non-numeric value reads as 0 through optInt.
        if (params == null || !params.params.has("pan") || !params.params.has("tilt")) {
            return null;
        }
        return new PtzPositionInfo(params.params.optInt("pan"), params.params.optInt("tilt"));
    }
}
