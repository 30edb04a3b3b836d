package com.bradevio.clhttpclient.api.impl.notification;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.UpnsRequestResult;
import com.bradevio.clhttpclient.api.protocol.notification.INotification;

import org.json.JSONObject;

/**
 * Push notification (upns) requests of this phone (its srcId) for the logged-in account.
 */
public class Notification extends BaseRequestWrapper implements INotification {

    private static final String URL_SUBSCRIBE_ALL = "/upns/v1/subscribeAll";

    private Notification(IDns dns, BaseConfiguration config) {
        mDns = dns;
        mConfig = config;
    }

    public static INotification createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Notification(dns, config);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject params = new JSONObject();
        put(params, "client_id", config.getValue(BaseConfiguration.KEY_PRODUCT_KEY));
        put(params, "token", config.getValue(BaseConfiguration.KEY_TOKEN));
        return params;
    }

    /**
     * Turns the pushes of every device for this phone and app on or off.
     */
    @Override
    public <T extends UpnsRequestResult> void subscribeAll(String srcId, int platform, String appId, boolean enable, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "src_id", srcId);
        put(params, "platform", platform);
        put(params, "app_id", appId);
        put(params, "enable", enable);
        requestAsync(mDns.getCloudServer(), URL_SUBSCRIBE_ALL, params.toString(), callback);
    }

    @Override
    public boolean setConfig(String key, String value) {
        return setConfigParams(key, value);
    }
}
