/*
 * Logs in with a stored token through IOT.login. Unless stop() was called, the response is turned
 * into a code (-1 when missing), and a non-zero code sets ASCManager.Cloud_Status to 2. The
 * LoginCloudCallback then gets the code and CloudManager's account info exactly once.
 */
package com.privivel.delegate.task.login;

import com.privivel.delegate.manager.ASCManager;
import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.iot.IOT;

/**
 * 登录task
 *
 */
public class LoginWithTokenTask {

    private static final String TAG = "LoginWithTokenTask";

    /**
     * 登录 账号
     */
    private String account;
    private String token;
    /**
     * 登录 回调句柄
     */
    private LoginCloudCallback callback;
    /**
     * 是否已经停止 最后网络请求的执行？
     */
    private boolean isStop = false;

    public LoginWithTokenTask(String account, String token, LoginCloudCallback callback) {
        this.account = account;
        this.token = token;
        this.callback = callback;
    }


    /**
     * 启动登录
     */
    public void start() {
        Logger.i("LoginWithTokenTask start");
        // Only the token is sent; the account given to the constructor is not part of the request.
        IOT.getInstance().login(token, "", null, new CLCallback<CloudLoginResult>() {
            @Override
            public void onResponse(CloudLoginResult result) {
                // A stopped task drops the response silently, so the caller never hears back.
                if (isStop) {
                    return;
                }
                int ret = -1;
                if (result != null) {
                    ret = result.getCode();
                    Logger.d(String.format("LoginWithTokenTask, ret=[%s], account=[%s], des=[%s]",
                            result.getCode(), result.getUsername(), result.getDescription()));
                }
                // A missing result counts as failure too, because ret stays -1.
                if (ret != 0) {
                    ASCManager.Cloud_Status = 2;
                }

                if (callback != null) {
                    callback.onLoginCloudCompleted(ret, CloudManager.getInstance().getAccountInfo());
                    // Clearing the reference makes the notification one-shot.
                    callback = null;
                }
            }
        });
    }


    /**
     * Sets the flag checked by the response handler; the login request itself keeps running.
     */
    public void stop() {
        isStop = true;
    }
}
