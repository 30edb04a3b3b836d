/*
 * Parameter bundle handed to one stream session. The constructor copies its arguments into public
 * fields, which stay mutable afterwards, and getStreamChannel maps the main/sub choice to the
 * stream name.
 */
package com.bradevio.clsdk.model;

/**
 * Settings of one camera stream (TcpBufferSession): the login, the camera and channel, the relay
 * it goes through and the keys of an encrypted stream.
 */
public class TcpBufferParam {
    private static final String STREAM_MAIN = "720p";
    private static final String STREAM_SUB = "qvga";

    /**
     * Kept as the same object the caller passed, so later changes to it show here. account,
     * password, unifiedId and token are separate values taken at construction.
     */
    public RouterParam routerParam;
    public String account;
    public String password;
    public String unifiedId;
    public String token;
    public String deviceId;
    public int cameraModel;
    public String lookupServer;
    public String relayHost;
    public int relayPort;
    public String shareId;
    public String flowInfo;
    public boolean isMainStream;
    public String iv;
    public String key;
    public String relaySrcId;
    public int channelNo;

    public TcpBufferParam(RouterParam routerParam, String account, String password, String unifiedId,
                          String token, String arcConfigFilePath, String deviceId, int cameraModel,
                          String lookupServer, String relayHost, int relayPort, boolean isShare,
                          String shareId, String flowInfo, boolean isMainStream, String iv, String key,
                          String sn, String relaySrcId, int channelNo) {
        this.routerParam = routerParam;
        this.account = account;
        this.password = password;
        this.unifiedId = unifiedId;
        this.token = token;
        this.deviceId = deviceId;
        this.cameraModel = cameraModel;
        this.lookupServer = lookupServer;
        this.relayHost = relayHost;
        this.relayPort = relayPort;
        this.shareId = shareId;
        this.flowInfo = flowInfo;
        this.isMainStream = isMainStream;
        this.iv = iv;
        this.key = key;
        this.relaySrcId = relaySrcId;
        this.channelNo = channelNo;
    }

    /**
     * Name of the camera stream: "720p" for the main stream, "qvga" for the sub stream. Every
     * camera model has both.
     */
    public static String getStreamChannel(boolean isMainStream, int cameraModel) {
        // For example, (true, any model) gives "720p" and (false, any model) gives "qvga";
        // cameraModel does not change the result.
        return isMainStream ? STREAM_MAIN : STREAM_SUB;
    }
}
