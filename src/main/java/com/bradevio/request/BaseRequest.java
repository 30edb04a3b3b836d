/*
 * Holds the configuration, resolver and request id that subclasses set, and turns a call into an
 * asynchronous HTTP request. sendRequest reads the user agent, flow info, product key, product
 * secret and token from the configuration. It packs them with the server, path and body into a
 * RequestData and hands that to the shared NHEHttpClientManager. The reply string is converted
 * into the model type taken from the callback's first generic interface, so each callback must be
 * an instance of a class that directly implements a parameterized interface.
 */
package com.bradevio.request;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.api.params.CommonParamsProvider;
import com.bradevio.net.http.ApiException;
import com.bradevio.net.http.AsyncResultCallback;
import com.bradevio.net.http.NHEHttpClientManager;
import com.bradevio.net.http.RequestData;
import com.bradevio.net.http.ResultCallback2;

import java.lang.reflect.ParameterizedType;

public abstract class BaseRequest implements CommonParamsProvider {
    public static final String KEY_CERT_PATH = "cert_path";
    public static final String KEY_DEVICE_UUID = "device_uuid";
    public static final String KEY_FLOW_INFO = "flow_info";
    public static final String KEY_PRODUCT_KEY = "product_key";
    public static final String KEY_PRODUCT_SECRET = "product_secret";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UNIFIED_ID = "unified_id";
    public static final String KEY_USER_AGENT = "user_agent";
    private static final String LOG_TAG = "NHERequestWrapper";
    private static final String DEFAULT_KEY = "YOUR_KEY";
    /**
     * Must be set before sendRequest runs, because every key lookup there goes through it.
     */
    public BaseConfiguration configuration;
    public IDns dnsResolver;
    public String requestId;

    protected <T> void sendRequest(String server, String path, String postData, int method, final ResultCallback2<T> callback) {
        String ua = (String) this.configuration.getValue(KEY_USER_AGENT);
        String flowInfo = (String) this.configuration.getValue(KEY_FLOW_INFO);
        String productKey = (String) this.configuration.getValue(KEY_PRODUCT_KEY);
        String productSecret = (String) this.configuration.getValue(KEY_PRODUCT_SECRET);
        String token = (String) this.configuration.getValue("token");
        // Empty strings and null fill the RequestData slots this class does not use. The requestId
        // field is passed as it stands, so it stays null unless a subclass or caller assigns it.
        RequestData requestData = new RequestData(server, path, "", ua, flowInfo, postData, "", null, this.requestId, method, productKey, productSecret, token);
        NHEHttpClientManager.getInstance().request(requestData, new AsyncResultCallback() {
            @Override
            public void onError(ApiException exception) {
                callback.onError(exception);
            }

            @Override
            public void onResult(Object response) {
                // A null reply and a reply that converts to null end in the same ApiException, so
                // each reply reaches the callback once, through either onResult or onError.
                if (response != null) {
                    // The model class is the type argument of the callback's first generic interface
                    T result = (T) GsonUtils.gsonToModel((String) response, (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                    if (result != null) {
                        callback.onResult(result);
                        return;
                    } else {
                        callback.onError(new ApiException(283505, "Server illegal response "));
                        return;
                    }
                }
                callback.onError(new ApiException(283505, "Server illegal response "));
            }
        });
    }
}
