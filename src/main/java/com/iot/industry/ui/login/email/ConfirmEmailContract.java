/*
 * Pairs the email-confirmation screen with its presenter: the presenter logs in and resends the
 * activation mail, and the view gets each result as a response code.
 */
package com.iot.industry.ui.login.email;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.bradevio.clhttpclient.api.model.AccountInfo;

public class ConfirmEmailContract {
    interface Presenter extends BasePresenter {
        void login(String account, String password, String deviceToken);

        void sendActivateMail(String account);
    }

    interface View extends BaseView<Presenter> {
        void loginSuccessResult(int rspCode, AccountInfo info);

        void sendActivateMailSuccessResult(int rspCode);
    }
}
