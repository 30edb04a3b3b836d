/*
 * Runs a single timer for the native engine. TimerSetEx records the cookie, id, period and
 * interval, then posts a delayed fire message. handleMessage turns that message into a
 * TimerCallback call, while the pause and resume messages hold the timer back. Arming again
 * removes any pending fire, so each instance has at most one timer.
 */
package com.pelderex.MediaPlayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Timer the native player engine arms through CMMFMediaPlayer: message 10 fires the timer,
 * 11 pauses it and 12 resumes it. Subclasses receive the firing in TimerCallback.
 */
public abstract class MPTimer extends Handler {
    private static final int MSG_FIRE = 10;
    private static final int MSG_PAUSE = 11;
    private static final int MSG_RESUME = 12;

    private int mCookie;
    private int mTimerId;
    private boolean mPeriodic;
    private int mInterval;
    private boolean mArmed;
    private boolean mPaused;

    public MPTimer() {
        // Because the handler uses the main looper, TimerCallback runs on the main thread
        // whichever thread arms the timer.
        super(Looper.getMainLooper());
    }

    public abstract void TimerCallback(int msg, int userData);

    public int TimerSet(int timerCookie, int timerId, int millisecond) {
        return TimerSetEx(timerCookie, false, timerId, millisecond);
    }

    public int TimerSetEx(int timerCookie, boolean periodic, int timerId, int millisecond) {
        removeMessages(MSG_FIRE);
        mCookie = timerCookie;
        mTimerId = timerId;
        mPeriodic = periodic;
        mInterval = millisecond;
        mArmed = true;
        // If the timer is armed while paused, no fire is posted; the resume message posts it
        // later.
        if (!mPaused) {
            sendEmptyMessageDelayed(MSG_FIRE, millisecond);
        }
        return 0;
    }

    public int TimerCancel() {
        removeMessages(MSG_FIRE);
        mArmed = false;
        return 0;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FIRE:
                if (!mArmed || mPaused) {
                    break;
                }
                if (mPeriodic) {
                    // The next fire is posted before the callback runs, so the callback's run time
                    // does not stretch the period, and the callback can still cancel or rearm the
                    // timer.
                    sendEmptyMessageDelayed(MSG_FIRE, mInterval);
                } else {
                    mArmed = false;
                }
                // The id is passed as TimerCallback's msg and the cookie as its userData.
                TimerCallback(mTimerId, mCookie);
                break;
            case MSG_PAUSE:
                // A fire already queued stays queued. If it arrives while paused it is skipped,
                // and resume then posts a fresh full interval.
                mPaused = true;
                break;
            case MSG_RESUME:
                mPaused = false;
                if (mArmed && !hasMessages(MSG_FIRE)) {
                    sendEmptyMessageDelayed(MSG_FIRE, mInterval);
                }
                break;
            default:
                break;
        }
    }
}
