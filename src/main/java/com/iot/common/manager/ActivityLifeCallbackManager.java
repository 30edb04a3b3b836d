/*
 * Lazily created singleton holding weak references to activities in the order they were added.
 * addActivity and printAllActivity lock the instance and prune entries that were collected or are
 * finishing before using the list. exitApp posts to the shared main-thread handler, takes the same
 * lock, finishes whatever remains and then calls System.exit.
 */
package com.iot.common.manager;

import android.app.Activity;

import com.iot.common.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities that were created (weakly, so finished ones can be collected) in order to
 * list them and to close them all when the app exits.
 */
public class ActivityLifeCallbackManager {

    private static ActivityLifeCallbackManager sInstance;

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private ActivityLifeCallbackManager() {
    }

    public static synchronized ActivityLifeCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityLifeCallbackManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Pruning on every add keeps the list from filling with dead references.
        prune();
        mActivities.add(new WeakReference<>(activity));
    }

    public synchronized void printAllActivity() {
        prune();
        StringBuilder names = new StringBuilder();
        for (WeakReference<Activity> ref : mActivities) {
            Activity activity = ref.get();
            if (activity != null) {
                // Simple class names separated by spaces; the trailing space is trimmed in the log
                // line.
                names.append(activity.getClass().getSimpleName()).append(' ');
            }
        }
        Logger.d("activities: " + names.toString().trim());
    }

    /**
     * Finishes every kept activity and ends the process with the given status. May be called from
     * any thread; the work runs on the main thread.
     */
    public void exitApp(final int code) {
        // Posting means the method returns at once; the activities are finished and the process
        // exits later, when the main thread runs the task.
        HandlerManager.getMainThreadHandler().post(() -> {
            synchronized (ActivityLifeCallbackManager.this) {
                for (WeakReference<Activity> ref : mActivities) {
                    Activity activity = ref.get();
                    // Activities already finishing are left alone, so finish is not called on them
                    // twice.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
                mActivities.clear();
            }
            Logger.i("exitApp, code=" + code);
            System.exit(code);
        });
    }

    /**
     * Drops entries whose activity was collected or has finished.
     */
    private void prune() {
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing()) {
                it.remove();
            }
        }
    }
}
