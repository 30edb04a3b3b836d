/*
 * Adapts an event record from the HTTP client model to the SDK's EventInfo type and builds
 * thumbnail URLs for it. The constructor passes the event type as a string, the device id and
 * channel 2 to the base class. The getters read straight from the wrapped record. Two URL builders
 * exist: one under /v1/event/thumbnail with a sign parameter, and one under
 * /lecam/v1/event/thumbnail that has no signature parameter.
 */
package com.v2.nhe.model;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.CoreServiceManager;
import com.v2.nhe.CLSDK;

import org.json.JSONObject;

public class TimelineEventInfo extends EventInfo {
    private com.bradevio.clhttpclient.api.model.EventInfo eventInfo;
    private static final String PARAMS_FORMATTER_EVENT_URL =
            "channel_id=%s&event_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";

    public TimelineEventInfo(com.bradevio.clhttpclient.api.model.EventInfo item, String deviceId) {
        super(String.valueOf(item.getEventType()), deviceId, (long) 2);
        this.eventInfo = item;
    }

    @Override
    public long getStartTime() {
        return eventInfo.getStartTime();
    }

    @Override
    public String getTag() {
        return eventInfo.getTag();
    }

    /**
     * The record provides no thumbnail count, so this is fixed at 0.
     */
    @Override
    public int getThumbnailCount() {
        return 0;
    }

    public int getTimelineEventInfoEventType() {
        return eventInfo.getEventType();
    }

    @Override
    public long getEndTime() {
        return eventInfo.getEndTime();
    }

    @Override
    public String getName() {
        return eventInfo.getName();
    }

    @Override
    public String getC_Key() {
        return eventInfo.getC_key();
    }

    @Override
    public String getExt() {
        return eventInfo.getExt();
    }

    public String getStatus() {
        return eventInfo.getStatus();
    }

    @Override
    public String getEventId() {
        return String.valueOf(eventInfo.getEventId());
    }

    @Override
    public String getPersonIds() {
        return eventInfo.getPersonIds();
    }

    private String signature(String params) {
        return CoreServiceManager.getInstance().signatureWithMD5V1(CLSDK.getProductSecret(), params);
    }

    /**
     * The same seven values go into a JSON object and into the query string. The signature is
     * computed over the JSON text with the product secret and appended as sign. An empty or null
     * accessToken falls back to the cloud session token in both places. The timestamp is the
     * current time in milliseconds.
     */
    public String getThumbnailNewPath(String deviceID, String accessToken) {
        JSONObject params = new JSONObject();
        String formatTpl = PARAMS_FORMATTER_EVENT_URL;
        long currentMillis = System.currentTimeMillis();
        try {
            params.put("token", TextUtils.isEmpty(accessToken) ? CloudManager.getInstance().getToken() : accessToken);
            params.put("client_id", CLSDK.getProductKey());
            params.put("channel_id", 2L);
            params.put("device_id", deviceID);
            params.put("timestamp", String.valueOf(currentMillis));
            params.put("event_id", eventInfo.getEventId());
            params.put("size", "640x360");
        } catch (Exception e) {
        }

        String query = String.format(formatTpl,
                2L,
                eventInfo.getEventId(),
                CLSDK.getProductKey(),
                deviceID,
                "640x360",
                String.valueOf(currentMillis),
                TextUtils.isEmpty(accessToken) ? CloudManager.getInstance().getToken() : accessToken);

        return downloadServer + "/v1/event/thumbnail?"
                + query + "&" + "sign=" + signature(params.toString());
    }

    /**
     * With no accessToken the cloud session token is used and device_id is left out; with one,
     * device_id is added after event_id.
     */
    public String getThumbnailPath(String deviceID, String accessToken) {
        String str;
        if (TextUtils.isEmpty(accessToken)) {
            str = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s",
                    downloadServer,
                    CLSDK.getProductKey(),
                    CloudManager.getInstance().getToken(),
                    eventInfo.getEventId());
        } else {
            str = String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s",
                    downloadServer,
                    CLSDK.getProductKey(),
                    accessToken,
                    eventInfo.getEventId(),
                    deviceID);
        }
        return str;
    }
}
