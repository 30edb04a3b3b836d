/*
 * Holds a screen-bright wake lock from setAlways until clear, using one lock object created per
 * helper and reused across calls.
 */
package com.iot.industry.business.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a video plays (a wake lock held until cleared).
 */
public class WakeupHelper {
    private static final String TAG = "IPCam:WakeupHelper";

    private final PowerManager.WakeLock mWakeLock;

    public WakeupHelper(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, TAG);
        // The lock is not reference counted, so several setAlways calls are undone by a single
        // clear.
        mWakeLock.setReferenceCounted(false);
    }

    /**
     * Holds the screen on until {@link #clear()}.
     */
    public void setAlways() {
        mWakeLock.acquire();
    }

    public void clear() {
        // Calling clear when nothing is held does nothing, so it can be called repeatedly.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
