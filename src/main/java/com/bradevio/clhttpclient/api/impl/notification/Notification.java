/*
 * Builds one body from getCommonParams(mConfig), which this class does not override, so the fields
 * come straight from the base wrapper. It adds the source id, platform code, app id and on/off
 * flag, then sends the body through requestCloud to the subscribeAll path, with the caller's
 * callback passed along unchanged.
 */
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
        super(dns, config);
    }

    public static INotification createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Notification(dns, config);
    }

    /**
     * Turns the pushes of every device for this phone and app on or off.
     */
    @Override
    public <T extends UpnsRequestResult> void subscribeAll(String srcId, int platform, String appId, boolean enable, CLCallback<T> callback) {
        // The common fields come from the account configuration mConfig; unlike the device
        // modules, there is no per-device token override here.
        JSONObject params = getCommonParams(mConfig);
        put(params, "src_id", srcId);
        put(params, "platform", platform);
        put(params, "app_id", appId);
        // enable goes into the body as a JSON boolean.
        put(params, "enable", enable);
        // Whether the callback receives a parsed result depends on requestCloud; this method
        // returns at once.
        requestCloud(URL_SUBSCRIBE_ALL, params, callback);
    }
}
