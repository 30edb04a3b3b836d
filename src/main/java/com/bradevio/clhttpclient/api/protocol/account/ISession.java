/*
 * Declares two login forms, by account and password or by token with JSON params, plus third-party
 * login and registration. All of them report through typed callbacks.
 */
package com.bradevio.clhttpclient.api.protocol.account;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.clhttpclient.api.model.ThirdPartLoginResult;

import org.json.JSONObject;

/**
 * Login and registration requests of the account module.
 */
public interface ISession {

    <T extends CloudLoginResult> void login(String account, String password, int loginType, int countryCode, CLCallback<T> callback);

    <T extends CloudLoginResult> void login(String token, String type, JSONObject params, CLCallback<T> callback);

    <T extends ThirdPartLoginResult> void loginByThird(String account, String loginType, JSONObject extra, CLCallback<T> callback);

    <T extends CloudRegisterResult> void register(String account, String password, String checkCode, int personTag, int countryCode, CLCallback<T> callback);

    boolean setAccountParams(String key, String value);

    boolean setConfig(String key, String value);

    /**
     * Only ISession declares this; IAccount has no request id setter.
     */
    void setRequestId(String requestId);
}
