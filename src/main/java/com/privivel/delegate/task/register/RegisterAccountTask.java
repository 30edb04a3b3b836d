/*
 * Registers a new cloud account either by phone number with a verification code or by email, then
 * reports the outcome through a caller-supplied callback. One of two constructors fills either the
 * phone or the email fields. start() takes the phone path when a phone number is present and
 * otherwise the email path, passing innerCallback to the IOT register call. innerCallback forwards
 * the server's result code with the account info then held by CloudManager, or -1 with null info
 * when no response arrives.
 */
package com.privivel.delegate.task.register;

import android.text.TextUtils;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.impl.account.CLInvocationHandler;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.CloudRegisterResult;
import com.bradevio.iot.IOT;

public class RegisterAccountTask {
    private final String TAG = "RegisterAccountTask";

    /**
     * Required: when it is null, start() only logs and sends nothing.
     */
    private final CloudRegisterCallback mCallback;
    private String email;
    private String phoneNumber;
    private String password;
    private String checkCode;
    private int subscribe;
    private int countryCode;

    /**
     * Email registration; phoneNumber and checkCode stay null, so start() takes the email path.
     */
    public RegisterAccountTask(String email, String password, int subscribe, int countryCode, CloudRegisterCallback mCallback) {
        this.email = email;
        this.password = password;
        this.subscribe = subscribe;
        this.countryCode = countryCode;
        this.mCallback = mCallback;
    }

    /**
     * Phone registration; a non-empty phoneNumber makes start() send this number together with
     * checkCode.
     */
    public RegisterAccountTask(String phoneNumber, String password, String checkCode, int subscribe, int countryCode, CloudRegisterCallback mCallback) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.checkCode = checkCode;
        this.subscribe = subscribe;
        this.countryCode = countryCode;
        this.mCallback = mCallback;
    }

    private CLCallback<CloudRegisterResult> innerCallback = new CLCallback<CloudRegisterResult>() {
        @Override
        public void onResponse(CloudRegisterResult response) {
            if (response != null) {
                Logger.i("Register to cloud info: result=[" + response.getCode() + "],"
                        + "email=[" + response.getEmail() + "], phone=[" + response.getMobile() + "],"
                        + "status=[" + response.getStatus() + "], space=[" + response.getSpace() + "]");
                mCallback.onRegisterCompleted(response.getCode(), CloudManager.getInstance().getAccountInfo());
                // The shared session's request id is cleared only after a non-null response has
                // been handed on; the null branch leaves it untouched.
                CLInvocationHandler.mSession.setRequestId("");
            } else {
                Logger.i("Register to cloud result is null");
                // A missing response is reported as code -1 with no account info.
                mCallback.onRegisterCompleted(-1, null);
            }
        }
    };

    public void start() {
        if (mCallback == null) {
            Logger.i("Register callback is null");
            return;
        }
        // The verification code is masked so it does not end up in the logs
        String loggedCode = TextUtils.isEmpty(checkCode) ? checkCode : "***";
        // An empty or null code, as on the email path, is logged unchanged; any other code shows
        // as ***.
        Logger.i(String.format("Register to cloud start: email=[%s], phone=[%s], code=[%s], subscribe=[%s]", email, phoneNumber, loggedCode, subscribe));
        // A non-empty phone number takes precedence over an email; the email path sends an empty
        // check code.
        if (!TextUtils.isEmpty(phoneNumber))
            IOT.getInstance().register(phoneNumber, password, checkCode, 2, countryCode, innerCallback);
        else
            IOT.getInstance().register(email, password, "", 2, countryCode, innerCallback);
    }

    public interface CloudRegisterCallback {
        public void onRegisterCompleted(int code, AccountInfo info);
    }
}
