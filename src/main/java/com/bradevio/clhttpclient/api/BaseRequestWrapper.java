/*
 * Subclasses build a JSONObject body, usually starting from getCommonParams, and pass it to
 * requestCloud or requestAsync. Those methods read the user agent, flow info, product key, secret
 * and token from mConfig through value and pack them with the body into a RequestData for the
 * shared client. The answer comes back through AsyncResultCallback and is converted by GsonUtils
 * into the type resultType finds, or into an explicitly given type. requestSync is the blocking
 * counterpart for callers that can wait, and the signing helpers and performWithEncryptText all
 * derive their material from the product secret.
 */
package com.bradevio.clhttpclient.api;

import android.util.Base64;

import com.bradevio.api.params.CommonParamsProvider;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.httpclient.http.CLResponse;
import com.bradevio.net.http.ApiException;
import com.bradevio.net.http.AsyncResultCallback;
import com.bradevio.net.http.NHEHttpClientManager;
import com.bradevio.net.http.RequestData;
import com.bradevio.signing.SignUtils;
import com.google.gson.JsonElement;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.MD5Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the cloud request modules: sends a JSON body by POST to server + path through the shared
 * NHEHttpClient (which adds the Accept-Sign headers), parses the answer into the result type the
 * callback declares and hands it over on the main thread; a failed request hands over null.
 */
public abstract class BaseRequestWrapper implements CommonParamsProvider {

    private static final String TAG = "BaseRequestWrapper";
    /**
     * Sent as the version of every RequestData this class builds.
     */
    private static final int REQUEST_VERSION = 1;

    protected IDns mDns;
    protected BaseConfiguration mConfig;
    /**
     * Neither constructor sets these three; every request built here reads only mConfig.
     */
    protected BaseConfiguration mAccountConfig;
    protected BaseConfiguration mSettingConfig;
    protected BaseConfiguration mDeviceConfig;
    /**
     * Null until setRequestId runs, then passed unchanged into every later RequestData.
     */
    protected String mRequestId;

    protected BaseRequestWrapper() {
    }

    protected BaseRequestWrapper(IDns dns, BaseConfiguration config) {
        mDns = dns;
        mConfig = config;
    }

    /**
     * client_id and token, the fields most modules start their bodies from.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        // The token comes from the config passed in, not from mConfig, so a module can build a
        // body for another configuration.
        return clientParams(config, config.getValue(BaseConfiguration.KEY_TOKEN));
    }

    /**
     * A body with client_id (the product key of config) and token; a null token is left out.
     */
    protected static JSONObject clientParams(BaseConfiguration config, Object token) {
        JSONObject params = new JSONObject();
        // A missing product key gives null, so this field is also left out.
        put(params, "client_id", config.getValue(BaseConfiguration.KEY_PRODUCT_KEY));
        // JSONObject.put with a null value removes the key, so a missing token leaves no token
        // field at all instead of a JSON null.
        put(params, "token", token);
        return params;
    }

    /**
     * Trace id sent with the next requests (msgTraceId); empty lets each request get its own.
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Sets a value in the configuration the modules share, so every module sends it from now on.
     */
    public boolean setConfigParams(String key, String value) {
        // Always returns true; storing a null value leaves the key unset, as BaseConfiguration
        // reads it.
        mConfig.setString(key, value);
        return true;
    }

    /**
     * The setConfig of the modules (IBaseConfig): the same as setConfigParams.
     */
    public boolean setConfig(String key, String value) {
        return setConfigParams(key, value);
    }

    protected <T> void requestAsync(String server, String path, String json, CLCallback<T> callback) {
        // Without a callback there is nothing to parse into, so resultType is skipped and the type
        // stays null, but the request is still sent. The token is read at send time, so a later
        // change of token affects only later requests.
        requestAsync(requestData(server, path, json, value(BaseConfiguration.KEY_TOKEN)),
                callback == null ? null : resultType(callback), callback);
    }

    /**
     * Sends params to path on the cloud server.
     */
    protected <T> void requestCloud(String path, JSONObject params, CLCallback<T> callback) {
        // Needs mDns, which the no-argument constructor leaves null, and a non-null params.
        requestAsync(mDns.getCloudServer(), path, params.toString(), callback);
    }

    /**
     * Sends params to path on the cloud server and parses the answer into type, whatever type the
     * callback names.
     */
    protected <T> void requestCloud(String path, JSONObject params, Type type, CLCallback<T> callback) {
        // Skips resultType, for callbacks whose class does not name its type argument; Bms uses it
        // with BMSCameraResult.class.
        requestAsync(requestData(mDns.getCloudServer(), path, params.toString(), value(BaseConfiguration.KEY_TOKEN)), type, callback);
    }

