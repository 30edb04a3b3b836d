/*
 * Contract for reading and saving a camera's settings. Every asynchronous method takes a device id
 * and hands its result to a CLCallback whose type is chosen by the caller: a BaseProfile subtype
 * for reads, an EsdRequestResult subtype for writes. getCurrentSettingSync and the two config
 * setters return their result directly instead.
 */
package com.bradevio.settings.protocol;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.SettingAttributeModel;
import com.bradevio.settings.bean.BaseProfile;

import java.util.List;

/**
 * Device settings module: reads a camera's setting profile and saves settings, reboots and
 * watermarks through the cloud.
 */
public interface ISettings {

    <T extends BaseProfile> void getCurrentSetting(String deviceId, int channelId, CLCallback<T> callback);

    /**
     * Blocking counterpart of getCurrentSetting that also takes a path, and returns the profile
     * instead of passing it to a callback.
     */
    BaseProfile getCurrentSettingSync(String deviceId, String path, int channelId);

    <T extends EsdRequestResult> void saveDeviceSetting(String deviceId, List<SettingAttributeModel> xml, CLCallback<T> callback);

    <T extends EsdRequestResult> void saveSettingByPath(String deviceId, int channelId, String path, Object obj, CLCallback<T> callback);

    <T extends EsdRequestResult> void setDeviceWaterMark(String deviceId, String color, CLCallback<T> callback);

    <T extends EsdRequestResult> void rebootDevice(String deviceId, CLCallback<T> callback);

    /**
     * Returns its outcome as a boolean rather than through a callback.
     */
    boolean setConfig(String key, String value);

    boolean setSettingConfig(String key, String value);
}
