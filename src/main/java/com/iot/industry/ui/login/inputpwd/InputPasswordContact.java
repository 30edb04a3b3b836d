/*
 * Pairs the presenter and view contracts for the password-entry screen. The shown presenters
 * implement start and showNextPage by calling either the register or the reset methods of the
 * view.
 */
package com.iot.industry.ui.login.inputpwd;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;

public interface InputPasswordContact {

    interface InputPasswordPresenter extends BasePresenter {

        void showNextPage();

        void start();
    }

    interface InputPasswordView extends BaseView<InputPasswordPresenter> {

        void initRegisterAccountView();

        void initResetPasswordView();

        void finishRegisterAccount();

        void finishResetPassword();
    }
}
