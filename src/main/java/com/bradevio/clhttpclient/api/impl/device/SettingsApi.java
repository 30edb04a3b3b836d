/*
 * Builds device setting bodies from deviceParams plus per-call fields and sends them all to
 * mDns.getPurchaseServer(). Reads of the profile go through the parent's post, so
 * getCurrentSetting blocks or not depending on its callback, while getCurrentSettingSync always
 * blocks. Writes (attributes, one setting, watermark, reboot) go straight to requestAsync with the
 * path and body text. mSettingConfig is read each time a body is built, so it must be set before a
 * request for a shared camera, and it stays in effect for every later request until it is
 * replaced.
 */
package com.bradevio.clhttpclient.api.impl.device;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetCurrentSettingResult;
import com.bradevio.clhttpclient.api.model.SettingAttributeModel;
import com.bradevio.clhttpclient.api.protocol.device.ISettingsApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device setting requests on the service (purchase/ESD) server, answered with failflag 0 on
 * success. Bodies carry client_id and token; the token of the setting configuration (a shared
 * camera's token) takes the place of the account token when set.
 */
public class SettingsApi extends DeviceRequestWrapper implements ISettingsApi {

    /**
     * Paths joined to the purchase server: getSetting serves both reads, saveSetting writes one
     * path, and saveAttributes writes a batch.
     */
    private static final String URL_GET_SETTING = "/lecam/service/device/getSetting";
    private static final String URL_SAVE_SETTING = "/lecam/service/device/saveSetting";
    private static final String URL_SAVE_ATTRIBUTES = "/lecam/service/device/saveAttributes";
    private static final String URL_SET_WATERMARK = "/lecam/service/device/setWaterMark";
    private static final String URL_REBOOT = "/lecam/service/device/reboot";

    private SettingsApi(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static ISettingsApi createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new SettingsApi(dns, config);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        // token is evaluated on every call, so a later setSettingConfig changes the token of all
        // following requests. With mSettingConfig null or holding no token, the account token of
        // config is sent.
        return clientParams(config, token(mSettingConfig, config));
    }

    /**
     * The camera's whole setting profile (channel -1: the camera itself).
     */
    @Override
    public void getCurrentSetting(String deviceId, int channelId, CLCallback<GetCurrentSettingResult> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "channel_id", channelId);
        // If callback is null, the parent blocks and returns the parsed result, but this void
        // method drops it; callers who want a blocking read use getCurrentSettingSync.
        post(mDns.getPurchaseServer(), URL_GET_SETTING, params, GetCurrentSettingResult.class, callback);
    }

    /**
     * Blocks; path names the part of the profile wanted ("" for all of it).
     */
    @Override
    public GetCurrentSettingResult getCurrentSettingSync(String deviceId, String path, int channelId) {
        JSONObject params = deviceParams(deviceId);
        put(params, "path", path);
        put(params, "channel_id", channelId);
        // The null callback selects the blocking branch of the parent's post, so the parsed
        // result, or null, comes back here.
        return post(mDns.getPurchaseServer(), URL_GET_SETTING, params, GetCurrentSettingResult.class, null);
    }

    /**
     * Saves setting attributes, each as {id, value}.
     */
    @Override
    public <T extends EsdRequestResult> void saveDeviceSetting(String deviceId, List<SettingAttributeModel> attributes, CLCallback<T> callback) {
        // An empty attributes list still sends a request, with an empty array; each entry keeps
        // its list order in the array.
        JSONArray list = new JSONArray();
        for (SettingAttributeModel attribute : attributes) {
            JSONObject item = new JSONObject();
            put(item, "id", attribute.getId());
            put(item, "value", attribute.getValue());
            list.put(item);
        }
        JSONObject params = deviceParams(deviceId);
        put(params, "attributes", list);
        // Unlike the reads, this uses the requestAsync overload that takes the server, path and
        // body text, with no result class given.
        requestAsync(mDns.getPurchaseServer(), URL_SAVE_ATTRIBUTES, params.toString(), callback);
    }

    /**
     * Saves one setting: the XML of the setting bean at path in the profile, for example
     * "profile/general/timeZone".
     */
    @Override
    public <T extends EsdRequestResult> void saveSettingByPath(String deviceId, int channelId, String path, String xml, CLCallback<T> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "channel_id", channelId);
        put(params, "path", path);
        put(params, "content", xml);
        // The XML travels as a plain string value under content inside the JSON body.
        requestAsync(mDns.getPurchaseServer(), URL_SAVE_SETTING, params.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void setDeviceWaterMark(String deviceId, String color, CLCallback<T> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "color", color);
        requestAsync(mDns.getPurchaseServer(), URL_SET_WATERMARK, params.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void rebootDevice(String deviceId, CLCallback<T> callback) {
        // The body holds only the common fields and device_id.
        requestAsync(mDns.getPurchaseServer(), URL_REBOOT, deviceParams(deviceId).toString(), callback);
    }

    @Override
    public void setSettingConfig(BaseConfiguration settingConfig) {
        // The new configuration replaces the old one rather than merging with it; passing null
        // sends every later request with the account token again.
        mSettingConfig = settingConfig;
    }
}
