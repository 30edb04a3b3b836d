/*
 * Runs as the entry screen. It sets the launch flag and initializes the SDK only if IOT reports it
 * is not yet initialized. It reads the consent flag from the encrypted GeneralInfo preferences and
 * either forwards at once or waits for the dialog's positive button. jumpToLogin copies the
 * launching intent's extras so that whatever opened the app reaches the login screen, then
 * finishes itself so back never returns here.
 */
package com.iot.industry.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradevio.iot.IOT;
import com.iot.common.IPCamApplication;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.common.Common;
import com.iot.industry.business.manager.CLSDKManager;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.ui.login.LoginActivity;

/**
 * The launcher. It marks the process as started normally, sets up the SDK environment once per
 * process, asks for the privacy consent on the first launch and then hands over to the login
 * screen with the extras that opened it (a push or quick-call notification opens this screen too).
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity restarts the app from here unless the launcher has run.
        IPCamApplication.APP_STATUS = 1;
        if (!IOT.isInited()) {
            CLSDKManager.initSDKEnvironment();
        }
        // A missing key reads as false, so a fresh install always sees the dialog; nothing in this
        // class writes the flag.
        boolean agreed = EncryptPreference.getInstance(this, "GeneralInfo")
                .getBoolean(Common.Preference_SHOW_PRIVACY_POLICY, false);
        if (agreed) {
            jumpToLogin();
        } else {
            // Disagreeing exits the app inside DialogManager.
            DialogManager.showPrivacyPolicy(this, new DialogManager.OnPositiveCallback() {
                @Override
                public void callback() {
                    jumpToLogin();
                }
            });
        }
    }

    private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity reads .src, .startresult, .EventStartTime, .UpnsRingCallType,
        // common_notification_reply_type and COMMON_MSG_URL from these and passes them on.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // CLEAR_TOP removes any screens above a login screen already in this task instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
