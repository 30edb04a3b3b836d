/*
 * Static logging front for the whole SDK, where one shared level decides which debug calls reach
 * logcat.
 */
package com.v2.nhe.common;

import android.util.Log;

/**
 * SDK logger: android.util.Log behind one debug level. Errors, warnings and info always go out;
 * debug lines need level 1 or more and very verbose ones (vv) level 2 or more. The same level is
 * handed to the native player and buffers, which read anything above 0 as "log".
 */
public class CLLog {

    /**
     * Starts at 0, so only i, w, e and info are written until setLogLevel raises it. For example,
     * level 1 adds d, and level 2 adds vv as well.
     */
    private static int sLogLevel = 0;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /**
     * Returns the same value as getLogLevel.
     */
    public static int getPlayerLogLevel() {
        return sLogLevel;
    }

    public static void vv(String tag, String msg) {
        if (sLogLevel >= 2) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogLevel >= 1) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logs a caught exception with a note on where it happened.
     */
    public static void info(String tag, Throwable tr, String msg) {
        // Logs at info level like i(tag, msg, tr), but takes the throwable as its second argument,
        // so check the order when switching between them.
        Log.i(tag, msg, tr);
    }
}
