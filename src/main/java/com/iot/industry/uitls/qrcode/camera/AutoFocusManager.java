/*
 * Runs a repeating loop. start asks the camera for one auto focus, and the camera answers in
 * onAutoFocus, which schedules start again on the main-thread handler after the interval. A
 * failing autoFocus call is retried after the same interval. mStopped, guarded by the object lock,
 * ends the loop: stop sets it, drops any pending retry and cancels a focus in progress.
 */
package com.iot.industry.uitls.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.iot.industry.uitls.qrcode.camera.tools.CLCameraLog;

/**
 * Keeps a previewing camera in focus for code scanning: asks for an auto focus, and again
 * AUTO_FOCUS_INTERVAL_MS after each one ends, until stop(). Does nothing when the camera's focus
 * mode is neither auto nor macro.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = "AutoFocusManager";
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera mCamera;
    private final boolean mUseAutoFocus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so a stopped manager cannot be restarted and a new one is needed.
     */
    private boolean mStopped;

    private final Runnable mFocusRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public AutoFocusManager(Context context, Camera camera) {
        mCamera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        // In any other focus mode, such as continuous or fixed, autoFocus is never called.
        mUseAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        CLCameraLog.trace(TAG, "focus mode " + focusMode + ", auto focus: " + mUseAutoFocus);
        // The first focus is requested from the constructor; if preview has not started, autoFocus
        // throws and the catch in start retries after the interval.
        start();
    }

    private synchronized void start() {
        if (!mUseAutoFocus || mStopped) {
            return;
        }
        try {
            mCamera.autoFocus(this);
        } catch (RuntimeException e) {
            CLCameraLog.trace(TAG, "autoFocus failed: " + e);
            mHandler.postDelayed(mFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        // The result is ignored: success or failure both schedule the next attempt. The check
        // stops a callback that lands after stop() from restarting the loop.
        if (!mStopped) {
            mHandler.postDelayed(mFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mFocusRunnable);
        if (mUseAutoFocus) {
            try {
                mCamera.cancelAutoFocus();
            } catch (RuntimeException e) {
                CLCameraLog.trace(TAG, "cancelAutoFocus failed: " + e);
            }
        }
    }
}
