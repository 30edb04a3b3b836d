/*
 * Callbacks the hosting activity implements so that fragments can show dialogs and pass back
 * integer result codes for login, registration, verification, resend-email and password reset.
 * BaseResizeFragment picks it up in onAttach.
 */
package com.privivel.delegate.base;

import com.bradevio.clhttpclient.api.model.AccountInfo;

/**
 * 将fragment和activity进行解耦
 */
public interface OnFragmentInteractionListener {

    void showWarningAlertDialog(String title, String msg);

    void showNetInvalidDialog();

    public void processLoginResult(int nResult, AccountInfo aInfo);

    void processRegisterAccountResult(int nResult, AccountInfo aInfo);

    void processGetVerificationResult(int nResult);

    void processResendEmailResult(int nResult);

    void processResetPasswordResult(int nResult);

}
