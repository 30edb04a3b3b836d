package com.privivel.delegate.task.login;

import com.bradevio.clhttpclient.api.model.AccountInfo;

/**
 * 登录云端的回调
 */
public interface LoginCloudCallback {

    /**
     * 登录操作结束的回调方法
     *
     * @param result      0：成功，其它：失败
     * @param accountInfo 账户信息
     */
    void onLoginCloudCompleted(int result, AccountInfo accountInfo);
}
