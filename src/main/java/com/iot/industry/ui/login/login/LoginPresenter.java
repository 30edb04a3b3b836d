package com.iot.industry.ui.login.login;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.task.login.LoginCloudCallback;
import com.bradevio.clhttpclient.api.model.AccountInfo;

/**
 * This is a presenter class when user login success and fail, the callback can handler the login
 * result.
 *
 */
@SuppressWarnings({"WeakerAccess"})
public class LoginPresenter extends BaseLoginPresenter {


    // The base constructor calls setPresenter on the view, so the view is bound as soon as this
    // returns.
    LoginPresenter(@NonNull LoginContract.View loginView) {
        super(loginView);
    }

    /**
     * Logs in with a cloud token.
     *
     * @param uid   user id
     * @param token cloud token.
     */
    @Override
    public void loginWithToken(String uid, String token) {
        // No password is sent here, so the login relies on the token alone. Each call gets its own
        // callback.
        ASCManager.Login(uid, null, token, new LoginCallback());
    }

    /**
     * Login to cloud.
     *
     * @param account     user name.
     * @param psd         user password
     * @param countryCode the user country code
     * @param defaultPros not used by this presenter.
     */
    @Override
    public void loginWithAccount(String account, String psd, int countryCode, boolean defaultPros) {

        // No token is sent here, so the login relies on the password. The boolean parameter is
        // never passed on, so the automatic and manual login paths send the same request.
        ASCManager.Login(account, psd, null, countryCode,
                new LoginCallback());
    }

    @Override
    public void processActivityIntent(Intent intent) {
        // Has no behaviour of its own; the base class does nothing with the intent.
        super.processActivityIntent(intent);
    }

    @Override
    public void start() {
        // Only the base logging runs.
        super.start();
    }

    /**
     * This inner class handles the response of the login request and passes the result on to
     * the view.
     */
    private class LoginCallback implements LoginCloudCallback {

        /**
         * This function handler the login result.
         *
         * @param type        login result code.
         * @param accountInfo account info.
         */
        @Override
        public void onLoginCloudCompleted(int type, AccountInfo accountInfo) {
            // Every result code goes straight to the view without filtering; the view decides what
            // counts as success.
            mLoginView.showLoginResult(type, accountInfo);
        }
    }

}
