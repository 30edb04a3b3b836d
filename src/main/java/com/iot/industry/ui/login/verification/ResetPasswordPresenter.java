/*
 * Password-reset flavour of the verification presenter. It attaches itself to the view on
 * construction and routes next-page and resend to the view's reset-password methods.
 */
package com.iot.industry.ui.login.verification;

public class ResetPasswordPresenter implements VerificationCodeContact.VeficationPresenter{
    VerificationCodeContact.VerificationView mView;

    ResetPasswordPresenter(VerificationCodeContact.VerificationView mView){
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void showNextPage() {
        mView.showResetPasswordPage();
    }

    @Override
    public void resendVerification() {
        mView.resendResetPasswordVerification();
    }
}
