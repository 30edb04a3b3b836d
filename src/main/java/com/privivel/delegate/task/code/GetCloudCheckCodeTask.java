/*
 * Asks the backend, through the ApiService singleton's smbChangePassword, to act on the stored
 * phone number, and reports the outcome through GetCloudCheckCodeCallback. The response handler
 * casts the result to ForgetPasswordResult and turns it into an int code, with -1 for no result.
 * It then passes that code to onEnd along with the phone number and password given to the
 * constructor, and clears the request id on CLInvocationHandler's shared session. Construct the
 * task with its callback, then call start() once per request.
 */
package com.privivel.delegate.task.code;

import com.privivel.delegate.api.ApiService;
import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.api.impl.account.CLInvocationHandler;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.GetCaptchaResult;

/**
 * 获取云端验证码task
 *
 */
public class GetCloudCheckCodeTask {

    private static final String TAG = "GetCloudCheckCodeTask";

    /**
     * 手机号
     */
    private String phoneNumber;
    /**
     * 密码
     */
    private String password;
    /**
     * 类型
     */
    private int type;

    private int countryCode;

    private GetCloudCheckCodeCallback callback;

    /**
     *
     * @param phoneNumber 手机号码
     * @param type 类型
     * @param callback 回调
     */
    public GetCloudCheckCodeTask(String phoneNumber, String password, int type, int countryCode, GetCloudCheckCodeCallback callback) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.type = type;
        this.callback = callback;
        this.countryCode = countryCode;
    }

    /**
     * 开始获取验证码
     */
    public void start() {
        // The log records phone, type and country code but leaves the password out.
        Logger.i(String.format("GetCloudCheckCodeTask start, phone=[%s], type=[%s], countryCode=[%s]",
                phoneNumber, type, countryCode));

        // 该回调创建后未被使用
        CLCallback<GetCaptchaResult> callback1 = new CLCallback<GetCaptchaResult>() {
            @Override
            public void onResponse(GetCaptchaResult getCaptchaResult) {
                Logger.i(String.format("GetCloudCheckCodeTask end, result=[%s]", getCaptchaResult));
                if (GetCloudCheckCodeTask.this.callback != null) {
                    int ret = getCaptchaResult == null ? -1 : getCaptchaResult.getCode();
                    GetCloudCheckCodeTask.this.callback.onEnd(ret, phoneNumber, password);
                    CLInvocationHandler.mSession.setRequestId("");
                }
            }
        };

        //修改密码
        ApiService.ApiServiceCallback callback2 = new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object result) {
                // The cast expects a ForgetPasswordResult or null; any other result type would
                // throw ClassCastException inside the callback.
                ForgetPasswordResult changePasswordResult = (ForgetPasswordResult) result;
                if (GetCloudCheckCodeTask.this.callback != null) {
                    // A null result becomes -1, so onEnd always receives a code even when no
                    // response body arrived.
                    int ret = changePasswordResult == null ? -1 : changePasswordResult.getCode();
                    GetCloudCheckCodeTask.this.callback.onEnd(ret, phoneNumber, password);
                    // The shared session's request id is cleared only when a task callback exists;
                    // with a null callback the response is dropped and the id is left as it was.
                    CLInvocationHandler.mSession.setRequestId("");
                }
            }
        };
        // Only the phone number goes into the request; the password is just carried back to the
        // caller in onEnd.
        ApiService.getInstance().smbChangePassword(phoneNumber, callback2);


    }


    /**
     * Receives the end of the request: ret is the server code or -1 for no result, and the phone
     * number and password come back exactly as they were passed to the constructor.
     */
    public interface GetCloudCheckCodeCallback {
        /**
         * 网络请求结束
         *
         * @param ret             网络请求结果
         * @param phoneNumber     用户输入的手机号
         * @param unncryptString  用户输入的密码
         */
        void onEnd(int ret, String phoneNumber, String unncryptString);
    }
}
