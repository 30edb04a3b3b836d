/*
 * Process-wide executor with a fixed pool of 100 threads, shared through getInstance. addTask runs
 * a Runnable and logs, rather than throws, any exception from handing it to the pool.
 * addTaskCallback wraps a Callable in a FutureTask so the caller can block on its result. Null
 * tasks are ignored, and addTaskCallback returns null for them.
 */
package com.iot.industry.ui.h5.offline;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadPoolManager {

    private static final String LOG_TAG = "ThreadPoolManager";
    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private ExecutorService threadPool = Executors.newFixedThreadPool(100);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        if (task != null) {
            try {
                threadPool.execute(task);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }
    }

    public FutureTask addTaskCallback(Callable<Boolean> task) {
        if (task == null) {
            return null;
        } else {
            FutureTask futureTask = new FutureTask(task);
            threadPool.submit(futureTask);
            return futureTask;
        }
    }
}
