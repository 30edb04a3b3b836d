/*
 * Asks the IOT singleton to send an activation email to the given address and passes the result
 * code to CloudSendActivateMailCallback. A missing result is reported as -1, and the outcome is
 * logged whether or not a callback was supplied.
 */
package com.privivel.delegate.task.email;

import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.iot.IOT;

public class SendActivateMailTask {
    private final String TAG = "RegisterAccountTask";
    /**
     * 结束回调
     */
    private final CloudSendActivateMailCallback mCallback;

    private String email;


    public SendActivateMailTask(String email, CloudSendActivateMailCallback callback) {
        this.email = email;
        this.mCallback = callback;
    }

    /**
     * 开始发送激活邮件
     */
    public void start() {
        Logger.i(String.format("sendActivateMail start: email=[%s]", email));
        IOT.getInstance().sendActivateEmail(email, new CLCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                // The same null-to-minus-one mapping is used here and in the callback, so the log
                // and the reported code always agree.
                Logger.i("sendActivateMail end, result=" + (result == null ? -1 : result.getCode()));
                // With no callback, the result is only logged.
                if (mCallback != null) {
                    int ret = result == null ? -1 : result.getCode();
                    mCallback.onSendActivateMailCompleted(ret);
                }
            }
        });
    }

    public interface CloudSendActivateMailCallback {
        /**
         * 请求邮箱验证完成
         */
        void onSendActivateMailCompleted(int ret);
    }
}
