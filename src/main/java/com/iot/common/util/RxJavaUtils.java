package com.iot.common.util;

import com.iot.common.manager.HandlerManager;
import com.iot.common.util.rxjava.ICommonRxTask;
import com.iot.common.util.rxjava.IIOTask;
import com.iot.common.util.rxjava.IUITask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs task halves on the right thread: IO work on a shared background pool, UI work posted to
 * the main looper.
 */
public class RxJavaUtils {

    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RxJavaUtils-io");
        thread.setDaemon(true);
        return thread;
    });

    private RxJavaUtils() {
    }

    public static void doInIOThread(IIOTask task) {
        IO_EXECUTOR.execute(task::doInIOThread);
    }

    public static void doInUIThread(IUITask task) {
        HandlerManager.getMainThreadHandler().post(task::doInUIThread);
    }

    /**
     * The IO half first, then the UI half on the main thread once it is done.
     */
    public static void executeRxTask(ICommonRxTask task) {
        IO_EXECUTOR.execute(() -> {
            task.doInIOThread();
            HandlerManager.getMainThreadHandler().post(task::doInUIThread);
        });
    }
}
