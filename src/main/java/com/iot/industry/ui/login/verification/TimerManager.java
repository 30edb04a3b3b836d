/*
 * Runs one resend countdown, shared through a lazily created instance. start posts a tick; each
 * tick decrements the static counter, reports it to the listener and reposts itself one second
 * later. At the end it reports completion and resets the counter to 90. A listener must be set
 * before start, because ticks call it unchecked.
 */
package com.iot.industry.ui.login.verification;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.iot.common.util.WeakHandler;

public class TimerManager {
    /**
     * Static and mutable; starting from 90, the first tick reports 89.
     */
    public static int LEFT_RESEND_TIME = 90;
    public static final int INIT_RESEND_TIME_COUNT = 90;
    private static final int SHOW_RESEND_TIME = 1;
    /**
     * Never assigned here, so it stays 0. The run ends on the 90th tick, which reports 0 about 89
     * seconds after start.
     */
    private static int END_RESEND_TIME ;

    private IVerificationListener listener;

    public IVerificationListener getListener() {
        return listener;
    }
    public void setListener(IVerificationListener listener) {
        this.listener = listener;
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_RESEND_TIME) {
                listener.onLeftCountMinus(--LEFT_RESEND_TIME);
                if (LEFT_RESEND_TIME == END_RESEND_TIME) {
                    listener.onMinusComplete();
                    // Resetting to 90 makes isVeirificationCountComplete true again.
                    LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mHandler.sendEmptyMessageDelayed(SHOW_RESEND_TIME, 1000);
                }
            }
            return true;
        }
    };

    private WeakHandler mHandler = new WeakHandler(callback);
    private static TimerManager sTimerManager;

    public Activity activity;

    /**
     * The first tick runs at once, and each call starts its own chain of ticks on the same
     * counter.
     */
    public void start() {
        mHandler.sendEmptyMessage(SHOW_RESEND_TIME);
    }



    public static TimerManager getInstance() {
        if (sTimerManager == null) {
            sTimerManager = new TimerManager();
        }
        return sTimerManager;
    }


    /**
     * Check if count complete
     *
     * @return true if the verification count complete
     */
    public boolean isVeirificationCountComplete() {
        return LEFT_RESEND_TIME == INIT_RESEND_TIME_COUNT;
    }

}
