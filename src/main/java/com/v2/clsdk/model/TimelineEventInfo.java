/*
 * Adapts the HTTP client's event record to the EventInfo model: the constructor passes the
 * record's numeric event type as a string to the base class for parsing, fixes the channel at
 * Channel_720p, and most getters forward to the wrapped record. It also builds two thumbnail URLs
 * for the event. The newer one puts the same parameters both into a query string and into a JSON
 * object, then signs the JSON text with the client's sign key and appends the result as the sign
 * parameter.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

import com.v2.clhttpclient.api.RequestSigner;
import com.v2.clhttpclient.ClientSession;
import com.v2.clsdk.ClientConfig;

import org.json.JSONObject;

public class TimelineEventInfo extends EventInfo {
    private com.v2.clhttpclient.api.model.EventInfo eventInfo;
    /**
     * Query parameter order for the signed thumbnail URL; the format arguments in
     * getThumbnailNewPath must follow this order.
     */
    private static final String PARAMS_FORMATTER_EVENT_URL = "channel_id=%s&event_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";

    public TimelineEventInfo(com.v2.clhttpclient.api.model.EventInfo eventInfo, String downloadServer) {
        // The int event type becomes a decimal string, for example 13 becomes "13", which the base
        // class maps to PIR.
        super(String.valueOf(eventInfo.getEventType()), downloadServer, Channel_720p);
        this.eventInfo = eventInfo;
    }

    public int getTimelineEventInfoEventType() {
        return eventInfo.getEventType();
    }

    public String getEventId() {
        return String.valueOf(eventInfo.getEventId());
    }

    public String getC_Key() {
        return eventInfo.getC_key();
    }

    public String getName() {
        return eventInfo.getName();
    }

    public String getTag() {
        return eventInfo.getTag();
    }

    public long getStartTime() {
        return eventInfo.getStartTime();
    }

    public long getEndTime() {
        return eventInfo.getEndTime();
    }

    public String getPersonIds() {
        return eventInfo.getPersonIds();
    }

    public String getStatus() {
        return eventInfo.getStatus();
    }

    /**
     * With an empty or null token the URL uses the current session token and leaves out device_id;
     * otherwise the given token and deviceId are both included.
     */
    public String getThumbnailPath(String deviceId, String token) {
        String rawUrl = null;
        if (TextUtils.isEmpty(token)) {
            rawUrl = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s", downloadServer, ClientConfig.getClientId(), ClientSession.getInstance().getToken(), eventInfo.getEventId());
        } else {
            rawUrl = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s", downloadServer, ClientConfig.getClientId(), token, eventInfo.getEventId(), deviceId);
        }
        return rawUrl;
    }

    public String getThumbnailNewPath(String deviceId, String token) {
        // The JSON holds the same values as the query string so the signature covers exactly the
        // parameters sent; the one timestamp is reused in both.
        JSONObject json = new JSONObject();
        long timestamp = System.currentTimeMillis();
        try {
            json.put("token", TextUtils.isEmpty(token) ? ClientSession.getInstance().getToken() : token);
            json.put("client_id", ClientConfig.getClientId());
            json.put("channel_id", Channel_720p);
            json.put("device_id", deviceId);
            json.put("timestamp", String.valueOf(timestamp));
            json.put("event_id", eventInfo.getEventId());
            json.put("size", "640x360");

        } catch (Exception e) {

        }

        // Channel_720p is formatted as 2 and the size is fixed at 640x360.
        String rawUrl = String.format(PARAMS_FORMATTER_EVENT_URL, Channel_720p, eventInfo.getEventId(), ClientConfig.getClientId(), deviceId, "640x360", String.valueOf(timestamp), (TextUtils.isEmpty(token) ? ClientSession.getInstance().getToken() : token));
        StringBuilder builder = new StringBuilder();
        builder.append(downloadServer + "/v1/event/thumbnail").append("?");
        builder.append(rawUrl);
        builder.append("&sign=").append(signature(json.toString()));
        return builder.toString();
    }

    private String signature(String param) {
        // Delegates to RequestSigner with the configured sign key; the signature is appended to
        // the URL exactly as returned, without URL encoding.
        return RequestSigner.getInstance().sign(ClientConfig.getSignKey(), param);
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }
}
