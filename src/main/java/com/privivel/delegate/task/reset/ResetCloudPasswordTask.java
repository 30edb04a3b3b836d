/*
 * Resets a cloud account password using a mobile number and verification code, then hands the
 * server's result code to an optional callback. start() sends one request, and its response
 * handler turns a null result into -1 before logging and reporting it.
 */
package com.privivel.delegate.task.reset;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.iot.IOT;

public class ResetCloudPasswordTask {

    private final String phone;
    private final String password;
    private final String checkCode;
    private final int countryCode;
    private final ResetCloudPasswordCallback callback;


    public interface ResetCloudPasswordCallback {
        void onEnd(int result);
    }

    public ResetCloudPasswordTask(String phonenumber, String password, String checkCode, int countryCode, ResetCloudPasswordCallback callback) {
        this.phone = phonenumber;
        this.password = password;
        this.checkCode = checkCode;
        this.countryCode = countryCode;
        this.callback = callback;
    }

    public void start() {
        IOT.getInstance().resetPasswordByMobile(phone, password, checkCode, countryCode, new CLCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                // Starts at -1 so that a null response still produces a result code.
                int iResult = -1;
                if (result != null) {
                    iResult = result.getCode();
                }
                Logger.i(String.format("reset password end, result=[%s]", iResult));
                // The callback may be null; the request is still sent and its result is only
                // logged.
                if (callback != null) {
                    callback.onEnd(iResult);
                }
            }
        });
    }

}
