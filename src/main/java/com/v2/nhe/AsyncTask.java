/*
 * Runs work off the caller's thread and delivers progress and the outcome on the main thread.
 * execute moves the task from PENDING to RUNNING, runs onPreExecute, then submits the work to a
 * shared pool. The pool thread stores itself in mWorker while doInBackground runs, then passes the
 * result to postResult. postResult picks onCancelled or onPostExecute on the main Looper and then
 * sets FINISHED. mStatus and mCancelled are volatile, so checks on any thread see the latest
 * writes.
 */
package com.v2.nhe;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK background task in the shape of android.os.AsyncTask: onPreExecute runs on the calling
 * thread, doInBackground on a shared thread pool, and onProgressUpdate / onPostExecute /
 * onCancelled on the main Looper. Tasks run side by side, so a task that loops until cancelled
 * does not hold up others. A task runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * A cached pool starts a new thread whenever none is idle, which is why a task that loops
     * until cancelled never blocks another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler sHandler;

    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled;
    /**
     * Pool thread running doInBackground, so cancel(true) can interrupt it; guarded by this.
     */
    private Thread mWorker;

    /**
     * Created on first use, under the class lock, so only one Handler is ever made.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute on the same task throws, whatever state it is in.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AsyncTask.this) {
                    mWorker = Thread.currentThread();
                }
                Result result;
                try {
                    // If doInBackground throws, the finally block still runs but postResult is
                    // skipped, so neither onPostExecute nor onCancelled is called.
                    result = doInBackground(params);
                } finally {
                    synchronized (AsyncTask.this) {
                        mWorker = null;
                        // a late cancel(true) must not interrupt the next task on this pool thread
                        Thread.interrupted();
                    }
                }
                postResult(result);
            }
        });
        return this;
    }

    private void postResult(final Result result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check happens when the post runs, so a cancel after doInBackground returns
                // still leads to onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
                mStatus = Status.FINISHED;
            }
        });
    }

    protected final void publishProgress(final Progress... values) {
        // Progress is dropped after a cancel; updates posted before the cancel are still
        // delivered.
        if (isCancelled()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Marks the task cancelled, so onCancelled replaces onPostExecute; with mayInterruptIfRunning
     * the thread running doInBackground is interrupted too. Returns false once the task has
     * finished or was already cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (mCancelled || mStatus == Status.FINISHED) {
            return false;
        }
        mCancelled = true;
        if (mayInterruptIfRunning) {
            synchronized (this) {
                // Interrupting under the same lock as the clearing in execute means an interrupt
                // hits the worker only while it runs this task's doInBackground.
                if (mWorker != null) {
                    mWorker.interrupt();
                }
            }
        }
        return true;
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    public final Status getStatus() {
        return mStatus;
    }
}
