/*
 * Runs relay address lookups off the caller's thread. start wraps its arguments in a
 * GetRelayIpPortTask bound to the logon-server info getter, passing from as the source id and to
 * as the peer id. The task goes to a private bounded thread pool, and results come back through
 * the task's callback on a pool thread.
 */
package com.bradevio.clsdk;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.model.StreamResultInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GetRelayIpPortManager {
    private static final String LOG_TAG = "GetRelayIpPortManager";

    private final int corePoolSize = 10;
    private final int maximumPoolSize = 20;
    /**
     * Threads above the core count exit after one idle second.
     */
    private final int keepAliveSeconds = 1;
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(15);
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Get Relay IP And Port Task #" + threadCounter.getAndIncrement());
        }
    };
    /**
     * First 10 tasks get core threads, the next 15 wait in the queue, then up to 10 more threads
     * start (20 total). That allows 35 tasks in flight; a 36th is rejected.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize,
            maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory);

    private SessionDef.IGetLogonServerInfo serverInfoGetter;

    public GetRelayIpPortManager(SessionDef.IGetLogonServerInfo infoGetter) {
        serverInfoGetter = infoGetter;
    }

    /**
     * A rejected task's RejectedExecutionException is caught and only printed, so that task's
     * callback never fires.
     */
    private void execute(ITaskRunnable task) {
        try {
            synchronized (threadPool) {
                threadPool.execute(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitRelayTask(String from, String to, String ip, int port, String channelKey, String accessKey, CLCallback<StreamResultInfo> callback) {
        GetRelayIpPortTask getRelayIpPort = new GetRelayIpPortTask(serverInfoGetter, callback, from, to, ip, port, channelKey, accessKey);
        execute(getRelayIpPort);
    }

    public void start(String from, String to, String ip, int port, String channelKey, String accessKey, CLCallback<StreamResultInfo> callback) {
        submitRelayTask(from, to, ip, port, channelKey, accessKey, callback);
    }

}
