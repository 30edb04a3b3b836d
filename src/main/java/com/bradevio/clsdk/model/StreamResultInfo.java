/*
 * Immutable record of one stream lookup, set in the constructor and read through getters.
 */
package com.bradevio.clsdk.model;

/**
 * The relay the cloud named for one camera stream, as the raw reply of the lookup.
 */
public class StreamResultInfo {
    private String deviceId;
    private String streamName;
    private String shareId;
    private String result;

    public StreamResultInfo(String deviceId, String streamName, String shareId, String result) {
        this.deviceId = deviceId;
        this.streamName = streamName;
        this.shareId = shareId;
        this.result = result;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * The lookup reply as received, unparsed.
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // result is written without quotes, unlike the other fields, since it is the raw reply
        // text.
        return "StreamResultInfo{deviceId='" + deviceId + "', streamName='" + streamName
                + "', shareId='" + shareId + "', result=" + result + "}";
    }
}
