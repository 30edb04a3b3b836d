/*
 * Process-wide singleton around one cached thread pool. Each submitted task runs at once on an
 * idle or new pooled thread and is never queued behind another.
 */
package com.v2.nhe.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background executor. It grows as needed, so long jobs (downloads, waits for
 * cameras) never hold up the others. Its threads are daemons and do not keep the process alive.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    /**
     * A cached pool reuses idle threads and ends those idle for sixty seconds. It has no upper
     * bound, so many blocking jobs at once mean as many threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Names count up as ThreadManager-1, ThreadManager-2 and so on, which makes the pool's
            // threads easy to spot in a thread dump.
            Thread thread = new Thread(r, "ThreadManager-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task in the background; an exception it throws goes to the thread's uncaught
     * exception handler.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public <T> Future<T> execute(Callable<T> task) {
        // submit keeps any exception inside the returned Future, where it comes out of get()
        // wrapped in ExecutionException, unlike the Runnable form.
        return executor.submit(task);
    }
}
