/*
 * Publishes the process's Application object through static getters. getInstance, getContext and
 * getAppContext all return that same object, which is null until attachBaseContext runs.
 * APP_STATUS is a static shared with other screens and starts at -1 in every new process.
 */
package com.iot.common;

import android.app.Application;
import android.content.Context;

import com.iot.industry.BuildConfig;

/**
 * Base Application: holds the running instance and its context for code that has no Context of
 * its own. The app's com.iot.industry.IPCamApplication extends it and does the SDK and module
 * setup itself.
 */
public class IPCamApplication extends Application {

    /**
     * Taken from the generated BuildConfig, so it matches the id of the build being run.
     */
    public static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;

    /**
     * -1 until the launcher finishes a normal start and sets 1. A process that the system
     * recreated straight into another screen still reads -1, and BaseActivity then restarts the
     * app from the launcher.
     */
    public static int APP_STATUS = -1;

    private static IPCamApplication sInstance;

    public static IPCamApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set as soon as the base context exists, so code run during attach can use getContext.
        sInstance = this;
    }
}
