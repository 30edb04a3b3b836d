/*
 * Phone variant of the forget-password presenter. Constructing it registers it with the view. Its
 * start sets up the account input, and its next step asks the view for a verification-code reset.
 */
package com.iot.industry.ui.login.forgetpwd;

import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordPresenter;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordView;

public class PhoneNumberPresenter implements ForgetPasswordPresenter {

    private ForgetPasswordView mView;

    PhoneNumberPresenter(ForgetPasswordView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initPhoneNumberView();
    }

    @Override
    public void showNextPage() {
        mView.resetPhonePassword();
    }
}