    /**
     * A JSON POST request to server + path with the configured product key, secret and client
     * details, sent for the user userToken.
     */
    protected RequestData requestData(String server, String path, String json, String userToken) {
        // Config values pass through value, so they are empty strings when missing and never null.
        // userToken is a separate argument so callers can send a token other than the configured
        // one.
        return new RequestData(server, path, "", value(BaseConfiguration.KEY_USER_AGENT),
                value(BaseConfiguration.KEY_FLOW_INFO), json, "", null, mRequestId, REQUEST_VERSION,
                value(BaseConfiguration.KEY_PRODUCT_KEY), value(BaseConfiguration.KEY_PRODUCT_SECRET), userToken);
    }

    /**
     * Sends the request; the callback (if any) gets the answer parsed into type, or null when the
     * request failed.
     */
    @SuppressWarnings("unchecked")
    protected <T> void requestAsync(final RequestData request, final Type type, final CLCallback<T> callback) {
        NHEHttpClientManager.getInstance().request(request, new AsyncResultCallback() {
            @Override
            public void onError(ApiException error) {
                CLLog.e(TAG, String.format("request %s failed: %s", request.getPath(), error.getMessage()));
                if (callback != null) {
                    // A failure passes null instead of an error, so the callback cannot tell a
                    // failed request from an answer that came back as null.
                    callback.onResponse(null);
                }
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    // The result must be a String. The cast is unchecked, so if type differs from
                    // T (as the explicit-type requestCloud allows), the mismatch shows only where
                    // the callback uses the value.
                    callback.onResponse((T) GsonUtils.gsonToModel((String) result, type));
                }
            }
        });
    }

    /**
     * Blocks on the request and returns the answer parsed into type; null when no HTTP 200 answer
     * came or it does not parse.
     */
    protected <T> T requestSync(RequestData request, Class<T> type) {
        CLResponse response = NHEHttpClientManager.getInstance().requestSync(request);
        // Both conditions must hold: the SDK code must be 0 and the HTTP status 200. For example,
        // a 204 or any nonzero SDK code returns null without parsing.
        if (response.getSdkCode() != 0 || response.getCode() != 200) {
            CLLog.e(TAG, String.format("request %s failed: %s", request.getPath(), response.getCode()));
            return null;
        }
        return GsonUtils.gsonToModel(response.getMessage(), type);
    }

    /**
     * Sends the JSON text AES-encrypted (key and IV: the two halves of the MD5 hex of the product
     * secret) and Base64-encoded in the field encrypt_text; the answer is plain JSON.
     */
    protected <T> void performWithEncryptText(String server, String path, String json, CLCallback<T> callback) {
        JSONObject body = new JSONObject();
        try {
            // An MD5 hex digest is 32 characters, so substring(0, 16) gives a 16-byte key
            // (AES-128) and substring(16) gives the 16-byte IV, both as the ASCII bytes of the hex
            // text.
            String digest = MD5Utils.md5(value(BaseConfiguration.KEY_PRODUCT_SECRET));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(digest.substring(16).getBytes(StandardCharsets.UTF_8)));
            // NO_WRAP keeps the Base64 text on one line, so no newlines end up inside the JSON
            // string.
            body.put("encrypt_text", Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            CLLog.e(TAG, "performWithEncryptText encrypt error", e);
        }
        requestAsync(server, path, body.toString(), callback);
    }

    /**
     * The "sig" of a request body: MD5 (hex) of the product secret followed by the body's fields
     * as key=value, in key order.
     */
    protected String signature(String json) {
        // The secret is read through value, so a missing secret is signed as an empty string
        // instead of failing; the same holds for signatureWithMD5V1.
        return SignUtils.signConcatenated(value(BaseConfiguration.KEY_PRODUCT_SECRET), json);
    }

    /**
     * The "sign" of a request body: MD5 (hex) of the product secret followed by &key=value for
     * each field, in key order.
     */
    protected String signatureWithMD5V1(String json) {
        return CoreServiceManager.getInstance().signatureWithMD5V1(value(BaseConfiguration.KEY_PRODUCT_SECRET), json);
    }

    protected String value(String key) {
        // Stored values of any type become text through toString, and a missing key gives an empty
        // string, never null.
        Object value = mConfig.getValue(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The type argument the callback's class gives CLCallback; a callback declared for Object (or
     * without one) gets the JSON tree.
     */
    private static Type resultType(CLCallback<?> callback) {
        // Checks only the interfaces named by the callback's own class, so a raw CLCallback, or
        // one inherited through a superclass, finds no type and falls through to JsonElement.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == CLCallback.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable or wildcard, such as the T of CLCallback<T> inside a generic
                // class, fails both instanceof checks and is skipped; a parameterized argument
                // such as List<X> is kept whole.
                if (argument != Object.class && (argument instanceof Class || argument instanceof ParameterizedType)) {
                    return argument;
                }
            }
        }
        // Such a callback gets a Gson JsonElement tree, which its unchecked cast accepts only if T
        // is compatible.
        return JsonElement.class;
    }

    /**
     * Puts a value into a request body, logging rather than failing on a bad key.
     */
    protected static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            CLLog.e(TAG, "put " + key + " error", e);
        }
    }
}
