/*
 * Lazily builds a Handler bound to the main looper under the class lock and hands the same
 * instance to every caller, from any thread.
 */
package com.iot.common.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one Handler on the main thread that callers share, so removeCallbacks finds what
 * another caller posted.
 */
public class HandlerManager {

    private static Handler sMainThreadHandler;

    private HandlerManager() {
    }

    public static synchronized Handler getMainThreadHandler() {
        // Rebuilt when the main looper is replaced, as happens between Robolectric tests.
        if (sMainThreadHandler == null || sMainThreadHandler.getLooper() != Looper.getMainLooper()) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sMainThreadHandler;
    }
}
