/*
 * Singleton front for the SDK's own cloud requests. DnsRequestAPI and EsdAPI build the JSON body
 * and pick the server and path, then call requestSync or request here. Those wrap the body in a
 * RequestData, hand it to NHEHttpClientManager and turn the reply into a model class with
 * GsonUtils. init must run before setConfig or any request, because every header value is read
 * from the configuration it creates. A setConfig change applies to all later requests.
 */
package com.v2.nhe.api;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.net.http.ApiException;
import com.bradevio.net.http.AsyncResultCallback;
import com.bradevio.net.http.NHEHttpClientManager;
import com.bradevio.net.http.RequestData;

/**
 * The SDK's own cloud calls (global domains, relay addresses), sent as signed JSON POSTs through
 * NHEHttpClient with the product key, secret, token and flow info of its configuration.
 */
public class APIManager {
    private static final APIManager INSTANCE = new APIManager();

    /**
     * Null until init runs, and setConfig and every request read it through value(), so they throw
     * NullPointerException before then.
     */
    private BaseConfiguration mConfig;
    /**
     * Both API objects only keep this reference when constructed, so they can exist before init
     * has set up the configuration.
     */
    private final DnsRequestAPI mDnsRequestAPI = new DnsRequestAPI(this);
    private final EsdAPI mEsdAPI = new EsdAPI(this);

    private APIManager() {
    }

    public static APIManager getInstance() {
        return INSTANCE;
    }

    public void init(BaseConfiguration.BaseConfigDataSource dataSource, String flowInfo, String userAgent, String srcId) {
        mConfig = BaseConfiguration.createConfig(dataSource, flowInfo, userAgent, srcId);
    }

    /**
     * Sets one configuration value, for example "token".
     */
    public void setConfig(String key, String value) {
        mConfig.setString(key, value);
    }

    /**
     * The configuration set by init (product key and secret, token, user agent, flow info).
     */
    public BaseConfiguration getDefaultConfig() {
        return mConfig;
    }

    public DnsRequestAPI getDnsRequestAPI() {
        return mDnsRequestAPI;
    }

    public EsdAPI getEsdAPI() {
        return mEsdAPI;
    }

    /**
     * Blocking call; null when no HTTP 200 answer came back or it does not parse.
     */
    <T> T requestSync(String server, String path, String json, String reqId, Class<T> type) {
        CLResponse response = NHEHttpClientManager.getInstance().requestSync(newRequest(server, path, json, reqId));
        // A non-zero SDK code or any HTTP status other than 200 gives null without parsing the
        // body.
        if (response.getSdkCode() != 0 || response.getCode() != 200) {
            return null;
        }
        // Parses the body text into the requested model type, so the caller gets a typed object or
        // whatever GsonUtils yields for text it cannot map.
        return GsonUtils.gsonToModel(response.getMessage(), type);
    }

    /**
     * The callback runs on the main thread, with null when the call failed.
     */
    <T> void request(String server, String path, String json, final Class<T> type, final CLCallback<T> callback) {
        NHEHttpClientManager.getInstance().request(newRequest(server, path, json, null), new AsyncResultCallback() {
            @Override
            public void onError(ApiException error) {
                // The ApiException detail is dropped, so callers cannot tell one failure from
                // another.
                callback.onResponse(null);
            }

            @Override
            public void onResult(Object body) {
                // The body is cast to String, so it is taken to be the raw response text.
                callback.onResponse(GsonUtils.gsonToModel((String) body, type));
            }
        });
    }

    private RequestData newRequest(String server, String path, String json, String reqId) {
        // Arguments are positional for RequestData: the empty strings and null fill slots these
        // calls leave unused. The configuration values are read again on every request, so a
        // setConfig change takes effect on the next call. request always passes a null reqId.
        return new RequestData(server, path, "", value("user_agent"), value("flow_info"), json, "", null, reqId, 1,
                value("product_key"), value("product_secret"), value("token"));
    }

    private String value(String key) {
        // The cast assumes each of these keys holds a String.
        return (String) mConfig.getValue(key);
    }
}
