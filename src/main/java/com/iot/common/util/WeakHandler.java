/*
 * Binds to the main looper whatever thread constructs it, so every message is handled on the UI
 * thread by the callback given here.
 */
package com.iot.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread Handler that hands each message to a Handler.Callback. The callback is held
 * strongly, since some owners pass an anonymous one that nothing else references; owners call
 * removeCallbacksAndMessages(null) when they go away, so no queued message keeps them alive.
 */
public class WeakHandler extends Handler {

    public WeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
