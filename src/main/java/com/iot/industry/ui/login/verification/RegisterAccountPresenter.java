/*
 * Registration flavour of the verification presenter. It attaches itself to the view on
 * construction and routes next-page and resend to the view's register methods.
 */
package com.iot.industry.ui.login.verification;

public class RegisterAccountPresenter implements VerificationCodeContact.VeficationPresenter{
    VerificationCodeContact.VerificationView mView;

    RegisterAccountPresenter(VerificationCodeContact.VerificationView mView){
        this.mView = mView;
        this.mView.setPresenter(this);
    }

    @Override
    public void showNextPage() {
        mView.showRegisterPasswordPage();
    }

    @Override
    public void resendVerification() {
        mView.resendRegisterVerification();
    }
}
