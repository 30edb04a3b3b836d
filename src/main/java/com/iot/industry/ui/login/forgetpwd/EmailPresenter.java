/*
 * Email variant of the forget-password presenter. Constructing it registers it with the view. Its
 * start sets the input up for an email address, and its next step asks the view for an email
 * reset.
 */
package com.iot.industry.ui.login.forgetpwd;

import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordPresenter;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordView;

public class EmailPresenter implements ForgetPasswordPresenter {

    private ForgetPasswordView mView;

    EmailPresenter(ForgetPasswordView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initEmailView();
    }

    @Override
    public void showNextPage() {
        mView.resetEmailPassword();
    }
}
