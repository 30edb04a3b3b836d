/*
 * Sends three password operations, split across two servers and two sending styles. forgotPwd and
 * updatePwd post to the purchase server through performWithEncryptText with no signature field.
 * resetPasswordByMobile posts to the cloud server through requestAsync, with a "sig" computed by
 * signatureWithMD5V1. Only updatePwd starts from getCommonParams, which adds a token that prefers
 * mAccountConfig over mConfig. mConfig is read without a null check in forgotPwd and
 * resetPasswordByMobile, so it must be set by the constructor before those are called.
 */
package com.bradevio.clhttpclient.api.impl.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.protocol.account.IOption;
import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Option extends BaseRequestWrapper implements IOption {

    private final static String TAG = "History";

    /**
     * These two paths go to the purchase server, while the reset path below goes to the cloud
     * server.
     */
    private static final String URL_FORGOT_PWD = "/lecam/service/user/forgotPwd";
    private static final String URL_UPDATE_PWD = "/lecam/service/user/updatePwd";

    private final String URL_CLOUD_RESET_PASSWORD_BY_MOBILE = "/core/v1/password/resetByMobile";

    public Option(@NonNull IDns dns, BaseConfiguration config) {
        this.mDns = dns;
        this.mConfig = config;
    }

    /**
     * Builds the body from an empty object, so no token is sent. The key is "productkey" here,
     * where the cloud requests use "client_id".
     */
    @Override
    public <T extends EsdRequestResult> void forgotPwd(String email, String langCode, final CLCallback<T> callback) {
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("email", email);
            jRequest.put("langcode", langCode);
            jRequest.put("productkey", mConfig.getValue("product_key"));
            // Logs the whole request, email address included.
            CLLog.d(TAG, String.format("forgotPwd: request is %s", jRequest.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building threw, with whatever fields were already put.
        performWithEncryptText(mDns.getPurchaseServer(), URL_FORGOT_PWD, jRequest.toString(),callback);
    }

    /**
     * Unlike History's version, this adds only the token and no client_id. A non-empty token in
     * mAccountConfig replaces the one taken from config.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject jParams = new JSONObject();
        if (config != null) {
            try {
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
    public <T extends EsdRequestResult> void updatePwd(String email, String newpassword, String oldpassword, String resourceid, int countryCode, final CLCallback<T> callback) {
        JSONObject jRequest = this.getCommonParams(mConfig);
        try {
            jRequest.put("email", email);
            jRequest.put("newpassword", newpassword);
            jRequest.put("oldpassword", oldpassword);
            jRequest.put("resourceid", resourceid);
            // -1 means leave countryCode out; any other value, including 0, is sent as a number.
            if (countryCode != -1) {
                jRequest.put("countryCode", countryCode);
            }

            // Only the email and resourceid are logged, so neither password appears in this line.
            CLLog.d(TAG, String.format("updatePwd: request for email=[%s], resourceid=[%s]", email, resourceid));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        performWithEncryptText(mDns.getPurchaseServer(), URL_UPDATE_PWD, jRequest.toString(), callback);
    }


    @Override
    public <T extends CloudRequestResult> void resetPasswordByMobile(String mobile, String password, String check_code, int countryCode, final CLCallback<T> callback) {

        // Starts from an empty object rather than getCommonParams, so no token is sent, and the
        // signature key is "sig" rather than History's "sign".
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("client_id", mConfig.getValue("product_key"));
            jRequest.put("mobile", mobile);
            jRequest.put("password", password);
            jRequest.put("check_code", check_code);
            if (countryCode != -1) {
                jRequest.put("countryCode", countryCode);
            }
            // Added last so the signature covers the JSON text of every field put above it.
            jRequest.put("sig", signatureWithMD5V1(jRequest.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "resetPasswordByMobile error", e);
        }
        requestAsync(mDns.getCloudServer(), URL_CLOUD_RESET_PASSWORD_BY_MOBILE, jRequest.toString(), callback);
    }

    @Override
    public boolean setConfig(String key, String value) {
        return setConfigParams(key,value);
    }
}
