/*
 * Declares the cloud session's life and its camera commands: connect with the account, token and
 * product key, send requests to cameras through sendMessage, run device operations such as SD
 * formatting and PTZ by device id, then disconnect and uninit.
 */
package com.bradevio.clsdk.protocol;

import com.bradevio.clsdk.CLXPTZType;
import com.bradevio.clsdk.model.CLXMsgParam;

/**
 * A logged-in connection to the device cloud over which commands reach cameras.
 */
public interface CLSession {

    void connect(String account, String password, String unifiedId, String token, String productKey);

    void disconnect();

    void uninit();

    /**
     * Hands the request to the camera named in param; 0 when it was sent.
     */
    int sendMessage(CLXMsgParam param, IXmppRequest request);

    void setLogLevel(int logLevel);

    String getServerHost();

    int getServerPort();

    String getSDKVersion();

    int formatSDCard(String deviceId);

    int setPtzPosition(String deviceId, CLXPTZType ptzType, int speed, int[] coordinates);

    /**
     * Pan and tilt of the camera, or null when it gave none.
     */
    int[] getPtzPosition(String deviceId);
}
