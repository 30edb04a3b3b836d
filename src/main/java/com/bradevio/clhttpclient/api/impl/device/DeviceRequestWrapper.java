package com.bradevio.clhttpclient.api.impl.device;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.net.http.ApiException;
import com.bradevio.net.http.AsyncResultCallback;
import com.bradevio.net.http.NHEHttpClientManager;
import com.bradevio.net.http.RequestData;
import com.v2.nhe.common.CLLog;

import org.json.JSONObject;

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

    private static final String TAG = "DeviceRequestWrapper";
    private static final int REQUEST_VERSION = 1;

    protected <T> T post(String server, final String path, JSONObject body, final Class<T> type, final CLCallback<T> callback) {
        RequestData request = new RequestData(server, path, "", value(BaseConfiguration.KEY_USER_AGENT),
                value(BaseConfiguration.KEY_FLOW_INFO), body.toString(), "", null, mRequestId, REQUEST_VERSION,
                value(BaseConfiguration.KEY_PRODUCT_KEY), value(BaseConfiguration.KEY_PRODUCT_SECRET),
                body.optString("token"));
        if (callback == null) {
            CLResponse response = NHEHttpClientManager.getInstance().requestSync(request);
            if (response.getSdkCode() != 0 || response.getCode() != 200) {
                CLLog.e(TAG, String.format("request %s failed: %s", path, response.getCode()));
                return null;
            }
            return GsonUtils.gsonToModel(response.getMessage(), type);
        }
        NHEHttpClientManager.getInstance().request(request, new AsyncResultCallback() {
            @Override
            public void onError(ApiException error) {
                CLLog.e(TAG, String.format("request %s failed: %s", path, error.getMessage()));
                callback.onResponse(null);
            }

            @Override
            public void onResult(Object result) {
                callback.onResponse(GsonUtils.gsonToModel((String) result, type));
            }
        });
        return null;
    }

    private String value(String key) {
        Object value = mConfig.getValue(key);
        return value == null ? "" : value.toString();
    }
}
