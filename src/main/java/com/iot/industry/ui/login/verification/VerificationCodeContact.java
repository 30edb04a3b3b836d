/*
 * Contract for the verification-code screen. Each presenter type maps next-page and resend onto
 * the view's register or reset-password methods, and the view receives its presenter through
 * setPresenter.
 */
package com.iot.industry.ui.login.verification;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;

public interface VerificationCodeContact {
    interface VeficationPresenter extends BasePresenter {
        void showNextPage();

        void resendVerification();
    }

    interface VerificationView extends BaseView<VeficationPresenter> {
        void showResetPasswordPage();

        void showRegisterPasswordPage();

        void resendRegisterVerification();

        void resendResetPasswordVerification();

    }
}
