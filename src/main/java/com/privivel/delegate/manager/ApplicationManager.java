/*
 * Tracks whether the app is in the background or suspended, and tells registered listeners when it
 * suspends or reactivates. Going to the background posts a delayed runnable on the main thread
 * handler. If the app is still away when it fires, the runnable marks the app suspended,
 * disconnects the session router and notifies listeners. Coming to the front cancels the runnable,
 * and only if the app was suspended does it reinitialise network monitoring, notify listeners,
 * reconnect the router when logged in and fetch relay settings.
 */
package com.privivel.delegate.manager;

import android.content.Context;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.network.NetworkManager;
import com.iot.common.IPCamApplication;
import com.iot.common.logger.Logger;
import com.iot.common.manager.HandlerManager;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clsdk.session.CLSessionRouter;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {

    /**
     * 10 * 1000 ms: the app is suspended 10 seconds after going to the background.
     */
    private static final long SuspendTimeout = (long) 10 * 1000;

    private Runnable mSuspendRunnable = () -> {

        ApplicationManager.this.mAppSuspended = true;
        Logger.i("on app suspended");

        // 断开session router
        CLSessionRouter.getInstance().disconnect();

        getInstance().notifySuspended();
    };

    private boolean mAppSuspended = false;
    private boolean mAllowAppSuspended = true;
    private boolean mAppBackground = false;

    private static ApplicationManager instance;

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        if (instance == null)
            instance = new ApplicationManager();
        return instance;
    }


    /**
     * Sets the flag without disconnecting or notifying, so the next onAppGoFront runs the full
     * reactivation steps.
     */
    public void onAllActivitiesDestroy() {
        mAppSuspended = true;
    }

    public void onAppGoBackground() {
        Logger.i("on app go to background");

        // 当前正在处理升级等事务时，不会挂起app
        boolean isUpdating = DeviceManager.getInstance().hasPendingDevice();
        // No suspend is posted while already suspended, when setAllowSuspended(false) was called,
        // or while a device is pending.
        if (mAppSuspended || !mAllowAppSuspended || isUpdating) {
            Logger.i(String.format("suspend runnable not post, suspended=[%s], ver=[%s]," +
                            " allow=[%s], updating=[%s]", mAppSuspended,
                    AppSetting.oem.name(), mAllowAppSuspended, isUpdating));
        } else {
            // Removing before posting keeps one pending suspend, so repeated background calls
            // restart the 10-second wait instead of queuing several.
            HandlerManager.getMainThreadHandler().removeCallbacks(mSuspendRunnable);
            HandlerManager.getMainThreadHandler().postDelayed(mSuspendRunnable, SuspendTimeout);
        }
        mAppBackground = true;
    }

    public void onAppGoFront() {
        // Cancels the pending suspend on the shared main handler, leaving other callbacks
        // posted to it untouched.
        HandlerManager.getMainThreadHandler().removeCallbacks(mSuspendRunnable);

        // Returning before the timeout only cancels the runnable, and the reactivation steps below
        // are skipped.
        if (mAppSuspended) {
            // 在后台被休眠，引发前台的一串动作
            Context appContext = IPCamApplication.getContext();

            Logger.i("on app go to front");

            mAppSuspended = false;

            // 初始化网络检测、变化通知
            NetworkManager.init(appContext);

            getInstance().notifyActivate();

            if (ASCManager.isLogin()) {
                // 重连session router
                CLSessionRouterManager.sessionRouterConnect();
            }

            // 获取最新的relay配置
            DeviceManager.getInstance().fetchRelayIpInfo();
        }
        mAppBackground = false;
    }

    public interface IApplicationCallback {
        void onSuspended();
        void onActivated();
    }

    private final List<IApplicationCallback> listeners = new ArrayList<>();
    public void registerAppListener(IApplicationCallback callback) {
        // Duplicates are ignored, so each listener is notified once per suspend or activation.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterAppListener(IApplicationCallback callback) {
        listeners.remove(callback);
    }

    public void setAllowSuspended(boolean allow) {
        mAllowAppSuspended = allow;
    }

    public boolean isAppSuspended() {
        return mAppSuspended;
    }

    public boolean isAppBackground() {
        return mAppBackground;
    }

    private void notifySuspended() {
        Logger.i("notify suspended");
        for (IApplicationCallback callback : listeners) {
            if (callback != null) {
                callback.onSuspended();
            }
        }
    }

    private void notifyActivate() {
        Logger.i("notify activated");
        for (IApplicationCallback callback : listeners) {
            if (callback != null) {
                callback.onActivated();
            }
        }
    }

}
