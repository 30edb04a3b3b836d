/*
 * Splits work between threads: IO halves run on ThreadManager's background executor and UI halves
 * are posted to HandlerManager's main-thread Handler. A UI half always runs in a later loop turn,
 * even when the call comes from the main thread.
 */
package com.iot.common.util;

import com.iot.common.manager.HandlerManager;
import com.iot.common.util.rxjava.ICommonRxTask;
import com.iot.common.util.rxjava.IIOTask;
import com.iot.common.util.rxjava.IUITask;
import com.v2.nhe.common.utils.ThreadManager;

/**
 * Runs task halves on the right thread: IO work on the SDK's shared background pool, UI work
 * posted to the main looper.
 */
public class RxJavaUtils {

    private RxJavaUtils() {
    }

    public static void doInIOThread(IIOTask task) {
        ThreadManager.getInstance().execute(task::doInIOThread);
    }

    public static void doInUIThread(IUITask task) {
        HandlerManager.getMainThreadHandler().post(task::doInUIThread);
    }

    /**
     * The IO half first, then the UI half on the main thread once it is done.
     */
    public static void executeRxTask(ICommonRxTask task) {
        ThreadManager.getInstance().execute(() -> {
            task.doInIOThread();
            // Posting from inside the background lambda makes the UI half start only after
            // doInIOThread returns; if doInIOThread throws, no UI half is posted.
            HandlerManager.getMainThreadHandler().post(task::doInUIThread);
        });
    }
}
