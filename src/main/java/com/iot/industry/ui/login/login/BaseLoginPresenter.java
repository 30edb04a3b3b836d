/*
 * Base login presenter that registers itself with its view when constructed and, on start, only
 * logs the OEM product key and the staging server-environment value. Intent handling and both
 * login methods do nothing here, so subclasses supply the actual login.
 */
package com.iot.industry.ui.login.login;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.logger.Logger;
import com.v2.nhe.dns.CLDNS;

public class BaseLoginPresenter implements LoginContract.Presenter {
    private static final String TAG = "BaseLoginPresenter";
    @NonNull
    final LoginContract.View mLoginView;

    BaseLoginPresenter(@NonNull LoginContract.View loginView) {
        mLoginView = loginView;
        // The view's presenter is set before the constructor returns, so callers need not pass it
        // on separately.
        mLoginView.setPresenter(this);
    }

    @Override
    public void start() {
        Logger.d("productKey is " + AppSetting.oem.getProductKey());
        Logger.d("ServerEnv.Stg is " + CLDNS.ServerEnv.Stg);
    }

    @Override
    public void processActivityIntent(Intent intent) {

    }


    @Override
    public void loginWithToken(String account, String cloudToken) {

    }

    @Override
    public void loginWithAccount(String account, String pwd, int countryCode, boolean cloudLogin) {

    }
}
