/*
 * Timer task that, when it fires, asks the activity lifecycle manager to exit the app with code 0.
 */
package com.iot.industry.ui.login.login;

import com.iot.common.manager.ActivityLifeCallbackManager;

import java.util.TimerTask;

class ExitAppTask extends TimerTask {

    final LoginResizeFragment fragment;


    ExitAppTask(LoginResizeFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void run() {
        ActivityLifeCallbackManager.getInstance().exitApp(0);
    }
}
