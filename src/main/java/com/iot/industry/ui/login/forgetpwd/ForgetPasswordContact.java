/*
 * Pairs the presenter and view contracts for the forget-password screen. The shown presenters
 * implement start and showNextPage by calling the matching phone or email methods of the view.
 */
package com.iot.industry.ui.login.forgetpwd;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;

public interface ForgetPasswordContact {

    interface ForgetPasswordPresenter extends BasePresenter {

        void showNextPage();

        void start();
    }

    interface ForgetPasswordView extends BaseView<ForgetPasswordPresenter> {
        void initPhoneNumberView();

        void initEmailView();

        void resetPhonePassword();

        void resetEmailPassword();
    }
}
