/*
 * Builds the firmware update command for one camera channel. The constructor only stores the
 * arguments, and toJsonString nests url, serviceType, version and checksum as requestParams inside
 * msgContent. Beside them go the fixed request code 0x1001, subrequest -1 and the channel number,
 * all added to the base object from toJsonObject.
 */
package com.bradevio.clsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a camera to fetch and install new firmware from the given address; the camera reports
 * its progress with XmppUpdateResponse and DownloadProgressInfo.
 */
public class XmppUpdateRequest extends XmppRequest {
    public static final int REQUEST_UPDATE = 0x1001;

    private String url;
    private int serviceType;
    private String version;
    private String checksum;
    private int channelNo;

    public XmppUpdateRequest(String url, int serviceType, String version, String checksum, int channelNo) {
        this.url = url;
        this.serviceType = serviceType;
        this.version = version;
        this.checksum = checksum;
        this.channelNo = channelNo;
    }

    @Override
    public int getRequest() {
        return REQUEST_UPDATE;
    }

    @Override
    public int getSubrequest() {
        // -1 marks that the update command has no subrequest, and toJsonString writes the same
        // value into msgContent.
        return -1;
    }

    @Override
    public String toJsonString() {
        // Starts from the base request's object, so whatever fields it holds are kept and
        // msgContent is added next to them.
        JSONObject json = toJsonObject();
        try {
            JSONObject params = new JSONObject();
            params.put("url", url);
            params.put("serviceType", serviceType);
            params.put("version", version);
            params.put("checksum", checksum);
            JSONObject content = new JSONObject();
            content.put("request", REQUEST_UPDATE);
            content.put("subRequest", -1);
            content.put("channelNo", channelNo);
            content.put("requestParams", params);
            json.put("msgContent", content);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
