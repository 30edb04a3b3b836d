/*
 * Connects Request objects to the task dispatcher and to an ExecutorDelivery built on a
 * main-looper Handler, and passes delivery events on to registered IDownListener objects. Requests
 * enter through addRequest, which attaches this queue and the delivery before dispatching. Resume
 * and cancel calls from a Request come back here and are forwarded. Deletions and restarts are
 * also written to the downloads table through the service's content resolver, each followed by a
 * downed-count event. When a downing-count change leaves the dispatcher idle, the service is
 * switched to its idle state.
 */
package com.iot.industry.business.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue {
    // Response delivery mechanism.
    private ExecutorDelivery mDelivery;

    private ArrayList<IDownListener> mDowningListeners = new ArrayList<IDownListener>();

    private final DownloadService mService;

    private TaskDispatcherPro mTaskDispatcher;

    /**
     * Creates the delivery and the task dispatcher.
     */
    public RequestQueue(DownloadService service) {
        mService = service;
        mDelivery = new ExecutorDelivery(this, new Handler(Looper.getMainLooper()));
        mTaskDispatcher = new TaskDispatcherPro(this, mService, mDelivery);
    }

    public void start() {

    }

    public void stop() {

    }

    /**
     * Adds a Request to the dispatch queue.
     *
     * @param request The request to service
     * @return The passed-in request
     */
    public Request addRequest(Request request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this, mDelivery);
        mTaskDispatcher.addRequest(request);
        return request;
    }

    public boolean isExist(String uniqueToken) {
        return mTaskDispatcher.isRequestExist(uniqueToken);
    }

    void resumeRequest(Request request) {
        mTaskDispatcher.resumeRequest(request);
    }

    /**
     * 等同于删除
     */
    public void cancel(Request request) {
        mTaskDispatcher.cancelRequest(request);
    }

    /**
     * 标记已经删除下载
     */
    public void markDeleted(long dbId) {
        String[] whereArgs = new String[]{dbId + ""};
        ContentValues values = new ContentValues();
        // 7 is the same status that Request.cancel sets.
        values.put("d_status", 7);
        mService.getContentResolver().update(
                DownloadDataProvider.DOWNS_URI, values,
                "_id=?", whereArgs);
        mDelivery.deliveryDownedCountChanged();
    }

    public void markDeleted(long[] dbIds) {
        // Null or empty input throws rather than building an empty in-list.
        if (dbIds == null || dbIds.length <= 0) {
            throw new IllegalArgumentException("no IDS");
        }
        // For ids {3, 5, 9} the clause becomes "_id in (3,5,9)"; the ids are written into the SQL
        // text, so the selection arguments are null.
        StringBuilder where = new StringBuilder("_id in (");
        where.append(dbIds[0] + "");
        for (int i = 1; i < dbIds.length; ++i) {
            where.append("," + dbIds[i]);
        }
        where.append(")");

        ContentValues values = new ContentValues();
        values.put("d_status", 7);
        mService.getContentResolver().update(
                DownloadDataProvider.DOWNS_URI, values,
                where.toString(), null);
        mDelivery.deliveryDownedCountChanged();
    }

    public void restartDownload(long dbId) {
        // Connects downed info, and make request old.
        Cursor c = null;
        String[] whereArgs;
        final String[] Project = { "_id", "d_token",
                "d_type", "d_name",
                "d_downurl", "d_serverid",
                "d_servername", "d_savepath",
                "d_donetime", "d_convertsize",
                "d_thumbpath" };

        c = mService.getContentResolver().query(DownloadDataProvider.DOWNS_URI, Project,
                "_id=?", whereArgs = new String[]{dbId + ""}, null);
        // A missing row throws IllegalStateException before the table is updated.
        if(c != null && c.moveToFirst())
        {
            try {
                // Column indexes follow Project: 2 type, 3 name, 4 URL, 6 server name, 5 server
                // id, 1 token, 10 thumbnail path.
                Request r = new Request(c.getInt(2), c.getString(3), c.getString(4), c.getString(6));
                r.fromServerID = c.getString(5);
                r.mToken = c.getString(1);
                // (1,1) is the state that statusReadyForDown accepts.
                r.stepCode = 1;
                r.statusCode = 1;
                r.mThumbnailPath = c.getString(10);
                mTaskDispatcher.restartDownload(r);
            } finally {
                // Closed in finally, even if the dispatcher throws.
                c.close();
            }
        }else
            throw new IllegalStateException("failed db Id" + dbId);
        // Reset status.
        ContentValues values = new ContentValues();
        // The row gets the same step and status as the new Request, using the whereArgs filled
        // during the query.
        values.put("d_step", 1);
        values.put("d_status", 1);
        mService.getContentResolver().update(
                DownloadDataProvider.DOWNS_URI, values,
                "_id=?", whereArgs);
        mDelivery.deliveryDownedCountChanged();
    }

    public List<Request> getActiveRequests() {
        // With no dispatcher there is nothing active and the queue counts as idle.
        if (mTaskDispatcher == null) {
            return new ArrayList<>();
        } else {
            return mTaskDispatcher.getActiveRequests();
        }
    }

    public boolean isIdle() {
        if (mTaskDispatcher == null) {
            return true;
        } else {
            return mTaskDispatcher.isIdle();
        }
    }

    public void addDowningListener(IDownListener downListener) {
        mDowningListeners.add(downListener);
    }

    public void removeDowningListener(IDownListener downListener) {
        mDowningListeners.remove(downListener);
    }

    void notifyDowningCountChanged() {
        // Listeners run on the calling thread in the order they were added.
        for (IDownListener listener : mDowningListeners) {
            listener.onDowningCountChanged();
        }
        // Checked after every listener has run, so listeners see the count change before the
        // service goes idle.
        if (mTaskDispatcher.isIdle()) {
            mService.gotoIdleState();
        }
    }

    void notifyDowningSizeChange(Request r) {
        for (IDownListener listener : mDowningListeners) {
            listener.onDoneSizeChanged(r);
        }
    }

    void notifyDowningStatusChange(Request r) {
        for (IDownListener listener : mDowningListeners) {
            listener.onDownStatusChanged(r);
        }
    }

    void notifyDownedCountChanged() {
        for (IDownListener listener : mDowningListeners) {
            listener.onDownedCountChanged();
        }
    }
}
