/*
 * Static facade over android.util.Log. Single-message methods log under the shared sTag, and the
 * forms with a tag argument use that tag instead. setTag is package-private, so only code in this
 * package, such as LoggerManager, can change the common tag.
 */
package com.iot.common.logger;

import android.util.Log;

/**
 * App-wide log facade over android.util.Log. Calls without a tag use the common tag, which
 * LoggerManager.init sets.
 */
public class Logger {

    /**
     * Default tag until LoggerManager.init replaces it.
     */
    private static String sTag = "IPCam";

    private Logger() {
    }

    static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        Log.d(sTag, msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(sTag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Takes the throwable before the message, the reverse of Log.i's argument order.
     */
    public static void i(String tag, Throwable tr, String msg) {
        Log.i(tag, msg, tr);
    }

    public static void w(String msg) {
        Log.w(sTag, msg);
    }

    public static void e(String msg) {
        Log.e(sTag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(sTag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
