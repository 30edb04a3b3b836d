/*
 * Handles sign-in and registration against the cloud server: password login, token login,
 * third-party login and register. Each builds a JSON body, signs it last with signature() under
 * "sig", and posts it with requestAsync. The three login methods wrap the caller's callback in
 * three steps. They turn the raw reply into JSON text, parse it as CloudLoginResult, and pass it
 * to processLoginResult, which refreshes the shared CloudManager account info and this wrapper's
 * token and unified_id. Then they parse the same text again into the caller's own result class.
 * register hands the caller's callback over directly, so it changes no account state.
 */
package com.bradevio.clhttpclient.api.impl.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.clhttpclient.api.model.ThirdPartLoginResult;
import com.bradevio.clhttpclient.api.protocol.account.ISession;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.LocaleUtils;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public class Session extends BaseRequestWrapper implements ISession {

    private final static String TAG = "Session";

    /**
     * Paths appended to the cloud server returned by mDns.getCloudServer().
     */
    private final String URL_CLOUD_LOGIN_WITH_PASSWORD = "/core/v1/auth/login";

    private final String URL_CLOUD_LOGIN_WITH_TOKEN = "/oauth/accessToken";

    private final String URL_CLOUD_REGISTER = "/core/v1/auth/register";

    private final String URL_CLOUD_LOGIN_BY_THIRD = "/oauth/third/auth/login";

    public Session(@NonNull IDns dns, BaseConfiguration config) {
        this.mDns = dns;
        this.mConfig = config;
    }

    /**
     * Does nothing for a null result or a non-zero code. On code 0, logoutCloud runs before the
     * account info is refilled, so the new values are written after it. An empty account falls
     * back to the mobile in the result, which is what token login gets by passing "". The token
     * passed in is used only when the parsed info has none.
     */
    private void processLoginResult(CloudLoginResult nheResult, String account, String password, String token) {
        if (nheResult == null) {
            return;
        }
        CLLog.d(TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]", account, nheResult.getCode(), nheResult.getError()));
        if (nheResult.getCode() == 0) {
            CloudManager.getInstance().logoutCloud();
            AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
            accountInfo.parse(nheResult, TextUtils.isEmpty(account) ? nheResult.getMobile() : account, password);
            if (TextUtils.isEmpty(accountInfo.getToken()) && !TextUtils.isEmpty(token)) {
                accountInfo.setToken(token);
            }
            // Keeps the fresh token and unified_id in this wrapper's config through
            // setConfigParams.
            setConfig("token",accountInfo.getToken());
            setConfig("unified_id",accountInfo.getUnifiedId());
        }
    }

    /**
     * Returns null; none of the request methods in this class call it, and each builds its body
     * from a new object.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        return null;
    }

    @Override
    public <T extends CloudLoginResult> void login(String account, String password, int loginType, int countryCode, CLCallback<T> callback) {
        JSONObject jRequest = new JSONObject();
        try {
            // mConfig must be non-null here; device_uuid fills both device_id and device_name, and
            // the account goes out under "email".
            jRequest.put("client_id", mConfig.getValue("product_key"));
            jRequest.put("device_id", mConfig.getValue("device_uuid"));
            jRequest.put("device_name", mConfig.getValue("device_uuid"));
            jRequest.put("email", account);
            jRequest.put("password", password);
            // A negative loginType or a countryCode of -1 leaves that field out.
            if (loginType >= 0) {
                jRequest.put("login_type", loginType);
            }
            if (countryCode != -1) {
                jRequest.put("countryCode", countryCode);
            }
            // Added last so it covers the JSON text of every field above.
            jRequest.put("sig", signature(jRequest.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "loginWithPassword Param error", e);
        }
        requestAsync(mDns.getCloudServer(), URL_CLOUD_LOGIN_WITH_PASSWORD, jRequest.toString(), new CLCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                // A null reply is passed on as null, and processLoginResult is skipped.
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                // The raw object is turned back into JSON text so the same reply can be parsed
                // into two classes.
                String strResult = GsonUtils.toJson(result);

                CloudLoginResult nheResult = GsonUtils.gsonToModel(strResult, CloudLoginResult.class);

                // Account state is updated before the caller's callback runs, so the callback
                // already sees the new account info.
                processLoginResult(nheResult, account, password, "");

                // The target class is the first type argument of the first generic interface of
                // the callback's class. The callback must therefore be something like an anonymous
                // new CLCallback<SomeLoginResult>() {} with a concrete class argument, or the
                // casts to ParameterizedType or Class fail.
                if (callback != null) {
                    // parse again into the callback's own result type
                    CloudLoginResult extend = (CloudLoginResult) GsonUtils.gsonToModel(strResult, (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                    callback.onResponse((T) extend);
                }
            }
        });
    }

    @Override
    public <T extends CloudLoginResult> void login(String token, String type, JSONObject params, CLCallback<T> callback) {
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("client_id", mConfig.getValue("product_key"));
            jRequest.put("access_token", token);
            jRequest.put("device_id", mConfig.getValue("device_uuid"));
            jRequest.put("loc", LocaleUtils.getLocale());
            // Only the type "bf_token" adds token_type and the extra fields, and any field missing
            // from params is sent as an empty string because optString is used. For other types,
            // token_type is left out.
            if ("bf_token".equals(type)) {
                jRequest.put("token_type", type);
                if (params != null) {
                    jRequest.put("mobile", params.optString("mobile"));
                    jRequest.put("appName", params.optString("appName"));
                    jRequest.put("deviceType", params.optString("deviceType"));
                    jRequest.put("deviceId", params.optString("deviceId"));
                    jRequest.put("version", params.optString("version"));

                }
            }

            jRequest.put("sig", signature(jRequest.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "loginWithToken error", e);
        }
        requestAsync(mDns.getCloudServer(), URL_CLOUD_LOGIN_WITH_TOKEN, jRequest.toString(), new CLCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                String strResult = GsonUtils.toJson(result);

                CloudLoginResult nheResult = GsonUtils.gsonToModel(strResult, CloudLoginResult.class);

                // Passing empty account and password makes the account fall back to the result's
                // mobile. It also lets the supplied token fill in when the reply has none.
                processLoginResult(nheResult, "", "", token);

                if (callback != null) {
                    CloudLoginResult extend = (CloudLoginResult) GsonUtils.gsonToModel(strResult, (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                    callback.onResponse((T) extend);
                }
            }
        });
    }

    @Override
    public <T extends ThirdPartLoginResult> void loginByThird(String account, final String login_type, JSONObject extra, final CLCallback<T> callback) {
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("client_id", mConfig.getValue("product_key"));
            jRequest.put("account", account);
            jRequest.put("login_type", login_type);
            // org.json drops the key when extra is null, so the field is then absent from the
            // signed text.
            jRequest.put("extra", extra);
            jRequest.put("sig", signature(jRequest.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "loginByThird error", e);
        }
        requestAsync(mDns.getCloudServer(), URL_CLOUD_LOGIN_BY_THIRD, jRequest.toString(), new CLCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                String strResult = GsonUtils.toJson(result);

                // The login data sits inside the third-party result's getData(). A null data
                // object is then ignored by processLoginResult.
                ThirdPartLoginResult nheResult = GsonUtils.gsonToModel(strResult, ThirdPartLoginResult.class);
                if (nheResult != null) {
                    processLoginResult(nheResult.getData(), account, "", "");

                    if (callback != null) {
                        // Parsed straight to Class<T>, so unlike the other logins there is no cast
                        // through CloudLoginResult; the same generic-interface rule holds.
                        T extend = GsonUtils.gsonToModel(strResult, (Class<T>) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                        callback.onResponse(extend);
                    }
                } else {
                    // A reply that does not parse as ThirdPartLoginResult reaches the caller as
                    // null.
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        });
    }

    @Override
    public <T extends CloudRegisterResult> void register(String account, String password, String check_code, int person_tag, int countryCode, CLCallback<T> callback) {
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("client_id", mConfig.getValue("product_key"));
            jParams.put("device_id", mConfig.getValue("device_uuid"));
            String is_send_email;
            // An empty or null check code selects email registration, with direct_activate "false"
            // and is_send_email "1". Any other code, such as "1234", selects mobile registration,
            // with the code sent, direct_activate "true" and is_send_email "0".
            if (TextUtils.isEmpty(check_code)) {
                jParams.put("email", account);
                jParams.put("direct_activate", "false");
                is_send_email = "1";
            } else {
                jParams.put("mobile", account);
                jParams.put("check_code", check_code);
                jParams.put("direct_activate", "true");
                is_send_email = "0";
            }
            jParams.put("is_send_email", is_send_email);
            // Accounts 2 to 254 characters long are used as the username; null or a one-character
            // "a" becomes "Undefined".
            jParams.put("username", account == null || account.length() < 2 || account.length() > 254 ? "Undefined" : account);
            jParams.put("password", password);
            jParams.put("locale", LocaleUtils.getLocale());

            jParams.put("person_tag", person_tag);

            if (countryCode != -1) {
                jParams.put("countryCode", countryCode);
            }

            // Must stay last, since it signs the JSON text of all fields put above.
            jParams.put("sig", signature(jParams.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(TAG, "registerNotice error", e);
        }
        // The caller's callback is passed straight through, so registration neither parses the
        // result nor updates account info.
        requestAsync(mDns.getCloudServer(), URL_CLOUD_REGISTER, jParams.toString(), callback);
    }

    /**
     * Locking on this stops two first calls from each creating a configuration and losing one
     * value. It always returns true. History and Option read a "token" key from their own
     * mAccountConfig in getCommonParams.
     */
    @Override
    public boolean setAccountParams(String key, String value) {
        synchronized (this) {
            if (mAccountConfig == null) {
                mAccountConfig = new BaseConfiguration();
            }
            mAccountConfig.setString(key, value);
            return true;
        }
    }

    @Override
    public boolean setConfig(String key, String value) {
        return setConfigParams(key,value);
    }
}
