/*
 * Both post overloads build the request with requestData from the server, the path, the body text
 * and the body's own token field. The Class overload runs requestSync itself when no callback is
 * given; otherwise it delegates to the Type overload, which always goes through requestAsync.
 * deviceParams starts every device body from getCommonParams(mConfig), so a subclass's override of
 * that method decides which token both the body and the request carry.
 */
package com.bradevio.clhttpclient.api.impl.device;

import android.text.TextUtils;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Base of the device-side request modules (cloud storage, settings). Their callers often want an
 * answer on the calling thread, and some pass callbacks that name no result type, so here the
 * answer is parsed into the class given: a request without a callback blocks and returns the
 * answer (null when no HTTP 200 answer came or it does not parse); with a callback it is sent
 * asynchronously, the callback gets the answer (null on failure) on the main thread, and null is
 * returned. The body's token, which a module may take from a per-device setting, is also sent as
 * the request's user token.
 */
public abstract class DeviceRequestWrapper extends BaseRequestWrapper {

    protected DeviceRequestWrapper(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    protected <T> T post(String server, String path, JSONObject body, Class<T> type, CLCallback<T> callback) {
        if (callback == null) {
            // optString does not throw when the body has no token field, so a body built without
            // one still produces a request.
            return requestSync(requestData(server, path, body.toString(), body.optString("token")), type);
        }
        // The cast to Type is what selects the asynchronous overload. Without it, the more
        // specific Class overload would match again and the call would recurse without end.
        post(server, path, body, (Type) type, callback);
        return null;
    }

    /**
     * Sends body asynchronously; the answer, parsed as type (which may be wider than the result
     * type the callback names), goes to callback.
     */
    protected <T> void post(String server, String path, JSONObject body, Type type, CLCallback<T> callback) {
        requestAsync(requestData(server, path, body.toString(), body.optString("token")), type, callback);
    }

    /**
     * The token of override when it has one (a shared camera's), else the token of config.
     */
    protected static Object token(BaseConfiguration override, BaseConfiguration config) {
        // The cast expects the stored value to be a String or null. isEmpty treats null and empty
        // alike, so an override whose token is unset or blank falls back to config.
        if (override != null && !TextUtils.isEmpty((String) override.getValue(BaseConfiguration.KEY_TOKEN))) {
            return override.getValue(BaseConfiguration.KEY_TOKEN);
        }
        return config.getValue(BaseConfiguration.KEY_TOKEN);
    }

    /**
     * The common fields and device_id.
     */
    protected JSONObject deviceParams(String deviceId) {
        // getCommonParams is called virtually, so a subclass override decides the client fields
        // and the token here; SettingsApi relies on this to send a shared camera's token.
        JSONObject params = getCommonParams(mConfig);
        put(params, "device_id", deviceId);
        return params;
    }
}
