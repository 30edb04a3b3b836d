/*
 * Builds and sends requests for a user's login history, in two variants that differ only in path
 * and log text. Each request starts from getCommonParams, which yields client_id and a token, with
 * the token from mAccountConfig winning over the one in mConfig. Optional paging fields are added,
 * and then a "sign" field is computed over the JSON text built so far. The body goes out through
 * the inherited requestAsync to the cloud server from mDns. The reply is delivered straight to the
 * caller's callback.
 */
package com.bradevio.clhttpclient.api.impl.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.UserLoginLogResult;
import com.bradevio.clhttpclient.api.protocol.account.IHistory;
import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class History extends BaseRequestWrapper implements IHistory {

    private final static String TAG = "History";

    /**
     * Relative paths appended to the cloud server; getLoginDetails uses the first and
     * getDeviceLoginDetails the second.
     */
    private final String URL_CLOUD_GET_LAST_LOGIN = "/user/security/getLoginDetails";
    private final String URL_CLOUD_GET_LOGIN_DETAIL = "/user/security/getDeviceLoginDetails";

    /**
     * Fills the inherited mDns and mConfig, which every request method reads; mAccountConfig is
     * left to be set elsewhere.
     */
    public History(@NonNull IDns dns, BaseConfiguration config) {
        this.mDns = dns;
        this.mConfig = config;
    }

    /**
     * A null config yields an empty object. The second put of "token" replaces the first, so with
     * config token "a" and account token "b" the request carries "b". An empty account token keeps
     * "a". On JSONException the partly filled object is still returned.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject jParams = new JSONObject();
        if (config != null) {
            try {
                jParams.put("client_id", config.getValue("product_key"));
                jParams.put("token", config.getValue("token"));
                if (mAccountConfig != null) {
                    String token = (String) mAccountConfig.getValue("token");
                    if (!TextUtils.isEmpty(token)) {
                        jParams.put("token", token);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CLLog.i(TAG, "getCommonParams error", e);
            }
        }
        return jParams;
    }

    @Override
    public <T extends UserLoginLogResult> void getLoginDetails(long page_size, long page_num, final CLCallback<T> callback) {
        JSONObject jParams = this.getCommonParams(mConfig);
        try {
            // Negative values leave the field out, so -1 requests no paging, while 0 is sent as
            // "0"; both values go out as strings, not numbers.
            if (page_size >= 0) {
                jParams.put("page_size", String.valueOf(page_size));
            }
            if (page_num >= 0) {
                jParams.put("page_num", String.valueOf(page_num));
            }
            // The signature must be added last, because it is computed over the JSON text of every
            // field put before it; a field put after this line would be sent unsigned.
            jParams.put("sign", signatureWithMD5V1(jParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "lastLogin error", e);
        }
        // The request is sent even if building the body threw, carrying whatever fields were put
        // before the exception.
        requestAsync(mDns.getCloudServer(), URL_CLOUD_GET_LAST_LOGIN, jParams.toString(), callback);
    }

    @Override
    public <T extends UserLoginLogResult> void getDeviceLoginDetails(long page_size, long page_num, final CLCallback<T> callback) {
        JSONObject jParams = this.getCommonParams(mConfig);
        try {
            if (page_size >= 0) {
                jParams.put("page_size", String.valueOf(page_size));
            }
            if (page_num >= 0) {
                jParams.put("page_num", String.valueOf(page_num));
            }
            jParams.put("sign", signatureWithMD5V1(jParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "loginDetail error", e);
        }
        requestAsync(mDns.getCloudServer(), URL_CLOUD_GET_LOGIN_DETAIL, jParams.toString(), callback);
    }

    /**
     * Delegates to the inherited setConfigParams; nothing in this class reads the value back.
     */
    @Override
    public boolean setConfig(String key, String value) {
        return setConfigParams(key,value);
    }
}
