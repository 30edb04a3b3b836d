/*
 * Loads a camera's timeline events and sections into the TimelineDataManager singleton. The recent
 * history window is cut into 12-hour request blocks, and blocks around a seek time are loaded on
 * demand. A forward refresh runs every 15 seconds on the worker's own HandlerThread. Requests go
 * out through CLTimelineDataWorker, which reports back through the delegate methods; those results
 * are re-posted to the handler thread and written to TimelineDataManager under mLock. Camera state
 * picks the source: SD card, cloud, cloud after fetching a share token, or an immediate completion
 * with no request. start must run first to build the blocks and the thread; stop clears the
 * handler, closes the data worker and quits the thread.
 */
package com.iot.industry.ui.live.timeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.privivel.delegate.api.ApiService;
import com.iot.common.logger.Logger;
import com.iot.common.util.IOTUtil;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.business.cloud.timeline.ObjectsRoster;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.v2.nhe.utils.DateTimeHelper;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clsdk.session.HolePunchManager;
import com.v2.nhe.CLXDeviceSession;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc CLTimelineWorker manage timeline Event\Section data.
 */
public class CLTimelineWorker implements Handler.Callback, CLTimelineDataWorker.CLTimelineDataWorkerDelegate {
    //region constant property
    private static final String TAG = "CLTimelineWorker";

    private static final int MESSAGE_INIT_REQUEST_TIME = 100;
    private static final int MESSAGE_FETCH_FORWARD = 102;
    private static final int MESSAGE_UPDATE_TIMELINE_DATA = 103;
    private static final int MESSAGE_TIMELINE_DATA_COMPLETE = 104;

    //every 15s to auto request timeline event/section data once,
    private static final long AUTO_UPDATE_INTERVAL = 15*1000;

    //12 hours
    private static final long SP_TIME = 12 * 3600L * 1000L;
    //1 hour
    private static final long NEAR_TIME = 3600L * 1000L;
    //endregion

    //region field property
    //async thread
    private HandlerThread mAsyncThread;

    //async thread message handler
    private Handler mAsyncHandler;

    //request time list
    private ArrayList<RequestInfo> mRequestOriginList;

    //cameraInfo
    private CameraDeviceInfo mCameraInfo;

    /**
     * Days of history covered by the request blocks. The first constructor leaves it at 0, which
     * gives a window of one hour plus ten seconds, held in a single block.
     */
    private int mMaxDayCount = 0;

    /**
     * Issues the event, section and SD-card requests, and calls back onDataChanged and
     * onDataComplete on this object.
     */
    private CLTimelineDataWorker mDataWorker;
    //endregion

    //region lifecycle

    /**
     * @param session       device session
     */
    public CLTimelineWorker(IDeviceData iDeviceData, CLXDeviceSession session, CameraDeviceInfo cameraInfo) {
        mCameraInfo = cameraInfo;
        mDataWorker = new CLTimelineDataWorker(iDeviceData, session, mCameraInfo, this);
        // Both constructors must create mLock, because updateTimelineData and the SD-card
        // completion message synchronize on it.
        mLock = new Object();
    }

    /**
     * @param session       device session
     * @param maxDayCount   get timeline  data max day cout when startup
     */
    public CLTimelineWorker(IDeviceData iDeviceData, CLXDeviceSession session, CameraDeviceInfo cameraInfo, int maxDayCount) {
        mCameraInfo = cameraInfo;
        mDataWorker = new CLTimelineDataWorker(iDeviceData, session, mCameraInfo, this);
        mLock = new Object();
        mMaxDayCount = maxDayCount;
    }

    public void start() {
        // A non-null handler means the worker is running, so a second start is ignored; stop
        // clears the handler, which allows a later restart.
        if (mAsyncHandler != null)
            return;
        mAsyncThread = new HandlerThread(TAG);
        mAsyncThread.start();
        mAsyncHandler = new Handler(mAsyncThread.getLooper(), this);
        // The blocks are built on the calling thread before any refresh is scheduled. Before
        // start, mRequestOriginList is null, so fetchHistory and reloadHistory find no block and
        // report completion at once.
        initRequestTime();
        // The first refresh waits one full interval; after that, autoUpdateRunnable reschedules
        // itself through fetchIncrement(true).
        mAsyncHandler.postDelayed(autoUpdateRunnable, AUTO_UPDATE_INTERVAL);
    }

