/*
 * Tracks download requests from when they are added until they finish, storing each one as a row
 * through the download content provider. A request moves from mNewRequests to mInAddRequest while
 * its row is inserted, and then to mActiveRequests. At most one download and one raw-to-mp4
 * conversion run at a time. The constructor loads unfinished rows in the background, and requests
 * added before that load finishes wait in mNewRequests. The three lists change only outside
 * doInBackground. A shared RequestStatusObserver writes each status change back to the request's
 * row, found by its token.
 */
package com.iot.industry.business.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.iot.async.BackgroundTask;
import com.v2.nhe.common.utils.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 下载任务调度器
 */
public class TaskDispatcherPro {
    /**
     * Cap on concurrent doDown tasks in beginADownloadInLock; with 1, downloads run strictly one
     * after another.
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;
    /**
     * Order matters: readOldTasks reads columns by index, e.g. index 6 is d_savepath and 11 is
     * d_thumbpath.
     */
    private static final String[] taskColumns = new String[]{"d_token",
            "d_type","d_name","d_downurl",
            "d_serverid","d_servername","d_savepath",
            "d_step","d_status","d_totalsize","d_donesize",
            "d_thumbpath"};

    /**
     * FIFO queue of requests waiting to convert; beginARaw2Mp4InLock takes index 0, and these
     * requests also stay in mActiveRequests.
     */
    private final ArrayList<Request> mHasDownRequest;   //已经下载好的request
    /**
     * Set only in start()'s onPostExecute; until then isIdle returns false and addRequest only
     * queues.
     */
    private boolean mInitializeFlag = false;
    private final RequestQueue mQueue;
    private final DownloadService mService;
    private final ExecutorDelivery mDelivery;
    /**
     * Insertion-ordered set, so the same request added twice before a batch is taken is stored
     * once.
     */
    private LinkedHashSet<Request> mNewRequests = new LinkedHashSet<Request>();
    private ArrayList<Request> mInAddRequest= new ArrayList<Request>();
    private ArrayList<Request> mActiveRequests = new ArrayList<Request>();
    /**
     * Downloads started and not yet finished; raised before each task starts and lowered in its
     * onPostExecute.
     */
    private int mCurrentDownCount = 0;
    /**
     * Single-slot guard: non-null while a conversion runs, so beginARaw2Mp4InLock starts no second
     * one.
     */
    private Request mConvertRequest;                    //正在转换中的request
    private RequestStatusObserver mStatusObserver;

    public TaskDispatcherPro(RequestQueue queue,DownloadService service,ExecutorDelivery delivery) {
        mConvertRequest = null;
        mHasDownRequest = new ArrayList<Request>();
        mStatusObserver = new RequestStatusObserver();

        mService = service;
        mDelivery = delivery;
        mQueue = queue;

        // Must come after the fields are assigned, since start()'s callbacks use mService, mQueue
        // and mDelivery.
        start();
    }

    /**
     * Converting requests stay in mActiveRequests until statusOver, so checking the three lists
     * also covers a running conversion.
     */
    public boolean isIdle(){
        if(!mInitializeFlag){
            return false;
        }

        if(mActiveRequests.size()>0){
            return false;
        }

        if(mNewRequests.size()>0){
            return false;
        }

        if(mInAddRequest.size()>0){
            return false;
        }

        return true;
    }

    public List<Request> getActiveRequests(){
        // Snapshot ordered active, in-add, new; Arrays.asList gives a fixed-size list over this
        // new array, so later list changes don't show in it.
        Request[] nullRequest = new Request[mActiveRequests.size()+mInAddRequest.size()+mNewRequests.size()];
        int nullIndex = 0;
        int rawSize = mActiveRequests.size();
        for(int i=0;i<rawSize;i++){
            nullRequest[nullIndex++] = mActiveRequests.get(i);
        }
        rawSize = mInAddRequest.size();
        for(int i=0;i<rawSize;i++){
            nullRequest[nullIndex++] = mInAddRequest.get(i);
        }

        for(Request request : mNewRequests){
            nullRequest[nullIndex++] = request;
        }

        return Arrays.asList(nullRequest);
    }

