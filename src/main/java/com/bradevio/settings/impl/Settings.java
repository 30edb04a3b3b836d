/*
 * Wraps the device settings HTTP API by passing calls to a SettingsApi built from the same DNS
 * resolver and configuration. Profile reads and writes are converted between XML strings and bean
 * objects. Fetched XML goes through three text replacements before deserialization, and async
 * callbacks receive null on failure. The class used for deserialized or synthesized results is
 * read by reflection from the callback's generic type argument. Instances come only from
 * createRequest.
 */
package com.bradevio.settings.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.impl.device.SettingsApi;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetCurrentSettingResult;
import com.bradevio.clhttpclient.api.model.SettingAttributeModel;
import com.bradevio.clhttpclient.api.protocol.device.ISettingsApi;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.settings.bean.BaseProfile;
import com.bradevio.settings.bean.MotionRegionValue;
import com.bradevio.settings.bean.MotionRegions;
import com.bradevio.settings.bean.Profile;
import com.bradevio.settings.protocol.ISettings;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.XmlUtils;

import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class Settings extends BaseRequestWrapper implements ISettings {

    private static final String LOG_TAG = "Settings";

    /**
     * Stores the resolver and configuration in fields not declared here, then builds the API
     * object that the request methods use.
     */
    private Settings(IDns dns, BaseConfiguration configuration) {
        mDns = dns;
        mConfig = configuration;
        settingsApi = SettingsApi.createRequest(dns, configuration);
    }

    public static ISettings createRequest(@NonNull IDns dns,
                                          BaseConfiguration configuration) {

        return new Settings(dns, configuration);
    }

    @Override
    public <T extends BaseProfile> void getCurrentSetting(String deviceId, int channelId, final CLCallback<T> callback) {
        // The inner callback is raw, so the result arrives as an Object and is cast; a non-null
        // value of any other type throws ClassCastException.
        settingsApi.getCurrentSetting(deviceId, channelId, new CLCallback() {
            @Override
            public void onResponse(Object obj) {

                handleCurrentSetting((GetCurrentSettingResult) obj);
            }

            @SuppressWarnings("unchecked")
            void handleCurrentSetting(GetCurrentSettingResult res) {

                // A missing result, a non-zero failflag or empty content all reach the caller as a
                // null profile.
                if (res == null || res.getFailflag() != 0
                        || TextUtils.isEmpty(res.getContent())) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                String xml = res.getContent();

                // 将所有scheduleValue替换成value
                xml = xml.replaceAll("scheduleValue", "value");

                // 去掉 class="java.util.ArrayList" 属性
                xml = xml.replaceAll("class=\"java.util.ArrayList\"", "");

                // 去掉<motionRegions/></motionRegions>
                xml = xml.replaceAll("<motionRegions/></motionRegions>", "");

                // The callback must be non-null, and CLCallback must be the first interface its
                // class directly implements, with a concrete type argument. For example, new
                // CLCallback<Profile>() { ... } yields Profile.class. A lambda, a raw
                // implementation or a type-variable argument makes these casts fail, and nothing
                // here catches that.
                Type superInterface = callback.getClass().getGenericInterfaces()[0];

                //获取泛型参数T的具体类型 Class
                Class<T> clazz = (Class<T>) ((ParameterizedType) superInterface).getActualTypeArguments()[0];
                T profileObj = null;
                try {

                    // Deserializes into whichever class the callback declared, so malformed XML or
                    // a mismatched class is logged and delivered as null.
                    profileObj = XmlUtils.getInstance().deserialize(clazz, xml);

                } catch (Exception e) {
                    CLLog.d(LOG_TAG, String.format("getCurrentSetting error: %s", e.getMessage()));
                }

                if (callback != null) {
                    callback.onResponse(profileObj);
                }


            }
        });
    }

    @Override
    public BaseProfile getCurrentSettingSync(String deviceId, String path, int channelId) {

        // Blocks on the API call. Unlike the async form, the target type is always Profile,
        // whatever path is requested.
        GetCurrentSettingResult res = settingsApi.getCurrentSettingSync(deviceId, path, channelId);

        if (res == null || res.getFailflag() != 0
                || TextUtils.isEmpty(res.getContent())) {
            return null;
        }

        String xml = res.getContent();

        // 将所有scheduleValue替换成value
        xml = xml.replaceAll("scheduleValue", "value");

        // 去掉 class="java.util.ArrayList" 属性
        xml = xml.replaceAll("class=\"java.util.ArrayList\"", "");

        // 去掉<motionRegions/></motionRegions>
        xml = xml.replaceAll("<motionRegions/></motionRegions>", "");
        Profile profileObj = null;
        try {
            // The text has already been through the same rewrites as in getCurrentSetting. A parse
            // failure is logged and the method returns null.
            profileObj = XmlUtils.getInstance().deserialize(Profile.class, xml);
        } catch (Exception e) {
            CLLog.d(LOG_TAG, String.format("getCurrentSetting error: %s", e.getMessage()));
        }

        return profileObj;
    }

    @Override
    public <T extends EsdRequestResult> void saveDeviceSetting(String deviceId, List<SettingAttributeModel> xml,
                                                               CLCallback<T> callback) {
        settingsApi.saveDeviceSetting(deviceId, xml, callback);
    }

    @Override
    public <T extends EsdRequestResult> void saveSettingByPath(String deviceId, int channelId, String path, Object obj,
                                                               final CLCallback<T> callback) {
        // An empty or null motion region list on this exact path is never sent; instead the caller
        // gets a synthesized result with failflag -1. Its type is taken from the callback's
        // generic argument, as in getCurrentSetting. Any error while building it, including in the
        // reflection, leaves res null. callback must be non-null here, because it is called
        // without a check.
        if ("profile/general/motionRegions".equals(path) && obj instanceof MotionRegions) {
            List<MotionRegionValue> values = ((MotionRegions) obj).getValue();
            if (null == values || values.size() == 0) {
                T res = null;
                try {
                    //获取泛型参数T的具体类型 Class
                    Type superInterface = callback.getClass().getGenericInterfaces()[0];
                    Class<T> clazz = (Class<T>) ((ParameterizedType) superInterface).getActualTypeArguments()[0];

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("failflag", "-1");
                    jsonObject.put("failmsg", "Motion region param ");

                    res = (T) GsonUtils.gsonToModel(jsonObject.toString(), clazz);
                } catch (Exception e) {
                }
                callback.onResponse(res);
                return;
            }
        }

        StringWriter writer = new StringWriter();
        try {
            // A serialize error is printed and reported to the callback as null; nothing is sent.
            XmlUtils.getInstance().serialize(obj, writer);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        String xml = writer.toString();

        CLLog.d(LOG_TAG, "saveSettingByPath : " + xml);

        // Sends the serialized bean text for the given path and hands the caller's callback to the
        // API call.
        settingsApi.saveSettingByPath(deviceId, channelId, path, xml.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void setDeviceWaterMark(String deviceId, String color,
                                                                CLCallback<T> callback) {

        settingsApi.setDeviceWaterMark(deviceId, color, callback);
    }

    @Override
    public <T extends EsdRequestResult> void rebootDevice(String deviceId, CLCallback<T> callback) {
        settingsApi.rebootDevice(deviceId, callback);
    }

    @Override
    public boolean setConfig(String key, String value) {

        return settingsApi.setConfig(key, value);
    }

    @Override
    public boolean setSettingConfig(String key, String value) {

        // The configuration is created once and kept, so keys from earlier calls remain and the
        // whole accumulated set is passed on each time. The method returns true whatever the API
        // does with it.
        if (null == mSettingConfig) {
            mSettingConfig = new BaseConfiguration();
        }

        mSettingConfig.setString(key, value);
        settingsApi.setSettingConfig(mSettingConfig);

        return true;
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration configuration) {
        // Returns null, so this class adds no common parameters.
        return null;
    }

    /**
     * Set once in the constructor and shared by all request methods of this instance.
     */
    private ISettingsApi settingsApi;
}
