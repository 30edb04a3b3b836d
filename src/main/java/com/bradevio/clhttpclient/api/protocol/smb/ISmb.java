package com.bradevio.clhttpclient.api.protocol.smb;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.ChangePasswordResult;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;

/**
 * Business (smb/gb) account requests: login with the store users, logout and passwords.
 */
public interface ISmb extends IBaseConfig {

    <T extends SMBLoginResult> void gbLogin(String account, String password, String server, String clientId, String timestamp, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbLogout(String account, CLCallback<T> callback);

    <T extends ForgetPasswordResult> void smbForgetPassword(String account, CLCallback<T> callback);

    <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String verifyCode, String account, String type, CLCallback<T> callback);

    <T extends SMBRequestResult> void smbResetPassword(String account, String newPassword, String verifyCode, CLCallback<T> callback);

    <T extends ChangePasswordResult> void smbGbChangePassword(String token, String password, String newPassword, CLCallback<T> callback);
}