    public void stop() {
        if (mAsyncHandler != null) {
            // Pending refreshes and queued data messages are dropped before the handler is
            // cleared. After this, onDataChanged results are discarded and onDataComplete reports
            // on the caller's thread.
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mDataWorker != null) {
            mDataWorker.close();
        }

        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
    }

    /**
     * Each run sends one forward fetch and schedules the next, making a 15-second loop. The loop
     * ends on onPause or stop, or when an offline camera makes fetchIncrement return early.
     */
    private Runnable autoUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            fetchIncrement(true);
        }
    };

    /**
     * Triggers a forward fetch on the handler thread; with repeat true it also restarts the
     * 15-second timer from now.
     */
    public void fetchIncrement(boolean repeat) {
        // A camera known to be offline skips both the fetch and the reschedule; null camera info
        // is treated as online.
        if (mCameraInfo != null && !mCameraInfo.isOnline())
            return;
        //post request messages
        if (mAsyncHandler != null) {
            // Removing the pending runnable first keeps a single timer chain, so a manual call
            // does not start a second loop.
            mAsyncHandler.removeCallbacks(autoUpdateRunnable);
            mAsyncHandler.sendEmptyMessage(MESSAGE_FETCH_FORWARD);
        }

        if (repeat && mAsyncHandler != null) {
            //repeat request every AUTO_UPDATE_INTERVAL
            mAsyncHandler.postDelayed(autoUpdateRunnable, AUTO_UPDATE_INTERVAL);
        }
    }

    public void onPause() {
        Logger.d("onPause(): " + mAsyncHandler);
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacks(autoUpdateRunnable);
        }
    }

    /**
     * Restarts the loop one full interval from now instead of fetching at once; removing first
     * avoids a duplicate chain.
     */
    public void onResume() {
        Logger.d("onResume(): " + mAsyncHandler);
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacks(autoUpdateRunnable);
            mAsyncHandler.postDelayed(autoUpdateRunnable, AUTO_UPDATE_INTERVAL);
        }
    }

    /**
     * Starts a hole punch on the stream session ahead of playback only when the camera records to
     * SD card or meets the expired-cloud condition, and is also sleep capable and supports the new
     * P2P path.
     */
    public void preHole() {
        // True for play-record mode 0 on a non-GB device whose cloud is expired; getForwardData
        // and getTimelineData use the same test.
        boolean isInVisible = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && mCameraInfo.isExpired();

        if ((mCameraInfo.isPlayRecordWithSDCard() || isInVisible) && mCameraInfo.isSleepCapableModel() && mCameraInfo.isSupportNewP2P()) {
            HolePunchManager.getInstance().preHolePunch(mCameraInfo.getStreamSession(), "");
        }
    }
    //endregion

    public class RequestInfo {
        //start request time
        public long startTime;
        //end request time
        public long endTime;
        //states
        public int isRequested;//0 not request  1:sending  2: completed
    }

    /**
     * Selects blocks the same way as fetchHistory, except that only completed blocks are skipped.
     * A block still marked 1 (in flight) is therefore requested a second time.
     */
    public void reloadHistory(long findTime) {
        ArrayList<RequestInfo> tempList = new ArrayList<>();
        for (int i = 0; mRequestOriginList != null && i < mRequestOriginList.size(); i++)
        {
            long startTime = mRequestOriginList.get(i).startTime;
            long endTime = mRequestOriginList.get(i).endTime;
            int isRequested = mRequestOriginList.get(i).isRequested;
            // Only blocks whose closed range holds findTime go on. Neighbouring blocks share a
            // boundary, so a findTime equal to that boundary matches two blocks.
            if (findTime < startTime || findTime > endTime) {
                continue;
            }
            if (isRequested != 2) {
                //1: if findTime is in this requested
                mRequestOriginList.get(i).isRequested = 1;
                tempList.add(mRequestOriginList.get(i));
            }

            //2: if findTime is in this requested, then check previous requested if it is requested
            if (findTime >= startTime && findTime < startTime + 3600 * 1000) {
                if (i + 1 < mRequestOriginList.size() && mRequestOriginList.get(i + 1).isRequested == 0) {
                    mRequestOriginList.get(i + 1).isRequested = 1;
                    tempList.add(mRequestOriginList.get(i + 1));
                }
            }

            //3 if findTime is in this requested, then check below requested if it is requested
            if (findTime <= endTime && findTime > endTime - 3600 * 1000) {
                if (i - 1 >= 0) {
                    if (mRequestOriginList.get(i - 1).isRequested == 0) {
                        mRequestOriginList.get(i - 1).isRequested = 1;
                        tempList.add(mRequestOriginList.get(i - 1));
                    }
                    break;
                }
            }
        }
        // Nothing new to load, so completion is reported for the single instant findTime, routed
        // through onDataComplete like a finished request.
        if (tempList.size() <= 0) {
            Logger.d("fetchHistory size is " + 0 + ", return ");
            onDataComplete(findTime, findTime, false);
            return;
        }
        // Requests run on the calling thread, one getTimelineData call for each queued block.
        for (int i = 0; i < tempList.size(); i++) {
            Logger.d("fetchHistory prepareRequestList size is " + tempList.size());
            getTimelineData(tempList.get(i).startTime, tempList.get(i).endTime);
        }
    }

    /**
     * Loads the block holding findTime, plus a neighbour when findTime is within one hour of the
     * shared edge. Each chosen block is marked 1 before its request goes out, so repeated calls
     * for nearby times do not request it again.
     */
    public void fetchHistory(long findTime) {
        Logger.d(String.format("fetchHistory, request list size:%s, startTime:%s", mRequestOriginList != null ? mRequestOriginList.size() : -1, findTime));
        ArrayList<RequestInfo> tempList = new ArrayList<>();
        for (int i = 0; mRequestOriginList != null && i < mRequestOriginList.size(); i++) {
            long startTime = mRequestOriginList.get(i).startTime;
            long endTime = mRequestOriginList.get(i).endTime;
            int isRequested = mRequestOriginList.get(i).isRequested;
            if (findTime < startTime || findTime > endTime) {
                continue;
            }
            // Unlike reloadHistory, only blocks that were never requested are queued here.
            if (isRequested == 0) {
                //1: if findTime is in this requested
                mRequestOriginList.get(i).isRequested = 1;
                tempList.add(mRequestOriginList.get(i));
            }

            //2: if findTime is in this requested, then check previous requested if it is requested
            if (findTime >= startTime && findTime < startTime + 3600 * 1000) {
                if (i + 1 < mRequestOriginList.size() && mRequestOriginList.get(i + 1).isRequested == 0) {
                    mRequestOriginList.get(i + 1).isRequested = 1;
                    tempList.add(mRequestOriginList.get(i + 1));
                }
            }

            //3 if findTime is in this requested, then check below requested if it is requested
            if (findTime <= endTime && findTime > endTime - 3600 * 1000) {
                if (i - 1 >= 0) {
                    if (mRequestOriginList.get(i - 1).isRequested == 0) {
                        mRequestOriginList.get(i - 1).isRequested = 1;
                        tempList.add(mRequestOriginList.get(i - 1));
                    }
                    break;
                }
            }
        }

        if (tempList.size() <= 0) {
            Logger.d("fetchHistory size is " + 0 + ", return ");
            onDataComplete(findTime, findTime, false);
            return;
        }
        for (int i = 0; i < tempList.size(); i++) {
            Logger.d("fetchHistory prepareRequestList size is " + tempList.size());
            getTimelineData(tempList.get(i).startTime, tempList.get(i).endTime);
        }
    }

    @Override
    public <T> void onDataChanged(List<T> incrementList, boolean isRender, boolean isSDCard) {
        // Hands results from the data worker to the handler thread, so updateTimelineData always
        // runs there. The list and both flags travel in one message. With no handler (before start
        // or after stop) the data is dropped.
        Message msg = new Message();
        msg.what = MESSAGE_UPDATE_TIMELINE_DATA;
        msg.obj = incrementList;
        msg.arg1 = isRender ? 1 : 0;
        msg.arg2 = isSDCard ? 1 : 0;
        if (mAsyncHandler != null)
            mAsyncHandler.sendMessage(msg);
    }

    /**
     * Serializes TimelineDataManager updates and the SD-card completion notice; created in both
     * constructors.
     */
    private Object mLock;
    /**
     * Each non-empty batch is added to TimelineDataManager and then announced. SD-card batches are
     * passed on even when null or empty, while other null or empty batches change nothing.
     */
    private <T> void updateTimelineData(List<T> data, boolean isForwardData, boolean isSDCardData) {
        synchronized (mLock) {
            //get sd data, need update whole data
            if (isSDCardData) {
                // SD-card records get the third ObjectsRoster flag set and never the second; every
                // call from handleMessage passes isForwardData false for them.
                TimelineDataManager.getInstance().addRecords(new ObjectsRoster(data, false, true), isForwardData);

                //notify ui update
                TimelineDataManager.getInstance().notifyTimelineDataChange(data, isForwardData);
                return;
            }
            //first query want force render timeline ui
            else if (isForwardData && data != null && data.size() > 0) {
                //add type: need append to header
                TimelineDataManager.getInstance().addRecords(new ObjectsRoster(data, true, false), true);

                //normal case forward update(add a force notify: notify immediately)
                TimelineDataManager.getInstance().notifyTimelineDataChange(data, true);
                return;
            }
            else if (data != null && data.size() > 0) {
                //add type: need append to footer
                TimelineDataManager.getInstance().addRecords(new ObjectsRoster(data, false, false), false);

                //normal case backward update
                TimelineDataManager.getInstance().notifyTimelineDataChange(data, false);
                return;
            }
        }
    }

    /**
     * Completions are routed through the handler so they are ordered after pending data messages;
     * a worker that was never started reports at once.
     */
    @Override
    public void onDataComplete(final long startTime, final long endTime, boolean needSDCardComplete) {
        // Read once into a local so a concurrent stop cannot clear it between the check and the
        // post.
        Handler handler = mAsyncHandler;
        if (needSDCardComplete && handler != null) {
            // An SD-card completion carries no range: it is reported as 0..0 with the flag true,
            // and no block state changes.
            handler.sendEmptyMessage(MESSAGE_TIMELINE_DATA_COMPLETE);
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportComplete(startTime, endTime);
                }
            });
        } else {
            // Also reached when needSDCardComplete is true but no handler exists; that case is
            // then reported with the SD-card flag false and goes on to mark blocks.
            reportComplete(startTime, endTime);
        }
    }

    /**
     * Runs on the handler thread when one exists. It announces completion of the range, then marks
     * each block lying wholly inside it as 2 so fetchHistory skips it.
     */
    private void reportComplete(long startTime, long endTime) {
        TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, endTime, false);

        //marked as loaded
        updateRequestInfoListStatus(startTime, endTime);
    }

    //if the range of A query range >= query range in originList, then let the item status to completed
    public void updateRequestInfoListStatus(long A_minTime, long A_maxTime) {
        if (mRequestOriginList != null && mRequestOriginList.size() > 0) {
            for (int i = 0; i < mRequestOriginList.size(); i++) {
                long timeLiness_minTime = mRequestOriginList.get(i).startTime;
                long timeLiness_maxTime = mRequestOriginList.get(i).endTime;
                if (timeLiness_minTime >= A_minTime && timeLiness_maxTime <= A_maxTime) {
                    mRequestOriginList.get(i).isRequested = 2;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on mAsyncThread. The two int args of MESSAGE_UPDATE_TIMELINE_DATA are decoded back
        // to booleans here, and the SD-card flag takes precedence over the render flag.
        switch (msg.what) {
            case MESSAGE_FETCH_FORWARD:
                getForwardData();
                break;
            case MESSAGE_UPDATE_TIMELINE_DATA:
                boolean isRender = msg.arg1 == 1;
                boolean isSDCardData = msg.arg2 == 1;

                if (isSDCardData) {
                    //mutex deal with CLEvent type isLocal
                    updateTimelineData((List) msg.obj, false, true);
                }else if (isRender){
                    //remote render view, need force render ui immediately
                    updateTimelineData((List) msg.obj, true, false);
                } else {
                    updateTimelineData((List) msg.obj, false, false);
                }
                break;
            case MESSAGE_TIMELINE_DATA_COMPLETE:
                synchronized (mLock) {
                    // The 0, 0 range with flag true signals SD-card completion, not the range of a
                    // block.
                    TimelineDataManager.getInstance().notifyTimelineDataCompleted(0, 0, true);
                    Logger.d("TimelineEventData TimelineEventDataCompleted");
                    Logger.d("TimelineEventData TimelineEventDataCompleted time is " + System.currentTimeMillis());
                }
                break;
        }
        return false;
    }

    private void initRequestTime() {
        Logger.d("initRequestTime()");
        // One hour before the day count; e.g. mMaxDayCount 7 gives now minus 604800000 ms minus
        // 3600000 ms.
        long minTime = System.currentTimeMillis() - mMaxDayCount * 24 * 3600 * 1000L - 3600 * 1000L;
        // Set ten seconds past now, so records stamped up to ten seconds after this call still
        // fall inside block 0.
        long maxTime = System.currentTimeMillis() + 10 * 1000;
        long tempTime = maxTime;
        if (mRequestOriginList == null) {
            mRequestOriginList = new ArrayList<>();
        }
        // Blocks are built newest first, so index 0 ends at maxTime; each step moves back 12
        // hours, and the oldest block is clipped at minTime. With mMaxDayCount 7 the window is 169
        // hours plus 10 s, giving 14 full blocks and a 15th block of 1 hour 10 s.
        while (tempTime > minTime) {
            RequestInfo mRequestInfo = new RequestInfo();
            //max 12 hours
            long startTime = tempTime - 12 * 3600L * 1000L;
            if (startTime > minTime) {
                mRequestInfo.startTime = startTime;
            } else {
                mRequestInfo.startTime = minTime;
            }
            mRequestInfo.endTime = tempTime;
            mRequestInfo.isRequested = 0;
            // The unclipped start is carried forward, so after a clipped block tempTime is at or
            // below minTime and the loop ends.
            tempTime = startTime;

            mRequestOriginList.add(mRequestInfo);
        }
    }

    //fetch data newer than the last received event/section timestamps
    private void getForwardData() {
        // If no event has arrived yet, the forward range starts 12 hours back.
        long forwardData = System.currentTimeMillis() - 12 * 3600L * 1000L;
        if (TimelineDataManager.getInstance().getLastEventTimestamp() != -1) {
            forwardData = TimelineDataManager.getInstance().getLastEventTimestamp();
        }

        // Taken from the last section time, also defaulting to 12 hours back. The SD-card and
        // completion branches use it as the start of their range, with the day end mark of endTime
        // as the end.
        long endTime = System.currentTimeMillis() - 12 * 3600L * 1000L;
        if (TimelineDataManager.getInstance().getLastSectionTimestamp() != -1) {
            endTime = TimelineDataManager.getInstance().getLastSectionTimestamp();
        }

        boolean isInVisible = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && mCameraInfo.isExpired();
        boolean isCloudRecord = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && !mCameraInfo.isExpired();

        // Private shares with getPrivView() at most 1, and offline cameras that record to SD card
        // or meet the expired-cloud condition, get completion for both flag values without any
        // request.
        if ((mCameraInfo.isPrivateShare() && (mCameraInfo.getPrivView() <= 1)) ||
                (!mCameraInfo.isOnline() && (mCameraInfo.isPlayRecordWithSDCard() || isInVisible))) {
            //private shard need complete immediately
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(endTime, DateTimeHelper.getDayEndMark(endTime), false);
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(endTime, DateTimeHelper.getDayEndMark(endTime), true);
        } else if (mCameraInfo.isPlayRecordWithSDCard() || isInVisible) {
            // SD-card and expired-cloud cameras read the SD card from endTime up to the day end
            // mark of endTime.
            mDataWorker.requestTimelineSDCardData(endTime, DateTimeHelper.getDayEndMark(endTime));
        } else if (!isCloudTimeline() && !mCameraInfo.isPrivateShare() && !isCloudRecord) {
            //cloud expired, nothing to request
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(endTime, DateTimeHelper.getDayEndMark(endTime), false);
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(endTime, DateTimeHelper.getDayEndMark(endTime), true);
        } else {
            //increment timeline data, need render ui effect
            mDataWorker.getTimelineIncrementData(forwardData, endTime, mCameraInfo.getRegion(), false);
        }
    }

    /**
     * A null camera counts as not cloud; otherwise any unexpired camera counts as cloud.
     */
    private boolean isCloudTimeline() {
        if (mCameraInfo == null) return false;
        return !mCameraInfo.isExpired();
    }

    /**
     * Loads one block on the calling thread. Completions sent directly from here bypass
     * reportComplete, so the block keeps state 1.
     */
    public void getTimelineData(long startTime, long endTime) {
        // Unlike getForwardData, this check ignores the expired-cloud condition for offline
        // cameras, so those cameras fall through to the SD-card request below.
        boolean isPrivateShareNeedComplete = (mCameraInfo.isPrivateShare() && (mCameraInfo.getPrivView() <= 1)) ||
                (!mCameraInfo.isOnline() && mCameraInfo.isPlayRecordWithSDCard());
        if (isPrivateShareNeedComplete) {
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), false);
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), true);
            return;
        }
        boolean isInVisible = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && mCameraInfo.isExpired();
        boolean isCloudRecord = mCameraInfo.getPlayRecordMode() == 0 && !mCameraInfo.isGBDevice() && !mCameraInfo.isExpired();

        if (mCameraInfo.isPlayRecordWithSDCard() || isInVisible) {
            mDataWorker.requestTimelineSDCardData(startTime, endTime);
        } else if (!isCloudTimeline() && !mCameraInfo.isPrivateShare() && !isCloudRecord) {
            //cloud expired, nothing to request
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), false);
            TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), true);
        } else if (!TextUtils.isEmpty(mCameraInfo.getShareId()) && TextUtils.isEmpty(IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId()))) {
            ApiService.getInstance().getSharedCameraTokenBatch(mCameraInfo.getShareId(), new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object response) {
                    ShareTokenBatch shareTokenBatch = (ShareTokenBatch) response;
                    boolean requested = false;
                    if (shareTokenBatch != null && "200".equals(shareTokenBatch.getCode())) {
                        List<ShareTokenBatch.ShareData> list = shareTokenBatch.getData();
                        if (list != null && list.size() == 1) {
                            ShareTokenBatch.ShareData data = list.get(0);
                            String token = data.getToken();
                            // The token is cached before the requests go out, so later calls for
                            // this share take the direct branch below.
                            IOTUtil.getInstance().putShareMap(mCameraInfo.getShareId(), token);
                            mDataWorker.requestTimelineEventData(startTime, endTime, mCameraInfo.getRegion(), false);
                            mDataWorker.requestTimelineSectionData(startTime, endTime, mCameraInfo.getRegion(), false);
                            requested = true;
                        }
                    }
                    if (!requested) {
                        TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), false);
                        TimelineDataManager.getInstance().notifyTimelineDataCompleted(startTime, DateTimeHelper.getDayEndMark(endTime), true);
                    }
                }
            });
        } else {
            // Events and sections are requested separately for the same range and region.
            mDataWorker.requestTimelineEventData(startTime, endTime, mCameraInfo.getRegion(), false);
            mDataWorker.requestTimelineSectionData(startTime, endTime, mCameraInfo.getRegion(), false);
        }
    }

    public void setRequestId(String requestId) {
        mDataWorker.setRequestId(requestId);
    }
}
