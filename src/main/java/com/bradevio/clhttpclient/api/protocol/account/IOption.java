package com.bradevio.clhttpclient.api.protocol.account;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;

/**
 * Password recovery and change requests of the account module.
 */
public interface IOption {

    <T extends EsdRequestResult> void forgotPwd(String email, String langCode, CLCallback<T> callback);

    <T extends EsdRequestResult> void updatePwd(String email, String newPassword, String oldPassword, String resourceId, int countryCode, CLCallback<T> callback);

    <T extends CloudRequestResult> void resetPasswordByMobile(String mobile, String password, String checkCode, int countryCode, CLCallback<T> callback);
}
