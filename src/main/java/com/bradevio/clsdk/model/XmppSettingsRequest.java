/*
 * Builds camera setting requests from several parameter shapes, each constructor filling
 * requestParams. It serializes them with the request, sub-request, channel number and channel
 * type. paramValue keeps the caller's original object, while requestParams holds its JSON form.
 * parse builds the same type from a message a camera sent, taking the camera's session instead of
 * the locally numbered one.
 */
package com.bradevio.clsdk.model;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;

/**
 * Reads (0x700) or sets (0x701) one camera setting, named by the sub-request, on a channel (-1
 * for the camera itself). Cameras also send such requests to the app to report a state; those are
 * made by parse.
 */
public class XmppSettingsRequest extends XmppRequest {
    private static final int REQUEST_SET = 0x701;
    private static final int SUB_AUTO_CRUISE = 0xa1;

    /**
     * Kept in fields so getRequest and getSubrequest answer without reparsing the serialized text.
     */
    private int request;
    private int subrequest;
    private int channelNo;
    private int channelType;
    /**
     * The value as given to the constructor or as read from a received message, before any JSON
     * conversion.
     */
    private Object paramValue;
    private JSONObject requestParams = new JSONObject();

    public XmppSettingsRequest(int request, int subrequest) {
        this(request, subrequest, -1);
    }

    public XmppSettingsRequest(int request, int subrequest, int channelNo) {
        this.request = request;
        this.subrequest = subrequest;
        this.channelNo = channelNo;
    }

    public XmppSettingsRequest(int request, int subrequest, Object value, int channelNo) {
        this(request, subrequest, channelNo);
        paramValue = value;
        // A null value leaves requestParams without "value", since JSONObject.put with null
        // removes the key.
        putParam("value", toJsonValue(value));
    }

    public XmppSettingsRequest(int request, int subrequest, int pan, int tilt, int channelNo) {
        this(request, subrequest, channelNo);
        putParam("pan", pan);
        putParam("tilt", tilt);
    }

    /**
     * The positions an auto-cruising camera visits.
     */
    public XmppSettingsRequest(List<PtzPositionInfo> positions, int channelNo) {
        this(REQUEST_SET, SUB_AUTO_CRUISE, channelNo);
        paramValue = positions;
        // Gson turns the list into [{"pan":..,"tilt":..}] using PtzPositionInfo's field names.
        putParam("positions", toJsonValue(positions));
    }

    /**
     * A snapshot of the given size, with the flash setting, uploaded to the cloud by the camera
     * itself when uploadCloud is set.
     */
    public XmppSettingsRequest(int request, int subrequest, int width, int height, String flash,
                               boolean uploadCloud, int channelNo) {
        this(request, subrequest, channelNo);
        putParam("width", width);
        putParam("height", height);
        // A null flash is left out of requestParams, as put with null removes the key.
        putParam("flash", flash);
        putParam("upload", uploadCloud);
    }

    /**
     * A request a camera sent: {"session", "msgContent": {"request", "subRequest", "channelNo",
     * "requestParams": {"value"}}}.
     */
    public static XmppSettingsRequest parse(String srcId, JSONObject message) {
        JSONObject content = message.optJSONObject("msgContent");
        if (content == null) {
            content = new JSONObject();
        }
        XmppSettingsRequest request = new XmppSettingsRequest(content.optInt("request", -1),
                content.optInt("subRequest", -1), content.optInt("channelNo", -1));
        JSONObject params = content.optJSONObject("requestParams");
        if (params != null) {
            // The received object itself is kept, not a copy, so toJsonString echoes every field
            // the camera sent.
            request.requestParams = params;
            // Null when requestParams has no value; an explicit JSON null gives JSONObject.NULL.
            request.paramValue = params.opt("value");
        }
        // Replaces the session numbered by the constructor with the camera's, keeping the local
        // one only when the message has none.
        request.session = message.optInt("session", request.session);
        request.srcId = srcId;
        return request;
    }

    @Override
    public int getRequest() {
        return request;
    }

    @Override
    public int getSubrequest() {
        return subrequest;
    }

    public Object getParamValue() {
        return paramValue;
    }

    /**
     * Kind of channel the request is for; 0 unless set.
     */
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    @Override
    public String toJsonString() {
        JSONObject json = toJsonObject();
        try {
            JSONObject content = new JSONObject();
            content.put("request", request);
            content.put("subRequest", subrequest);
            // channelNo and channelType are always written: -1 and 0 when unset.
            content.put("channelNo", channelNo);
            content.put("channelType", channelType);
            content.put("requestParams", requestParams);
            json.put("msgContent", content);
        } catch (JSONException e) {
            // keys and values are never null
        }
        return json.toString();
    }

    private void putParam(String name, Object value) {
        try {
            requestParams.put(name, value);
        } catch (JSONException e) {
            // a non-finite number is left out
        }
    }

    /**
     * Numbers, strings and booleans go as they are, other objects as their JSON form.
     */
    static Object toJsonValue(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean
                || value instanceof String || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // Any other object goes through Gson and back through JSONTokener. For example,
        // PtzPositionInfo(30, -10) becomes the JSONObject {"pan":30,"tilt":-10}; if that reparse
        // fails, the raw Gson text is sent as a string.
        String json = new Gson().toJson(value);
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return json;
        }
    }
}
