/*
 * Builds one activity intent from the tapped notification's extras and starts it from the
 * application context; the login check picks the target and its flags.
 */
package com.iot.industry.module.upns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iot.common.IPCamApplication;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.splash.SplashActivity;
import com.privivel.delegate.manager.ASCManager;

/**
 * Hands a tapped push notification's extras to the device tab, which reads them (".src",
 * ".EventStartTime", ".UpnsRingCallType", "COMMON_MSG_URL") and opens the player or page: while
 * logged in the running home screen takes them (onNewIntent), otherwise the launcher starts the
 * app with them and passes them on through the login.
 */
public class PushHelper {

    public static void handleExtras(Bundle extras) {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed on both
        // paths.
        Context context = IPCamApplication.getContext();
        Intent intent;
        if (ASCManager.isLogin()) {
            intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running home screen and removes the screens above
            // it, instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The same extras go to either target unchanged.
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
