/*
 * Keeps the times of the last count taps in a ring buffer. Each tap overwrites one slot, and the
 * slot after it then holds the oldest of those count taps.
 */
package com.iot.industry.uitls;

import android.os.SystemClock;

/**
 * Counts taps and runs a task once the given number of taps falls within the given time window
 * (a hidden gesture such as ten taps in five seconds).
 */
public class ClickNotifier {

    public interface OnTriggerTask {
        void onTrigger();
    }

    private final int mCount;
    private final int mWindowMs;
    private final OnTriggerTask mTask;
    private final long[] mClickTimes;
    private int mNext;

    public ClickNotifier(int count, int windowMs, OnTriggerTask task) {
        mCount = count;
        mWindowMs = windowMs;
        mTask = task;
        mClickTimes = new long[count];
    }

    /**
     * Records one tap; when the oldest of the last count taps is within the window, runs the task
     * and starts counting afresh.
     */
    public void onClick() {
        long now = SystemClock.elapsedRealtime();
        mClickTimes[mNext] = now;
        mNext = (mNext + 1) % mCount;
        long oldest = mClickTimes[mNext];
        // A zero slot means fewer than count taps since construction or the last trigger. Example
        // with count 3 and window 1000: taps at 100, 500 and 900 trigger on the third, since 900 -
        // 100 = 800 ≤ 1000; taps at 100, 500 and 1200 do not.
        if (oldest > 0 && now - oldest <= mWindowMs) {
            // Clearing every slot makes the next trigger need count fresh taps.
            for (int i = 0; i < mCount; i++) {
                mClickTimes[i] = 0;
            }
            mTask.onTrigger();
        }
    }
}
