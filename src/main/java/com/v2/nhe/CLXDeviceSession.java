/*
 * Serves one camera's identity, relay address, keys and capability flags to CLXSessionConsole.
 * Each getter reads the stored CameraInfo when it is called, so changes to that object show up on
 * the next call.
 */
package com.v2.nhe;

import android.text.TextUtils;

import com.bradevio.clsdk.console.CLXSessionConsole;
import com.v2.clsdk.model.CameraInfo;

/**
 * Per-camera session console: feeds one camera's fields to CLXSessionConsole, which hands the
 * stream, command, SD card and relay calls on to CLSessionRouter and FullRelayProxy.
 */
public class CLXDeviceSession extends CLXSessionConsole {

    /**
     * Held by reference, not copied, so every getter reflects the camera's current fields.
     */
    private final CameraInfo cameraInfo;

    public CLXDeviceSession(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public int getCameraModel() {
        return cameraInfo.getCameraModel();
    }

    /**
     * The camera's channel number as an int, -1 when none is set.
     */
    @Override
    public int getChannelNo() {
        String channelNo = cameraInfo.getChannelNo();
        // "07" gives 7; text that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(channelNo) ? -1 : Integer.valueOf(channelNo);
    }

    @Override
    public long getDeviceAddTime() {
        // The add time as a number, not as text.
        return cameraInfo.getCreateTimeValue();
    }

    @Override
    public String getDeviceId() {
        // The session uses the camera's srcId as the device id.
        return cameraInfo.getSrcId();
    }

    @Override
    public String getIv2() {
        return cameraInfo.getApIv2();
    }

    @Override
    public String getRelayHost() {
        return cameraInfo.getRelayServerHost();
    }

    @Override
    public int getRelayPort() {
        return cameraInfo.getRelayServerPort();
    }

    @Override
    public String getRelaySrcId() {
        return cameraInfo.getRelaySrcId();
    }

    @Override
    public String getShareId() {
        return cameraInfo.getShareId();
    }

    @Override
    public String getKey2() {
        return cameraInfo.getApKey2();
    }

    /**
     * Cloud recording status: 0 stopped, 1 started.
     */
    @Override
    public int getSvrStatus() {
        return cameraInfo.getDvrStatus();
    }

    /**
     * The key3 of the camera, passed to the router in the same place CameraInfo's own stream
     * session uses it.
     */
    @Override
    public String getSn() {
        return cameraInfo.getApKey3();
    }

    @Override
    public boolean isSupportLiveCtrl() {
        return cameraInfo.isSupportLiveCtrl();
    }

    @Override
    public boolean isSupportNewP2P() {
        return cameraInfo.isSupportNewP2P();
    }

    @Override
    public boolean isApMode() {
        return cameraInfo.isApMode();
    }

    @Override
    public boolean isThird() {
        // Third-party cameras are reported to the console from CameraInfo's third-party flag.
        return cameraInfo.isThirdParty();
    }

    @Override
    public boolean isSDCardRelay() {
        return cameraInfo.isSdCardRelay();
    }

    @Override
    public boolean isSupportWebsocket() {
        return cameraInfo.isSupportWebsocket();
    }
}
