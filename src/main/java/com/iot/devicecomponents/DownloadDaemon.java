/*
 * Watchdog that treats a download as stalled when no progress arrives within a timeout.
 * startDaemon runs a background loop that waits on a shared lock. restartDownload wakes it to
 * start a fresh wait, and cancelDaemon wakes it so it exits quietly. A wait that ends with neither
 * flag set cancels the owning UpdateProgress and reports onDownloadingTimeout for its device.
 */
package com.iot.devicecomponents;

import com.iot.async.BackgroundTask;
import com.v2.nhe.common.CLLog;

public class DownloadDaemon implements Cloneable {

    private final Object lock = new Object();
    private boolean restartRequested = false;
    private boolean cancelled = false;
    private BackgroundTask<Void, Void, Void> downloadTask;
    private UpdateProgress owner;
    private UpdateProgress.UpdateListener listener;

    DownloadDaemon(UpdateProgress owner) {
        this.owner = owner;
    }

    /**
     * Replaces the stored listener and task on each call; timeout goes to Object.wait in
     * milliseconds, where 0 waits until notified.
     */
    public void startDaemon(final int timeout, UpdateProgress.UpdateListener listener) {
        this.listener = listener;
        downloadTask = new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Start the loop
                while (true) {
                    synchronized (lock) {
                        try {
                            CLLog.i("TestUpdate", "downloading deamon waiting start, timeout=" + timeout);
                            // 超过一定时间没有收到下载进度通知，则认为下载超时
                            lock.wait(timeout);
                            CLLog.i("TestUpdate", String.format("downloading deamon waiting end, cancel=[%s], restart=[%s]", cancelled, restartRequested));
                        } catch (InterruptedException e) {
                            CLLog.i("TestUpdate", "DownloadingDeamon wait exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    // A restart clears the flag and loops into a new full wait, so each
                    // restartDownload pushes the deadline back.
                    if (restartRequested) {
                        // restart downloading
                        CLLog.i("TestUpdate", "prepare to restart downloading deamon");
                        restartRequested = false;
                    } else {
                        boolean cancel;
                        synchronized (lock) {
                            cancel = cancelled;
                        }
                        // When cancelled, the loop resets the flag and exits without touching the
                        // owner or the listener.
                        if (cancel) {
                            CLLog.i("TestUpdate", "downloading deamon canceled");
                            cancelled = false;
                        } else {
                            CLLog.i("TestUpdate", "downloading deamon with error break");
                            // Any other wake-up, normally the timeout running out, cancels the
                            // owner before the listener is told.
                            owner.cancel();
                            if (DownloadDaemon.this.listener != null) {
                                DownloadDaemon.this.listener.onDownloadingTimeout(owner.getDeviceId());
                            }
                        }
                        break;
                    }
                }
                return null;
            }
        };
        downloadTask.execute();
    }

    void setListener(UpdateProgress.UpdateListener listener) {
        this.listener = listener;
    }

    public void restartDownload() {
        synchronized (lock) {
            // A second call before the loop has consumed the first is ignored.
            if (!restartRequested) {
                restartRequested = true;
                lock.notifyAll();
            } else {
                CLLog.i("TestUpdate", "skip restart download deamon, in process of restarting");
            }
        }
    }

    /**
     * Sets cancelled and wakes the loop under the lock, then cancels and drops the background
     * task.
     */
    public void cancelDaemon() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
