/*
 * Declares reading and saving a camera's settings, the watermark and reboot. It also has one read
 * that returns its result directly and a setter that takes a BaseConfiguration.
 */
package com.bradevio.clhttpclient.api.protocol.device;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetCurrentSettingResult;
import com.bradevio.clhttpclient.api.model.SettingAttributeModel;

import java.util.List;

/**
 * Device setting requests: a camera's setting profile (XML), saving settings, watermark and
 * reboot.
 */
public interface ISettingsApi extends IBaseConfig {

    /**
     * The asynchronous read takes only the device and channel, while getCurrentSettingSync also
     * takes a path and returns the result directly.
     */
    void getCurrentSetting(String deviceId, int channelId, CLCallback<GetCurrentSettingResult> callback);

    GetCurrentSettingResult getCurrentSettingSync(String deviceId, String path, int channelId);

    <T extends EsdRequestResult> void saveDeviceSetting(String deviceId, List<SettingAttributeModel> attributes, CLCallback<T> callback);

    <T extends EsdRequestResult> void saveSettingByPath(String deviceId, int channelId, String path, String xml, CLCallback<T> callback);

    <T extends EsdRequestResult> void setDeviceWaterMark(String deviceId, String color, CLCallback<T> callback);

    <T extends EsdRequestResult> void rebootDevice(String deviceId, CLCallback<T> callback);

    /**
     * Takes a whole BaseConfiguration, unlike the string key/value setters of the account and
     * storage interfaces.
     */
    void setSettingConfig(BaseConfiguration settingConfig);
}