    public void addRequest(Request request){
        request.setRequestQueue(mQueue,mDelivery);
        request.addStatusObserver(mStatusObserver);
        mNewRequests.add(request);

        // Before initialization the request waits; start()'s onPostExecute calls
        // processNewRequests for it.
        if(mInitializeFlag) {
            processNewRequests();
        }

        // Sent even when the request is only queued, since getActiveRequests already counts
        // mNewRequests.
        mDelivery.deliveryDowningCountChanged();
    }

    /**
     * Goes straight into mActiveRequests with no insertToDB, so later status writes target
     * whatever row matches the request's existing mToken.
     */
    public void restartDownload(Request request){
        request.setRequestQueue(mQueue,mDelivery);
        request.addStatusObserver(mStatusObserver);
        mActiveRequests.add(request);
        mDelivery.deliveryDowningCountChanged();

        // Ready to download fills a free download slot; ready to convert joins the conversion
        // queue; any other status is only tracked.
        if(request.statusReadyForDown()){
            beginADownloadInLock();
        }else if(request.statusReadyForConvert()){
            mHasDownRequest.add(request);
            beginARaw2Mp4InLock();
        }
    }

    /**
     * Adds the request to no list, so a download restarts only if the request is already in
     * mActiveRequests, where pollNeedDownInLock looks.
     */
    public void resumeRequest(Request request){
        if(request.statusReadyForDown()){
            beginADownloadInLock();
        }else if(request.statusReadyForConvert()){
            mHasDownRequest.add(request);
            beginARaw2Mp4InLock();
        }
    }

    /**
     * Only drops the request from tracking; mHasDownRequest and a task already running are not
     * touched.
     */
    public void cancelRequest(Request request){
        // Short-circuit: mInAddRequest is searched only if the request was not in the active list,
        // and mNewRequests only if it was in neither.
        if(mActiveRequests.remove(request) || mInAddRequest.remove(request)
                || mNewRequests.remove(request)){
            mDelivery.deliveryDowningCountChanged();
        }
    }

    private void processNewRequests(){
        // Copy taken because mNewRequests is cleared and can collect more requests while this
        // batch's rows are inserted.
        final ArrayList<Request> willAdds = new ArrayList<Request>(mNewRequests.size());
        willAdds.addAll(mNewRequests);
        mInAddRequest.addAll(mNewRequests);
        mNewRequests.clear();

        new BackgroundTask<Void,Void,Void>(){
            protected Void doInBackground(Void... params) {
                for(Request nextRequest : willAdds){
                    // insertToDB gives each request its token before it becomes active, so
                    // observer updates find its row.
                    insertToDB(nextRequest);
                }

                return null;
            }

            protected void onPostExecute(Void data) {
                // Only this batch leaves mInAddRequest; requests cancelled meanwhile are skipped.
                for(Request nextRequest : willAdds){
                    // A request cancelled during the insert is no longer in mInAddRequest, so it
                    // is not promoted.
                    if(mInAddRequest.remove(nextRequest)){
                        mActiveRequests.add(nextRequest);
                    }
                }

                mDelivery.deliveryDowningCountChanged();
                beginADownloadInLock();
            }

        }.execute();
    }

