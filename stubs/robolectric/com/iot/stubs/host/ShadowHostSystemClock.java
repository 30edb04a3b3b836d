package com.iot.stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host stand-in (Robolectric shadow) for SystemClock: on a device SystemClock.sleep waits, while
 * Robolectric's only moves its clock on, so a background loop that asks the cloud every few
 * seconds (the add page's camera check) asks without pause and its requests hold up every other
 * one. Here a thread other than the main thread waits the whole time (an interrupt does not cut it
 * short, as on a device) before the clock moves on; the main thread, whose looper the test drives,
 * keeps Robolectric's.
 */
@Implements(SystemClock.class)
public class ShadowHostSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main thread it only advances Robolectric's clock and returns at once, while
        // Android's SystemClock.sleep would block that thread too.
        if (!Looper.getMainLooper().isCurrentThread()) {
            long end = System.currentTimeMillis() + millis;
            boolean interrupted = false;
            for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
