/*
 * Register variant of the password-entry presenter. Constructing it registers it with the view.
 * Its start sets up the registration labels, and its next step asks the view to submit the new
 * account.
 */
package com.iot.industry.ui.login.inputpwd;

import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordPresenter;
import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordView;

public class RegisterPresenter implements InputPasswordPresenter {

    private InputPasswordView mView;
    public RegisterPresenter(InputPasswordView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initRegisterAccountView();
    }

    @Override
    public void showNextPage() {
        mView.finishRegisterAccount();
    }
}