    private void beginADownloadInLock(){
        // Example with pool size 1: count 0 → first ready request polled, count 1, loop ends; the
        // next starts from that task's onPostExecute.
        for(;mCurrentDownCount < DEFAULT_NETWORK_THREAD_POOL_SIZE;){
            final Request request = pollNeedDownInLock();
            if(request == null){
                break;
            }

            mCurrentDownCount ++;
            new BackgroundTask<Void,Void,Void>(){
                protected Void doInBackground(Void... params) {
                    request.doDown();
                    return null;
                }

                protected void onPostExecute(Void data) {
                    // The slot is freed and refilled before this request is routed: finished
                    // requests leave the active list, and converted-ready ones join the conversion
                    // queue.
                    mCurrentDownCount --;
                    beginADownloadInLock();
                    if(request.statusOver()){
                        mActiveRequests.remove(request);
                        mDelivery.deliveryDowningCountChanged();
                        mDelivery.deliveryDownedCountChanged();
                    }else if(request.statusReadyForConvert()){
                        mHasDownRequest.add(request);
                        beginARaw2Mp4InLock();
                    }
                }

            }.execute();
        }

    }

    private void beginARaw2Mp4InLock(){
        if(mConvertRequest != null){
            return;
        }

        if(mHasDownRequest.size() <= 0){
            return;
        }

        // Removing index 0 makes conversions run in the order requests became ready.
        final Request request = mHasDownRequest.remove(0);
        request.setStatus(2,2);
        // Set before execute, so a call made while this conversion runs returns at the first
        // check.
        mConvertRequest = request;
        new BackgroundTask<Void,Void,Void>(){
            protected Void doInBackground(Void... params) {
                request.doRaw2Mp4();
                return null;
            }

            protected void onPostExecute(Void data) {
                // Frees the slot and starts the next queued conversion before handling this
                // request's result.
                mConvertRequest = null;
                beginARaw2Mp4InLock();
                if(request.statusOver()){
                    mActiveRequests.remove(request);
                    mDelivery.deliveryDowningCountChanged();
                    mDelivery.deliveryDownedCountChanged();
                }
            }

        }.execute();
    }

    /**
     * Returns the first ready request in list order, so rows loaded at start come before newer
     * requests; null means no download is needed.
     */
    private Request pollNeedDownInLock(){
        int size = mActiveRequests.size();
        for(int i=0;i<size;i++){
            Request nextRequest = mActiveRequests.get(i);
            if(nextRequest.statusReadyForDown()){
                return nextRequest;
            }
        }

        return null;
    }

    /**
     * Exact url match across new, in-add and active requests; queued conversions are already in
     * the active list.
     */
    public boolean isRequestExist(String url){
        boolean exist = false;
        for(Request request : mNewRequests){
            if(request.mUrl.equals(url)){
                exist = true;
                break;
            }
        }
        if(exist){
            return true;
        }

        for(Request request : mInAddRequest){
            if(request.mUrl.equals(url)){
                exist = true;
                break;
            }
        }
        if(exist){
            return true;
        }

        for(Request request : mActiveRequests){
            if(request.mUrl.equals(url)){
                exist = true;
                break;
            }
        }
        if(exist){
            return true;
        }

        // Only reached when no list matched, so this is always false.
        return exist;
    }

    /****************************************
     *  下载进程启动时读取数据库
     */
    private void start(){
        new BackgroundTask<Void,Void,List<Request>>(){
            protected List<Request> doInBackground(Void... params) {
                // Only creates the download directory when missing; no files are removed.
                clearTempDowns();
                return readOldTasks();
            }

            protected void onPostExecute(List<Request> data) {
                mInitializeFlag = true;
                // Loaded tasks go in before processNewRequests, so they are polled first for
                // downloading.
                mActiveRequests.addAll(data);
                mDelivery.deliveryDowningCountChanged();

                beginADownloadInLock();
                beginARaw2Mp4InLock();

                // Flushes the requests that were added while the rows were loading.
                processNewRequests();
            }

        }.execute();
    }

    private void clearTempDowns(){
        File tempFolder = DownloadService.getDownDirectory();
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
    }

