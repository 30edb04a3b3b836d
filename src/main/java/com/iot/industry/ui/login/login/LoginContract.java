package com.iot.industry.ui.login.login;

import android.content.Intent;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.bradevio.clhttpclient.api.model.AccountInfo;

/**
 * Contract between the login fragment and its presenter; each side holds a reference to the other.
 */
interface LoginContract {

    /**
     * Display callbacks the presenter uses to drive the login screen.
     */
    interface View extends BaseView<Presenter> {


        void hideLoadingView();

        /**
         * Receives the raw result code from the login request, along with the account info that
         * came back with it.
         */
        void showLoginResult(int resultCode, AccountInfo accountInfo);

        void showPasswordChangeByAnotherOneDialog();

        void showLoadingView();

        void showAccountDeletedDialog();

        /**
         * The country which user select is not support, need show tip.
         */
        void showCountryNotSupportTip();

        void hideRegisterView();

    }

    /**
     * Login actions the view hands off; the view calls start and processActivityIntent once while
     * it is being built.
     */
    interface Presenter extends BasePresenter {

        /**
         * Logs in with account and password.
         *
         * @param account         user name.
         * @param psd             user password
         * @param countryCode     the user country code
         * @param createCloudUser login flag passed on by the caller.
         */
        void loginWithAccount(String account, String psd, int countryCode, boolean createCloudUser);

        /**
         * Logs in with a cloud token.
         *
         * @param uid   user id
         * @param token cloud token.
         */
        void loginWithToken(String uid, String token);

        /**
         * Handles the intent of the hosting activity.
         *
         * @param intent activity intent.
         */
        void processActivityIntent(Intent intent);

        /**
         * Start work.
         */
        void start();
    }
}
