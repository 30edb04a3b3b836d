/*
 * Reset variant of the password-entry presenter. Constructing it registers it with the view. Its
 * start sets up the reset labels, and its next step asks the view to submit the new password.
 */
package com.iot.industry.ui.login.inputpwd;

import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordPresenter;
import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordView;

public class ResetPresenter implements InputPasswordPresenter{

    private InputPasswordView mView;

    public ResetPresenter(InputPasswordView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initResetPasswordView();
    }

    @Override
    public void showNextPage() {
        mView.finishResetPassword();
    }
}
