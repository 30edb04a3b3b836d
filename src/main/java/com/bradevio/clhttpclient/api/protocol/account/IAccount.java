/*
 * Gathers in one interface the methods that the session, option and history interfaces declare
 * separately, so one implementation can serve every account call. The one exception is
 * setRequestId, which only ISession has. Every request reports through a typed callback and
 * returns nothing.
 */
package com.bradevio.clhttpclient.api.protocol.account;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.ThirdPartLoginResult;
import com.bradevio.clhttpclient.api.model.UserLoginLogResult;

import org.json.JSONObject;

/**
 * The account module as the SDK sees it: session, password options and login history in one.
 */
public interface IAccount {

    <T extends CloudLoginResult> void login(String account, String password, int loginType, int countryCode, CLCallback<T> callback);

    <T extends CloudLoginResult> void login(String token, String type, JSONObject params, CLCallback<T> callback);

    <T extends CloudRegisterResult> void register(String account, String password, String checkCode, int personTag, int countryCode, CLCallback<T> callback);

    <T extends ThirdPartLoginResult> void loginByThird(String token, String loginType, JSONObject params, CLCallback<T> callback);

    <T extends UserLoginLogResult> void getLoginDetails(long pageSize, long pageNum, CLCallback<T> callback);

    <T extends UserLoginLogResult> void getDeviceLoginDetails(long pageSize, long pageNum, CLCallback<T> callback);

    <T extends CloudRequestResult> void resetPasswordByMobile(String mobile, String password, String checkCode, int countryCode, CLCallback<T> callback);

    <T extends EsdRequestResult> void forgotPwd(String email, String langCode, CLCallback<T> callback);

    <T extends EsdRequestResult> void updatePwd(String email, String newPassword, String oldPassword, String resourceId, int countryCode, CLCallback<T> callback);

    /**
     * Synchronous, unlike the requests: it returns a boolean at once instead of reporting through
     * a callback.
     */
    boolean setAccountParams(String key, String value);

    /**
     * A second keyed string setting, kept apart from the account parameters, that also returns a
     * boolean right away.
     */
    boolean setConfig(String key, String value);
}
