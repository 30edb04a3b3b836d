/*
 * Forwards the clsdk log calls to CLLog, so clsdk messages follow the same log level setting.
 */
package com.v2.clsdk.common;

import com.v2.nhe.common.CLLog;

/**
 * Logger of the older clsdk classes, kept in use by CameraInfo; it writes through the SDK's
 * CLLog, so the same level applies.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        CLLog.d(tag, msg);
    }

    /**
     * Logs a caught exception with a note on where it happened.
     */
    public static void error(String tag, Throwable tr, String msg) {
        // CLLog takes the message before the throwable, the reverse of this method's parameters.
        CLLog.e(tag, msg, tr);
    }
}
