/*
 * Records the latest lifecycle callback seen for each live activity and reacts to a few of them.
 * Each callback overwrites the activity's entry in mActivityMap. onActivityDestroyed removes the
 * entry and, once none remain, tells ApplicationManager that all activities are gone. A created
 * SplashActivity forwards its launch intent to the registered listener. A resumed
 * NHERefactorPlayerActivity, or a ContentActivity showing its event fragment, tells the earliest
 * MainActivity still alive that it may refresh.
 */
package com.iot.industry.business.quickcall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.privivel.delegate.manager.ApplicationManager;
import com.iot.industry.ui.content.ContentActivity;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.live.NHERefactorPlayerActivity;
import com.iot.industry.ui.splash.SplashActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


    private static String TAG = "LifecycleCallbacks";

    public static final String ACTIVITY_CREATED = "onActivityCreated";
    public static final String ACTIVITY_STARTED = "onActivityStarted";
    public static final String ACTIVITY_RESUMED = "onActivityResumed";
    public static final String ACTIVITY_PAUSED = "onActivityPaused";
    public static final String ACTIVITY_STOPPED = "onActivityStopped";
    /**
     * LinkedHashMap keeps first-insertion order even when put overwrites a key, so iteration
     * follows creation order; entries leave only in onActivityDestroyed.
     */
    private LinkedHashMap<Activity, String> mActivityMap = new LinkedHashMap<>();


    /**
     * activity 状态集合：
     * 一个state对应一个activity，针对activity的阶段做一个精确记录
     */
    public LinkedHashMap<Activity, String> getActivityMap() {
        // Returns the live map itself, so callers see later updates and any change they make
        // affects this tracker.
        return mActivityMap;
    }

    /**
     * The listener may stay null; cancelQuickcallTask then does nothing.
     */
    public void setCancelQuickcallTaskListener(OnCancelQuickcallTaskListener listener) {
        this.mOnCancelQuickcallTaskListener = listener;
    }

    private OnCancelQuickcallTaskListener mOnCancelQuickcallTaskListener;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityMap.put(activity, ACTIVITY_CREATED);
        refreshActivityStates();

        cancelQuickcallTask(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityMap.put(activity, ACTIVITY_STARTED);
        refreshActivityStates();
    }


    @Override
    public void onActivityResumed(Activity activity) {
        mActivityMap.put(activity, ACTIVITY_RESUMED);
        refreshActivityStates();

        allowRefreshPeopleShapeEvent(activity);
    }


    @Override
    public void onActivityPaused(Activity activity) {
        mActivityMap.put(activity, ACTIVITY_PAUSED);
        refreshActivityStates();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityMap.put(activity, ACTIVITY_STOPPED);
        refreshActivityStates();

    }

    /**
     * Saving state records nothing, so the entry keeps its previous value, such as
     * onActivityPaused.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityMap.remove(activity);
        refreshActivityStates();

        // Checked after the removal, so it fires when the last tracked activity is destroyed.
        if (mActivityMap.isEmpty()) {
            ApplicationManager.getInstance().onAllActivitiesDestroy();
        }
    }


    private void refreshActivityStates() {


    }

    private void cancelQuickcallTask(Activity activity) {
        if (activity instanceof SplashActivity) {
            // Also requires an intent, since the listener reads extras from it.
            if (mOnCancelQuickcallTaskListener != null && activity.getIntent() != null) {
                mOnCancelQuickcallTaskListener.onCancelQuickcallTask(activity.getIntent());
            }
        }
    }


    private void allowRefreshPeopleShapeEvent(Activity activity) {

        if (activity instanceof NHERefactorPlayerActivity) {
            callNewMainActivityallowRefresh();
            return;
        }

        if (activity instanceof ContentActivity) {
            ContentActivity contentActivity = (ContentActivity) activity;
            // A ContentActivity counts only while isShowEventFrag is true; other activity types do
            // nothing.
            if (contentActivity.isShowEventFrag()) {
                callNewMainActivityallowRefresh();
                return;
            }
        }
    }

    private void callNewMainActivityallowRefresh() {
        Iterator entries = mActivityMap.keySet().iterator();
        while (entries.hasNext()) {
            Activity key = (Activity) entries.next();
            // Only the first MainActivity in creation order is told; the break skips any later
            // ones.
            if (key instanceof MainActivity) {
                ((MainActivity) key).allowRefreshPeopleShapeEvent();
                break;
            }
        }
    }

    public interface OnCancelQuickcallTaskListener {
        void onCancelQuickcallTask(Intent intent);
    }
}
