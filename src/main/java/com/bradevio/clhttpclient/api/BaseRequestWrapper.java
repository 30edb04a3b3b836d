package com.bradevio.clhttpclient.api;

import android.util.Base64;

import com.bradevio.api.params.CommonParamsProvider;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.utils.GsonUtils;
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
    private static final int REQUEST_VERSION = 1;

    protected IDns mDns;
    protected BaseConfiguration mConfig;
    protected BaseConfiguration mAccountConfig;
    protected BaseConfiguration mSettingConfig;
    protected BaseConfiguration mDeviceConfig;
    protected String mRequestId;

    @Override
    public abstract JSONObject getCommonParams(BaseConfiguration config);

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
        mConfig.setString(key, value);
        return true;
    }

    protected <T> void requestAsync(String server, String path, String json, final CLCallback<T> callback) {
        RequestData requestData = new RequestData(server, path, "", value(BaseConfiguration.KEY_USER_AGENT),
                value(BaseConfiguration.KEY_FLOW_INFO), json, "", null, mRequestId, REQUEST_VERSION,
                value(BaseConfiguration.KEY_PRODUCT_KEY), value(BaseConfiguration.KEY_PRODUCT_SECRET),
                value(BaseConfiguration.KEY_TOKEN));
        NHEHttpClientManager.getInstance().request(requestData, new AsyncResultCallback() {
            @Override
            public void onError(ApiException error) {
                CLLog.e(TAG, String.format("request %s failed: %s", path, error.getMessage()));
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onResult(Object result) {
                if (callback != null) {
                    T model = GsonUtils.gsonToModel((String) result, resultType(callback));
                    callback.onResponse(model);
                }
            }
        });
    }

    /**
     * Sends the JSON text AES-encrypted (key and IV: the two halves of the MD5 hex of the product
     * secret) and Base64-encoded in the field encrypt_text; the answer is plain JSON.
     */
    protected <T> void performWithEncryptText(String server, String path, String json, CLCallback<T> callback) {
        JSONObject body = new JSONObject();
        try {
            String digest = MD5Utils.md5(value(BaseConfiguration.KEY_PRODUCT_SECRET));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(digest.substring(16).getBytes(StandardCharsets.UTF_8)));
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
        return SignUtils.signConcatenated(value(BaseConfiguration.KEY_PRODUCT_SECRET), json);
    }

    /**
     * The "sign" of a request body: MD5 (hex) of the product secret followed by &key=value for
     * each field, in key order.
     */
    protected String signatureWithMD5V1(String json) {
        return CoreServiceManager.getInstance().signatureWithMD5V1(value(BaseConfiguration.KEY_PRODUCT_SECRET), json);
    }

    private String value(String key) {
        Object value = mConfig.getValue(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The type argument the callback's class gives CLCallback; a callback declared for Object (or
     * without one) gets the JSON tree.
     */
    private static Type resultType(CLCallback<?> callback) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == CLCallback.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument != Object.class && (argument instanceof Class || argument instanceof ParameterizedType)) {
                    return argument;
                }
            }
        }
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
