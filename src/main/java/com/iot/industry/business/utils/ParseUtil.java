/*
 * Builds the player's camera object from a saved direct-connection camera. It copies the identity,
 * name, address, port and the two AP keys, and turns the comma list of features into matching
 * flags. It then always marks the camera as AP mode, online, new P2P and live control. A separate
 * static slot keeps the camera the player last handed over.
 */
package com.iot.industry.business.utils;

import android.text.TextUtils;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.privivel.delegate.database.cameraap.DeviceItemCameraAP;

/**
 * Turns a saved AP-mode camera (reached directly on its own Wi-Fi) into the camera the player
 * uses.
 */
public class ParseUtil {

    /**
     * The MAC address becomes srcId and the device's own IP and port take the place of the relay;
     * the saved feature list ("ptz,hd,sdcard,fisheye") sets the matching features.
     */
    public static CameraDeviceInfo parseAPCamera(DeviceItemCameraAP deviceItem) {
        CameraDeviceInfo cameraInfo = new CameraDeviceInfo(deviceItem.getMac());
        cameraInfo.setName(deviceItem.getName());
        cameraInfo.setRelayServerHost(deviceItem.getIp());
        cameraInfo.setRelayServerPort(String.valueOf(deviceItem.getPort()));
        cameraInfo.setApIv2(deviceItem.getIv());
        cameraInfo.setApKey2(deviceItem.getKey());
        if (!TextUtils.isEmpty(deviceItem.getFeature())) {
            // Entries are lower-cased but not trimmed, so "PTZ" matches while " ptz" does not.
            // Unknown entries are skipped, and a null or empty list sets no feature.
            for (String support : deviceItem.getFeature().split(",")) {
                String lowerCase = support.toLowerCase();
                if ("ptz".equals(lowerCase)) {
                    // Bits are OR-ed into the existing mask, so a repeated entry changes nothing.
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0010);
                } else if ("hd".equals(lowerCase)) {
                    cameraInfo.setHDVideo(deviceItem.getHd());
                } else if ("sdcard".equals(lowerCase)) {
                    cameraInfo.setSupportSdcard(true);
                    cameraInfo.setPlayRecordMode(2);
                } else if ("fisheye".equals(lowerCase)) {
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0800);
                    cameraInfo.setFisheyeInstallPos("1");
                }
            }
        }
        cameraInfo.setApMode(true);
        cameraInfo.setOnline(true);
        cameraInfo.setSupportNewP2P(true);
        cameraInfo.setSupportLiveCtrl(true);
        return cameraInfo;
    }

    private static CameraDeviceInfo mCameraInfo;

    /**
     * The player hands over the AP camera it plays.
     */
    public static void setmCameraInfo(CameraDeviceInfo cameraInfo) {
        // One shared reference: each call replaces the camera stored before.
        mCameraInfo = cameraInfo;
    }
}
