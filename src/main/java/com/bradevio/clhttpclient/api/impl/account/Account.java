/*
 * Declares account operations whose method bodies here are empty, with setAccountParams returning
 * false. Callers are expected to obtain an instance through createRequest instead of the
 * constructor, which is private. createRequest hands Account.class, the DNS source and the
 * configuration to CLInvocationHandler.createInstance and returns whatever IAccount that produces.
 * The only member with real behaviour of its own is setConfig, which forwards to
 * CLInvocationHandler.setConfig.
 */
package com.bradevio.clhttpclient.api.impl.account;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.ThirdPartLoginResult;
import com.bradevio.clhttpclient.api.model.UserLoginLogResult;
import com.bradevio.clhttpclient.api.protocol.account.IAccount;

import org.json.JSONObject;

public class Account implements IAccount {

    /**
     * Private, so code outside this class cannot construct Account directly and must go through
     * createRequest.
     */
    private Account() {
    }

    /**
     * Only Account.class, the DNS source and the configuration are passed to the handler, so the
     * returned object is built from those three inputs.
     */
    public static IAccount createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return CLInvocationHandler.createInstance(Account.class, dns, config);
    }

    @Override
    public <T extends CloudLoginResult> void login(String account, String password, int loginType, int countryCode, CLCallback<T> callback) {

    }


    @Override
    public <T extends CloudLoginResult> void login(String token, String action, JSONObject params, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRegisterResult> void register(String mobile, String password, String checkCode, int person, int countryCode, CLCallback<T> callback) {

    }

    @Override
    public <T extends ThirdPartLoginResult> void loginByThird(String token, String loginType, JSONObject params, CLCallback<T> callback) {

    }

    @Override
    public <T extends UserLoginLogResult> void getLoginDetails(long page_size, long page_num, CLCallback<T> callback) {

    }

    @Override
    public <T extends UserLoginLogResult> void getDeviceLoginDetails(long page_size, long page_num, CLCallback<T> callback) {

    }

    @Override
    public <T extends CloudRequestResult> void resetPasswordByMobile(String mobile, String password, String check_code, int countryCode, CLCallback<T> callback) {

    }

    @Override
    public <T extends EsdRequestResult> void forgotPwd(String email, String langcode, CLCallback<T> callback) {

    }

    /**
     * Always reports false and stores nothing.
     */
    @Override
    public boolean setAccountParams(String key, String value) {
        return false;
    }

    /**
     * Configuration is kept by CLInvocationHandler's static setConfig rather than by any field of
     * this class, which has none.
     */
    @Override
    public boolean setConfig(String key, String value) {
        return CLInvocationHandler.setConfig(key,value);
    }

    @Override
    public <T extends EsdRequestResult> void updatePwd(String newEmail, String newPassword, String oldPassword, String resourceID, int countryCode, CLCallback<T> callback) {

    }
}
