/*
 * Forwards the view's requests to ASCManager and hands each asynchronous result back to the view
 * with its response code unchanged. The constructor registers itself through setPresenter, so
 * creating an instance is enough to wire the pair.
 */
package com.iot.industry.ui.login.email;

import android.support.annotation.NonNull;

import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.task.email.SendActivateMailTask;
import com.privivel.delegate.task.login.LoginCloudCallback;
import com.bradevio.clhttpclient.api.model.AccountInfo;

public class ConfirmEmailPresenter implements ConfirmEmailContract.Presenter {
    private final ConfirmEmailContract.View mView;

    public ConfirmEmailPresenter(@NonNull ConfirmEmailContract.View view) {
        mView = view;
        // Registration happens inside the constructor, so the view has its presenter as soon as
        // this returns.
        view.setPresenter(this);
    }

    @Override
    public void login(String account, String password, String deviceToken) {
        ASCManager.Login(account, password, null, new LoginCloudCallback() {
            @Override
            public void onLoginCloudCompleted(int rspCode, AccountInfo accountInfo) {
                // Called for every outcome despite the method name; the view tells success from
                // failure by rspCode.
                mView.loginSuccessResult(rspCode, accountInfo);
            }
        });
    }

    @Override
    public void sendActivateMail(String account) {
        ASCManager.sendActivateMail(account, new SendActivateMailTask.CloudSendActivateMailCallback() {
            @Override
            public void onSendActivateMailCompleted(int rspCode) {
                // As with login, failures also come through here, distinguished only by rspCode.
                mView.sendActivateMailSuccessResult(rspCode);
            }
        });
    }
}