    private List<Request> readOldTasks(){
        List<Request> result = new ArrayList<Request>();
        // Skips rows with d_step 9 or d_status 7; status 7 is also the value for which the
        // observer deletes a row.
        String where = "d_step<>? AND d_status <> ?";
        String[] whereArgs = new String[2];
        whereArgs[0] = "9";
        whereArgs[1] = "7";
        Cursor cursor = null;
        try {
            cursor = mService.getContentResolver().query(DownloadDataProvider.DOWNS_URI, taskColumns,
                    where,whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Constructor takes d_type (1), d_name (2), d_downurl (3) and d_servername
                    // (5).
                    Request request = new Request(cursor.getInt(1),cursor.getString(2),
                            cursor.getString(3),cursor.getString(5));
                    request.mToken = cursor.getString(0);
                    request.fromServerID = cursor.getString(4);
                    // A null save path becomes an empty string.
                    if(cursor.isNull(6)){
                        request.mSavePath = "";
                    }else{
                        request.mSavePath = cursor.getString(6);
                    }
                    request.stepCode = cursor.getInt(7);
                    // A stored step of 2, 4 or 6 is reset to 1; e.g. a row saved with d_step 4
                    // loads with stepCode 1, while other steps are kept.
                    if(request.stepCode == 2
                            ||request.stepCode == 4
                            ||request.stepCode == 6){
                        request.stepCode = 1;
                    }
                    request.statusCode = cursor.getInt(8);
                    request.mTotalSize = cursor.getLong(9);
                    request.mDoneSize = cursor.getLong(10);
                    request.mThumbnailPath = cursor.getString(11);
                    cursor.moveToNext();

                    // Loaded requests are wired like new ones, so their status changes also update
                    // their rows.
                    request.setRequestQueue(mQueue,mDelivery);
                    request.addStatusObserver(mStatusObserver);
                    result.add(request);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    private void insertToDB(Request request){
        // MD5 of the url plus the current milliseconds, so adding the same url again later gives a
        // different token.
        String token = MD5Utils.md5(request.mUrl + System.currentTimeMillis());
        request.mToken = token;
        // Reset in memory too, so the request matches the row written here.
        request.stepCode = 1;
        request.statusCode = 1;
        ContentValues mValues = new ContentValues();
        mValues.put("d_token", request.mToken);
        mValues.put("d_type", request.mItemType);
        mValues.put("d_name",request.name);
        mValues.put("d_downurl", request.mUrl);
        mValues.put("d_serverid", request.fromServerID);
        mValues.put("d_servername", request.fromServer);
        // d_starttime is written here but is not among taskColumns, so readOldTasks never reads it
        // back.
        mValues.put("d_starttime", System.currentTimeMillis());
        mValues.put("d_step", request.stepCode);
        mValues.put("d_status",request.statusCode);
        mValues.put("d_totalsize", request.mTotalSize);
        mValues.put("d_donesize", request.mDoneSize);
        mValues.put("d_thumbpath",request.mThumbnailPath);
        mService.getContentResolver().insert(DownloadDataProvider.DOWNS_URI, mValues);
    }

    private class RequestStatusObserver extends StatusObserver{
        public void onStatusChanged(Request request,int oldStatus, int newStatus) {
            updateRequestInfo(request);
        }

        private void updateRequestInfo(Request request){
            String where ="d_token=?";
            String[] whereArgs = {""};
            whereArgs[0] = request.mToken;

            // Status 7 deletes the row; any other status updates progress. Status 0 also stores
            // the done time and save path.
            if (request.statusCode == 7) {
                mService.getContentResolver().delete(DownloadDataProvider.DOWNS_URI, where,
                        whereArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("d_step", request.stepCode);
                values.put("d_status", request.statusCode);
                values.put("d_totalsize", request.mTotalSize);
                values.put("d_donesize", request.mDoneSize);
                values.put("d_convertsize",request.mConvertSize);
                if(request.statusCode == 0){
                    values.put("d_donetime", request.mDoneTime);
                    values.put("d_savepath", request.mSavePath);
                }

                mService.getContentResolver().update(DownloadDataProvider.DOWNS_URI,
                        values, where, whereArgs);
            }
        }


    }
}
