/*
 * A single static switch; LOG_ENABLE is public and mutable, so any class can turn every renderer
 * trace, written at verbose level, on or off at once.
 */
package com.iot.industry.uitls.qrcode.render.extra;

import android.util.Log;

/**
 * Trace log of the GL renderers, switched on and off as one.
 */
public class CLRenderLog {

    public static boolean LOG_ENABLE = true;

    public static void trace(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }
}
