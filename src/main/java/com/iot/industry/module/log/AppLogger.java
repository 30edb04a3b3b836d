/*
 * Static helpers that write info (log) or verbose (trace) messages through android.util.Log; the
 * private constructor keeps the class from being instantiated.
 */
package com.iot.industry.module.log;

import android.util.Log;

/**
 * App log facade over android.util.Log: calls without a tag use the common app tag.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void trace(String msg) {
        Log.v(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, msg);
    }
}
