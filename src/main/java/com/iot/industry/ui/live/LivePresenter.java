/*
 * Drives the camera screen that plays live video or recorded timeline video. It sits between a
 * view, a model and a config, and turns lifecycle calls, timeline taps, network changes and device
 * events into player commands and view states. Nearly all UI work goes through one handler:
 * callers post message codes, and the callback's switch decides what to show or whether to start
 * live or timeline play. Shared fields such as bLive, mCurrentRecord and startPlayTime record
 * which mode is active and where play should resume after pauses, disconnects or outages. The
 * constructor registers the timeline and update listeners and stop() removes them, so stop() must
 * run when the screen goes away.
 */
package com.iot.industry.ui.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ConfigFileManager;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.async.BackgroundTask;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.HandlerManager;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.business.manager.SnapshotManager;
import com.iot.industry.business.update.CheckCameraUpdateTask;
import com.iot.industry.business.update.UpdateManager;
import com.iot.industry.business.xmpp.XmppTaskWrapper;
import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResult;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.CLXPTZType;
import com.bradevio.clsdk.model.CameraMessageInfo;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.iot.IOT;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.nhe.fullrelay.MatRaw2Mp4Proxy;
import com.v2.nhe.fullrelay.Mp4MuxProxy;
import com.v2.nhe.model.BatteryStatus;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;
import com.v2.nhe.player.CLXPlayerController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePresenter implements TimelineDataManager.ITimelineDataListener,
                                       LiveContract.Presenter {
    private static final String            TAG                          = "LivePresenter";

    /**
     * onPlayError treats this error code as a live-stream timeout. While the screen is shown and
     * no live start is queued, it schedules one live restart five seconds later.
     */
    public static final int  MEDIA_ERROR_TIMEOUT = 100005;

    /**
     * Handler codes for camera firmware update results. They share the handler with the player
     * codes, so their values must not collide with any MSG_ code.
     */
    private final static int UPDATE_FAILED              = 100;
    private final static int UPDATE_PROGRESS            = 101;
    private final static int UPDATE_SUCCESS             = 102;

    /**
     * Milliseconds before the controller bar hides itself. Each show, reset or guide completion
     * restarts this six-second countdown.
     */
    private final static int TIME_HIDE_BAR              = 6000;
    /**
     * Thirty seconds, used in two ways: as the delay of the fallback live start queued after a
     * doorbell wake-up, and as the live window. A requested start time newer than now minus this
     * value counts as live.
     */
    private final static long TIME_DOOR_BELL_WAKE_UP_TIMEOUT =  30000L;
    private static final long TIME_LINE_NEAR_DURATION   = 10000;
    private static final long TIME_PLAY_LIVE_OVER_TIME   = 10000L;
    /**
     * Polling period in milliseconds for redrawing the talk-back decibel meter while audio talk is
     * active.
     */
    private static final int UPDATE_AUDIO_VOLUME_INTERVAL = 500;

    /**
     * player message
     */
    private static final int MSG_EVENT_DATA_CHANGED         = 1;
    /**
     * Handler message codes. Values must stay distinct, because the callback switches on them and
     * postMsg removes pending messages by code.
     */
    private static final int MSG_EVENT_DATA_COMPLETED       = 2;
    private static final int MSG_SECTION_DATA_CHANGED       = 3;
    private static final int MSG_SECTION_DATA_COMPLETED     = 4;
    private static final int MSG_PLAY_LIVE_OVER_TIME        = 5;
    private static final int MSG_START_PLAY_LIVE            = 6;
    private static final int MSG_UPDATE_BATTERY_VALUE       = 7;
    private static final int MSG_HIDE_CONTROLLER_BAR        = 8;
    private static final int MSG_SHOW_CONTROLLER_BAR        = 9;
    private static final int MSG_SHOW_REFRESH_PLAY          = 10;
    private static final int MSG_START_PLAY_TIMELINE        = 11;
    private static final int MSG_UPDATE_VIEW_PERIODICALLY   = 12;
    private static final int MSG_MAKE_CLIP_DONE             = 201;
    private static final int MSG_TO_SETTING_TO_STOP_PLAYER  = 13;
    private static final int MSG_UPDATE_AUDIO_VOLUME        = 14;
    private static final int MSG_UPDATE_WIFI_VALUE          = 15;

    /**
     * Static formatter used only to print timestamps in log lines.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    /**
     * Step in milliseconds of the periodic view update. Each tick adds this much to msecElapsed.
     */
    private final int        BASIC_UPD_INTERVAL        = 1000;

    /**
     * View that the presenter drives. Every handler branch calls into it, so it must stay valid
     * until stop() clears the handler.
     */
    LiveContract.View mView;
    private LiveContract.Config mConfig;
    private LiveContract.Model liveModel;

    /**
     * Used only to delete timeline sections in makeDeleteTaskExecute.
     */
    private IDeviceData mDeviceData;
    private BackgroundTask<Void, Void, Void> mCancelShareTask;
    /**
     * Set when the player switches video codec. Afterwards it is only read for logging.
     */
    boolean bSwitch = false;
    private boolean showTimeLineForStatistic = false;
    private boolean isEventCountGet = false;
    private boolean isTimelineBannerGet = false;
    /**
     * True while live play is the active mode and false while a recorded section or event plays.
     * onCreate sets it from the requested start time, and many paths set it back to true when they
     * return to live.
     */
    private boolean bLive = true;
    /**
     * True between onResume and onPause. It gates automatic restarts, so retries and reconnects do
     * not start playback while the screen is hidden.
     */
    private boolean isShown = false;
    /**
     * Record being played, or about to be played, in timeline mode. It is cleared when a selected
     * record cannot be played.
     */
    private ArchiveRecord mCurrentRecord = null;
    /**
     * Timeline position in milliseconds where recorded play starts or resumes. A value of -1 means
     * none was requested, and history fetches then start from now minus thirty seconds.
     */
    private long startPlayTime = -1;
    private boolean bFromEventsPage = false;
    /**
     * Together with bFromEventsPage, decides what a finished recording does: an event opened from
     * the events page shows a replay view, and anything else returns to live.
     */
    private boolean bPlayEvent = false;
    /**
     * Copy of the model's SD-card playback setting. It is refreshed on each resume and decides how
     * errors and pauses save the play position.
     */
    private boolean isPlaySDCard = false;
    private boolean bTalking = false;
    /**
     * Set when the device reports talk status 2 and cleared on status 1. While set,
     * onAudioTalkStart does nothing and the talk button is disabled.
     */
    private boolean audioTalkBusy = false;
    boolean bStartRecord = false;
    /**
     * Open state of the PTZ panel and of the favorite PTZ panel. Back presses and landscape
     * rotation close the panels and clear these flags.
     */
    private boolean bPTZOpen = false;
    private boolean bFavPTZOpen = false;
    /**
     * Network type seen at onCreate. A reconnect warns only when it moves from a non-mobile
     * network to a mobile one.
     */
    private boolean isMobileNetwork = false;
    /**
     * True until the first section-completed message has been handled. That first message picks
     * the record to play. Until then, an empty record shows buffering rather than the no-video
     * notice.
     */
    private boolean isFirstReceviceCompleteMsg = true;
    private String requestId;


    /**
     * Worker threads that fetch the doorbell's battery and Wi-Fi values. stop() interrupts them
     * and drops the references.
     */
    private Thread mGetBatteryValueThread;
    private Thread mGetWifiValueThread;
    /**
     * First section after the current run that comes from a different download server.
     * getPlaySectionArrEndTime sets it, and onPlayTimelineNearEnd takes it to keep playing.
     */
    private ArchiveRecord mNextPlayRecord;
    /**
     * Milliseconds counted by the periodic update. It is passed to the view on each tick and on a
     * timeline reset.
     */
    private int msecElapsed = 0;
    /**
     * Play speed index. A value of 1 is the normal speed, and any other value forces the mute icon
     * on.
     */
    private int speedIndex = 1;
    /**
     * True when no event download is running. It is cleared when a download task starts and set
     * again in the UI step of cancelDownloadEvent.
     */
    boolean mDownloadEventState = true;

    /**
     * Runs every posted message on the handler's thread. Worker threads and SDK callbacks
     * therefore reach the view only through this switch. It returns false for every code.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MAKE_CLIP_DONE:
                    // arg1 carries success as 1/0 and arg2 the recorder's result code. obj is the
                    // file path set by recordListener.onStop.
                    boolean result = (msg.arg1 == 1);
                    int code = msg.arg2;
                    String filepath = (String) msg.obj;
                    mView.showClipResult(result, code, filepath);
                    break;
                case UPDATE_SUCCESS:
                    // Forced updates skip the success notice, so only the status view reflects
                    // them.
                    mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                    if (!liveModel.isForceUpdate()) {
                        mView.showUpdateSuccess();
                    }
                    break;
                case UPDATE_FAILED:
                    mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                    mView.showUpdateFailed();
                    break;
                case UPDATE_PROGRESS:
                    // arg1 carries the progress value passed in by the update listener.
                    int progress = msg.arg1;
                    mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                    mView.showUpdateProgress(progress);
                    break;
                case MSG_HIDE_CONTROLLER_BAR:
                    mView.showControllerBar(false);
                    break;
                case MSG_SHOW_CONTROLLER_BAR:
                    mView.showControllerBar(true);
                    break;
                case MSG_PLAY_LIVE_OVER_TIME:
                    break;
                case MSG_EVENT_DATA_CHANGED:
                    mView.showLoadingTimelineDataChanged(true);
                    break;
                case MSG_EVENT_DATA_COMPLETED:
                    mView.showLoadingTimelineDataCompleted(true);
                    break;
                case MSG_SECTION_DATA_CHANGED:
                    mView.showLoadingTimelineDataChanged(false);
                    break;
                // obj holds the start and end times of the completed batch. In live mode, or when
                // a record is already chosen, the only effect is to clear the first-message flag.
                case MSG_SECTION_DATA_COMPLETED: {
                    mView.showLoadingTimelineDataCompleted(false);
                    if (bLive || mCurrentRecord != null) {
                        Logger.d("MSG_SECTION_DATA_COMPLETED" + " break , bLive:" + bLive);
                        isFirstReceviceCompleteMsg = false;
                        break;
                    }

                    boolean isStartPlayTimeInSection = false;
                    if (msg.obj != null) {
                        long[] array = (long[]) msg.obj;
                        // The range includes both ends. For example, a start of 5000 counts as
                        // inside the range 1000..5000.
                        isStartPlayTimeInSection = (startPlayTime >= array[0] && startPlayTime <= array[1]);
                        String log = String.format("startPlayTime=[%s], start=[%s], end=[%s], inTime=[%s]", startPlayTime, array[0], array[1], isStartPlayTimeInSection);
                        Logger.i("MSG_SECTION_DATA_COMPLETED" + log);
                    }


                    if (!isFirstReceviceCompleteMsg && mCurrentRecord == null
                            && startPlayTime > 0 && isStartPlayTimeInSection) {
                        TimelineDataManager.getInstance().findLeftNearestSectionRecByTime(startPlayTime);
                    }

                    // Only the first completed batch chooses what to play. If no section contains
                    // startPlayTime, the view shows the play view and play falls back to live.
                    if (isFirstReceviceCompleteMsg) {
                        mCurrentRecord = TimelineDataManager.getInstance().findRecSectionByTime(startPlayTime);
                        if (mCurrentRecord == null) {
                            mCurrentRecord = TimelineDataManager.getInstance().findRightNearestSectionRecByTime(startPlayTime);
                            if (mCurrentRecord != null && !isFirstReceviceCompleteMsg
                                    && (mCurrentRecord.startsAt() - startPlayTime) >= TIME_LINE_NEAR_DURATION) {
                                mCurrentRecord = null;
                            }

                            mView.showPlayView();
                            resumePlayLive();
                            isFirstReceviceCompleteMsg = false;
                            break;
                        }
                        // A section containing startPlayTime was found, so timeline play starts
                        // there with arg1 0, meaning a fresh start.
                        postMsg(MSG_START_PLAY_TIMELINE);
                    }

                    isFirstReceviceCompleteMsg = false;
                }
                break;
                case MSG_SHOW_REFRESH_PLAY:
                    Logger.d("showRefreshPlayView");
                    break;
                case MSG_UPDATE_BATTERY_VALUE:
                    // arg1 is the battery status and arg2 the percent. The percent is -1 when it
                    // is unknown, as parsed by the battery thread or by the battery notification.
                    int status = msg.arg1;
                    int percent = msg.arg2;
                    mView.setDoorBellBatteryStatus(status, percent);
                    Logger.d(String.format("MSG_UPDATE_BATTERY_VALUE, isDoorbell:%s,online:%s,status:%s,waitUpdate:%s",
                            liveModel.isDoorbell(), liveModel.isOnline(), status, liveModel.isWaitUpdate()));
                    // The update dialog appears only for an online doorbell that has an update
                    // waiting and a battery status of 0 or above 1.
                    if (liveModel.isDoorbell() && liveModel.isOnline() && (status > 1 || status == 0)
                            && liveModel.isWaitUpdate()) {
                        mView.showDoorBellUpdateDialog();
                    }
                    break;
                case MSG_START_PLAY_LIVE:
                    resumePlayLive();
                    break;
                case MSG_START_PLAY_TIMELINE:
                    // An arg1 of 1 asks only for a restart of the current stream, which skips
                    // moving the timeline. postMsg without an argument sends 0.
                    boolean justRestart = (msg.arg1 == 1);
                    resumePlayTimeline(justRestart, false);
                    break;
                case MSG_UPDATE_VIEW_PERIODICALLY:
                    updateViewPeriodically();
                    break;
                case MSG_TO_SETTING_TO_STOP_PLAYER:
                    mView.stopPlayer();
                    break;
                case MSG_UPDATE_AUDIO_VOLUME:
                    // Reschedules itself every interval while talking. stopAudioTalk removes the
                    // pending message, which ends the loop.
                    if (bTalking) {
                        mView.showAudioTalkDecibel(liveModel.getAudioTalkerDecibel());
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIO_VOLUME, UPDATE_AUDIO_VOLUME_INTERVAL);

                    }
                    break;
                case MSG_UPDATE_WIFI_VALUE:
                    int strength = msg.arg1;
                    // Maps the strength into four bands: above -45 gives 90, above -60 gives 70,
                    // above -80 gives 40, and anything lower gives 20. For example, -50 fails the
                    // first test and passes the second, so it gives 70.
                    int degree = strength > -45 ? 90
                            : (strength > -60 ? 70
                            : (strength > -80 ? 40 : 20));
                    mView.setDoorBellWifiLevel(degree);
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * All posting goes through this handler. stop() clears every pending message on it so nothing
     * queued runs against a stopped view.
     */
    Handler mHandler = new WeakHandler(mHandlerCallback);

    /**
     * Download progress as a percentage of the clip length, written by the converter's progress
     * listener. cancelDownloadEvent reads it to choose between the failure and success messages.
     */
    double mCurrentProgress;
    /**
     * Runnable that cancels the download if progress is still below 1 when it runs. Each progress
     * tick removes it from the main-thread handler.
     */
    Runnable mDownLoadOutTimeRunnable;
    Timer mUpdateTimer;
    private FragmentActivity mActivity;
    /**
     * Converter proxy created for each download. cancelDownloadEvent stops it on an IO thread.
     */
    MatRaw2Mp4Proxy                mMatRaw2Mp4Proxy;

    /**
     * The timeline worker starts only when the camera is not off for an update. The timeline and
     * update listeners are registered in every case, and stop() removes them.
     */
    LivePresenter(IDeviceData deviceData,
                  LiveContract.Model model,
                  LiveContract.Config config,
                  LiveContract.View view) {
        mDeviceData = deviceData;
        liveModel = model;
        mView = view;
        mConfig = config;
        if (!liveModel.isOffByUpdate()) {
            liveModel.startTimelineWorker();
        }

        liveModel.addTimelineDataListener(this);
        liveModel.addUpdateCallback(upgradeCallback);
    }

    /**
     * Self-rescheduling tick: each run adds one second to msecElapsed and queues the next tick
     * before updating the view. The chain continues until stopUpdateTimelineStatus removes the
     * pending message.
     */
    private void updateViewPeriodically() {
        msecElapsed += BASIC_UPD_INTERVAL;
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW_PERIODICALLY, BASIC_UPD_INTERVAL);
        mView.updateViewPeriodically(msecElapsed);
    }


    @Override
    public boolean isLive() {
        return bLive;
    }

    @Override
    public boolean isPlaySDCard() {
        return isPlaySDCard;
    }

    /**
     * Cancels every pending start and ends recording and talk. For timeline play that is not an
     * event, it saves the player position so a reconnect can resume there.
     */
    @Override
    public void onNetworkLost() {
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        mHandler.removeMessages(MSG_START_PLAY_LIVE);
        mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        stopUpdateTimelineStatus();
        stopRecord();
        stopAudioTalk();

        if (!isLive() && !bPlayEvent) {
            startPlayTime = mView.getTimelinePlayTime();
        }
        mView.stopPlayer();
        mView.showDisconnectedView();
    }

    @Override
    public void onNetworkReconnect() {
        Logger.d(String.format("onNetworkReconnect, isShown:%s, isLive:%s", isShown, isLive()));
        // While the mobile-data warning is up, play waits; the dialog's OK button restarts it
        // instead.
        boolean showMobileWarn = false;
        boolean isMobileConnected = mView.isMobileNetwork();
        // The warning appears only on a switch from a non-mobile network to mobile data, and only
        // if the user has not chosen to stop the reminder.
        if (!isMobileNetwork && isMobileConnected && !liveModel.hasRemindedMoblieNetwork()) {
            mView.showChangeToMobileNetWarnningDialog();
            showMobileWarn = true;
        }

        if (!showMobileWarn && isShown) {
            if (bLive) {
                postMsg(MSG_START_PLAY_LIVE);
            } else {
                onTimelineRecordSelected(mCurrentRecord, startPlayTime);
            }
        }


        // Refetches history from the saved position or, with none, from thirty seconds ago. The
        // true flag differs from the fetch in onCreate.
        long defaultTime = System.currentTimeMillis() - TIME_DOOR_BELL_WAKE_UP_TIMEOUT;
        liveModel.fetchHistoryTimeline(startPlayTime >= 0 ? startPlayTime : defaultTime, true);
    }


    /**
     * Undoes what the constructor and onCreate set up. It unregisters the camera message, update
     * and timeline listeners, stops the model and timeline worker, interrupts the worker threads
     * and cancels the share task. Clearing all handler messages keeps queued codes from reaching
     * the view afterwards.
     */
    @Override
    public void stop() {

        CLMessageManager.getInstance().removeMessageListener(onCameraMessageListener);
        stopUpdateTimelineStatus();
        stopRecord();
        stopAudioTalk();
        // The muxer is released here only when the player reports a status of zero or less.
        if (mView.getPlayStatus() <= 0) {
            Logger.d("releaseMP4Mux, when activity destroy");
            liveModel.releaseMP4Mux();
        }
        mView.stopPlayer();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        liveModel.removeUpdateCallback(upgradeCallback);
        liveModel.removeTimelineDataListener(this);
        liveModel.stopTimelineWorker();
        liveModel.stop();

        if (mGetBatteryValueThread != null) {
            mGetBatteryValueThread.interrupt();
            mGetBatteryValueThread = null;
        }

        if (mGetWifiValueThread != null) {
            mGetWifiValueThread.interrupt();
            mGetWifiValueThread = null;
        }

        if (mCancelShareTask != null) {
            mCancelShareTask.cancel(true);
            mCancelShareTask = null;
        }
    }

    /**
     * Restarts the timeline worker on cleared data, stops the player and returns to live mode.
     * Used when the SD-card mode changes or a storage format succeeds.
     */
    private void reloadTimeline() {
        liveModel.clearData();
        liveModel.stopTimelineWorker();
        liveModel.startTimelineWorker();
        mView.reloadTimelineView();
        mView.stopPlayer();
        bLive = true;
    }

    /**
     * Removes the pending tick and passes -1 to the view in place of an elapsed time.
     */
    public void stopUpdateTimelineStatus() {
        mHandler.removeMessages(MSG_UPDATE_VIEW_PERIODICALLY);
        mView.updateViewPeriodically(-1);
    }

    private void startUpdateTimelineStatus() {
        // Stopping first keeps a second call from starting a second tick chain.
        stopUpdateTimelineStatus();
        mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_PERIODICALLY);
    }

    @Override
    public List<EventInfo.EventType> searchEventTypes(long time) {
        return liveModel.searchEventTypes(time);
    }


    @Override
    public void onCreate(long startPlayTime) {
        // With now at 100000, defaultTime is 70000. A start of 80000 therefore plays live, a start
        // of 60000 plays the timeline, and -1 plays live.
        long defaultTime = System.currentTimeMillis() - TIME_DOOR_BELL_WAKE_UP_TIMEOUT;
        bLive = (startPlayTime < 0 || startPlayTime > defaultTime);
        Logger.i(String.format("start timeline, start=[%s], max=[%s], live=[%s]", startPlayTime, defaultTime, bLive));
        this.startPlayTime = startPlayTime;

        liveModel.fetchHistoryTimeline(this.startPlayTime >= 0 ? this.startPlayTime : defaultTime, false);

        isMobileNetwork = mView.isMobileNetwork();
        // This registration is undone in stop().
        CLMessageManager.getInstance().addMessageListener(onCameraMessageListener);
    }

    @Override
    public void onResume() {
        // The SD-card flag is re-read here because the setting can change while the screen is
        // hidden.
        boolean curIsSDCard = liveModel.isPlayRecordWithSDCard();
        Logger.d(String.format("onResume(), isLive:%s,isOnline:%s,curIsSDCard:%s,lastIsSDCard:%s,isDoorbell:%s",
                isLive(), liveModel.isOnline(), curIsSDCard, isPlaySDCard, liveModel.isDoorbell()));
        isPlaySDCard = curIsSDCard;
        isShown = true;
        liveModel.resume();
        mView.showStartToPlayView(bLive);
        // Reads and clears any delayed player stop that onPause queued when a doorbell went to
        // settings.
        boolean hasMsg = mHandler.hasMessages(MSG_TO_SETTING_TO_STOP_PLAYER);
        mHandler.removeMessages(MSG_TO_SETTING_TO_STOP_PLAYER);
        if (!NetworkManager.isNetworkConnected()) {
            mView.showDisconnectedView();
        } else if (liveModel.isOffByUpdate()) {//如果正在升级
            Logger.d("update view onResume");
            if (liveModel.isUpdatingCameraFW()) {
                mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
            } else {
                mView.showOffByUpdate();
            }
        } else if (bLive) {
            if (liveModel.isDoorbell()) {
                boolean skipPlay = (mView.isRendering() && hasMsg);//防止设置切入后台最大化重新加载
                Logger.d(String.format("skip startPlayer from setting for doorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skipPlay, mView.isRendering(), mView.getPlayStatus(), hasMsg));
                if (!skipPlay) {
                    // Unless the doorbell is fully offline, a wake-up is sent, even after showing
                    // the offline-wakeup or turned-off view.
                    if (liveModel.isDoorbellOffline()) {
                        mView.showOfflineView();
                    } else {
                        if (!liveModel.isOnline()) {
                            mView.showOfflineWakeupView();
                        } else if (!liveModel.isCameraScheduleOn()) {
                            mView.showTurnOffView(true);
                        } else {
                            getDoorbellBatteryStatus();
                        }
                        onWakeUpDoorBellClick();//唤醒门铃
                    }
                }
            } else {
                if (!liveModel.isOnline()) {
                    mView.showOfflineView();
                } else {
                    if (liveModel.isForceUpdate() && !liveModel.isDoorbell()) {
                        mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                    } else {
                        if (!liveModel.isCameraScheduleOn()) {
                            mView.showTurnOffView(true);
                        } else {
                            postMsg(MSG_START_PLAY_LIVE);
                        }
                    }
                }
            }
        } else {
            // For SD-card play on new-P2P cameras, arg 0 starts play fresh from startPlayTime.
            // Otherwise arg 1 only restarts the current stream.
            postMsg(MSG_START_PLAY_TIMELINE, (isPlaySDCard() && liveModel.isSupportNewP2P()) ? 0 : 1);
        }

        // The mute icon shows when the sound is muted or when any speed other than normal is set.
        mView.showMuteView(liveModel.isMute() || speedIndex != 1);

        if (liveModel.isGatewayCamera()) {
            mView.showH5DevicePage();
        }

        showControllerBar();

    }


    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        // Rotating to landscape closes both PTZ panels, favorite panel first.
        showControllerBar();
        if (isLandscape) {
            if (bFavPTZOpen) {
                bFavPTZOpen = false;
                mView.showFavoritePTZView(false);
            }

            if (bPTZOpen) {
                bPTZOpen = false;
                mView.showPTZView(false);
            }
        }
    }

    @Override
    public void onPause(boolean toSetting) {
        Logger.d(String.format("onPause toSetting:%s,isLive:%s,isPlaying:%s,isNewP2P:%s",
                toSetting, isLive(), mView.isPlaying(), liveModel.isSupportNewP2P()));
        isShown = false;
        onDestroyAudioTalk();
        SnapshotManager.getInstance().close();
        stopUpdateTimelineStatus();
        stopRecord();
        stopAudioTalk();
        if (isLive() || !mView.isPlaying() || isPlaySDCard()) {
            if (liveModel.isDoorbell() && toSetting) {//门铃播放时，从直播主页进入Setting,播放时暂停，退出Setting后继续播放
                // Two minutes later the player stops, unless onResume removes this message first.
                postMsgDelay(MSG_TO_SETTING_TO_STOP_PLAYER, 2 * 60 * 1000);
            } else {
                mView.stopPlayer();
            }

            if (isPlaySDCard()) {//离开时记录当前播放器当前进度时间
                startPlayTime = mView.getTimelinePlayTime();
            }
        } else {
            mView.pausePlayer();
        }
        // Pending starts are cancelled so nothing restarts while the screen is hidden.
        liveModel.pause();
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        mHandler.removeMessages(MSG_START_PLAY_LIVE);
        mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy()");
        onDestroyAudioTalk();
        stop();
    }

    @Override
    public void onTimelineScrollStart() {
        Logger.i("onTimelineScrollStart");
    }

    @Override
    public void onTimelineRecordSelected(ArchiveRecord record, long startPlayTime) {
        ArchiveRecord playRecord;
        Logger.i("onTimelineRecordSelected record is null " + (record == null) + ", time:" + startPlayTime);

        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        resetAddAllEmpty();
        stopUpdateTimelineStatus();
        stopAudioTalk();
        stopRecord();
        restorePlaySpeed();

        bLive = false;
        bPlayEvent = false;
        mView.showStartToPlayView(false);
        // With no record, the timeline still jumps to the requested time, but the view shows the
        // no-video notice and the player pauses.
        if (record == null) {
            mCurrentRecord = null;
            this.startPlayTime = startPlayTime;
            mView.showNoVideoAvailable(R.string.live_no_video_available);
            mView.setTimelineTime(this.startPlayTime, bLive);
            mView.gotoNowPlaying();
            mView.pausePlayer();
            return;
        }

        // play an event from its start when the selected time is within the cache window
        boolean forwardEvent = (startPlayTime - record.startsAt() <= AppSetting.EVENT_PLAY_TIME_CACHE);
        // For an event starting at S with duration D and a chosen time T: if T - S is within the
        // cache, the whole event plays. Otherwise play starts one cache length before T and runs
        // to S + D. For a plain section the record is cut at T: a section 1000..10000 chosen at
        // 4000 becomes start 4000 with duration 6000.
        if (record.isEvent()) {
            playRecord = new ArchiveRecord(
                    forwardEvent ? record.startsAt() : startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE,
                    forwardEvent ? record.duration() : (record.startsAt() + record.duration()) - (startPlayTime - AppSetting.EVENT_PLAY_TIME_CACHE),
                    record.getEventInfo(),
                    record.getDownloadServer());
        } else {
            playRecord = new ArchiveRecord(
                    startPlayTime,
                    (record.startsAt() + record.duration()) - startPlayTime,
                    record.getSectionInfo(),
                    record.getDownloadServer());
        }
        mCurrentRecord = playRecord;
        // startPlayTime follows the trimmed record start, which for events can differ from the
        // chosen time.
        this.startPlayTime = playRecord.startsAt();

        Logger.i("onTimelineRecordSelected startPlayTime: " + this.startPlayTime);
        // Each of these cases clears mCurrentRecord, so a later resume or network reconnect finds
        // nothing to play.
        if (playRecord.isUpdatingEvent()) {
            mCurrentRecord = null;
            mView.showNoVideoAvailable(R.string.live_no_video_update);
        } else if (playRecord.isDontRecordFaceEvent()) {
            mCurrentRecord = null;
            mView.showNoVideoAvailable(R.string.live_no_video_recognized_person);
        } else if (playRecord.isDontRecordManualTurnOff()
                || playRecord.isDontRecordScheduleTurnOff()) {
            mCurrentRecord = null;
            mView.showNoVideoAvailable(R.string.live_no_video_schedule_off);
        } else if (playRecord.isEvent()
                && EventInfo.EventType.Deleted == playRecord.getEventInfo().getEventType()) {
            mCurrentRecord = null;
            mView.showNoVideoAvailable(R.string.live_recorded_video_deleted);
        } else {
            postMsg(MSG_START_PLAY_TIMELINE);
        }
        mView.setTimelineTime(this.startPlayTime, bLive);
        mView.gotoNowPlaying();
    }

    @Override
    public void onPlayEvent(boolean bFromEventsPage, ArchiveRecord record, long time) {
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        this.bFromEventsPage = bFromEventsPage;
        bPlayEvent = true;
        bLive = false;
        mView.showStartToPlayView(false);
        if (record == null) {
            mCurrentRecord = null;
            this.startPlayTime = time;
            Logger.d("onPlayEvent , record is null, time is " + time);
            mView.showNoVideoAvailable(R.string.live_no_video_available);
            mView.setTimelineTime(this.startPlayTime, bLive);
            mView.gotoNowPlaying();
            return;
        }
        mCurrentRecord = record;
        this.startPlayTime = record.startsAt();
        long[] timelineInfo = new long[3];
        timelineInfo[0] = 1;
        timelineInfo[1] = record.startsAt();
        timelineInfo[2] = (record.getEventInfo() != null
                ? record.getEventInfo().getEndTime()
                : record.startsAt() + record.duration());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < timelineInfo.length; i++) {
            sb.append(String.format("%s=%s;", i, timelineInfo[i]));
        }
        Logger.i("TimelineInfo: " + sb.toString());
        Logger.d("change timeline status : stopUpdateTimelineStatus");

        mView.showPlayerBufferingStartView();
        // GB cameras without a package use the GB player path. Others play from the record's
        // download server.
        if (liveModel.isSupportGB() && !liveModel.gbHasPackage()) {
            mView.startGBPlayTimelineData(timelineInfo, false);
        } else {
            mView.startPlayTimelineData(timelineInfo, record.getDownloadServer(), false);
        }
        mView.setTimelineTime(this.startPlayTime, isLive());
        mView.gotoNowPlaying();
        mView.hideTimelineAdsBannerByTime(false);
    }

    @Override
    public void onGotoLivePressed() {
        boolean keepState = isLive() && mView.getPlayStatus() > 0;
        Logger.d(String.format("onGotoLivePressed skip=%s,isLive=%s,playStatus:%s", keepState, isLive(), mView.getPlayStatus()));
        if (keepState)
            return;

        stopRecord();
        restorePlaySpeed();
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        bLive = true;
        // Doorbells go through the same connection, update, online and schedule checks as
        // resumePlayLive. An offline doorbell is woken up rather than shown as offline.
        if (liveModel.isDoorbell()) {
            Logger.d("stopUpdateTimelineStatus isDoorbell");
            stopUpdateTimelineStatus();

            mView.showStartToPlayView(bLive);
            if (!NetworkManager.isNetworkConnected()) {
                mView.showDisconnectedView();
            } else if (liveModel.isOffByUpdate()) {//如果正在升级
                Logger.d("update view onGotoLivePressed");
                if (liveModel.isUpdatingCameraFW()) {
                    mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                } else {
                    mView.showOffByUpdate();
                }
            } else {
                if (!liveModel.isOnline()) {
                    mView.showOfflineWakeupView();
                    onWakeUpDoorBellClick();
                } else if (!liveModel.isCameraScheduleOn()) {
                    mView.showTurnOffView(true);
                } else {
                    postMsg(MSG_START_PLAY_LIVE);
                }
            }
        } else {
            postMsg(MSG_START_PLAY_LIVE);
        }
        // The timeline jumps to the current time to match live play.
        mView.setTimelineTime(System.currentTimeMillis(), bLive);
        mView.gotoNowPlaying();
    }

    @Override
    public void onScrollToEnd(boolean right) {
        Logger.d("onScrollToEnd right: " + right);
        // Scrolling past the right end of the timeline while on a recording returns to live play.
        if (right && !isLive()) {
            onGotoLivePressed();
        }
    }

    @Override
    public void onPlayerBufferingStart() {
        // Without full-duplex support, talk stops whenever buffering starts.
        if (!liveModel.isSupportFullDuplexTalk()) {
            stopAudioTalk();
        }
    }

    @Override
    public void onPlaySuccess(boolean fromTimeline) {
        Logger.d(String.format("onPlaySuccess isLive:%s, isOnline:%s, isPlaySDCard:%s, liveChannel:%s",
                isLive(), liveModel.isOnline(), isPlaySDCard, liveModel.getLiveChannel()));
        // A successful start cancels any queued retries.
        mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        mHandler.removeMessages(MSG_START_PLAY_LIVE);
        if (!liveModel.isUpdatingCameraFW() && !liveModel.isOffByUpdate()) {
            // The condition reduces to: live, or not SD-card play, or a start coming from the
            // timeline.
            if (isLive() || (!isLive() && (!isPlaySDCard || fromTimeline))) {
                startUpdateTimelineStatus();
            }
            mView.showPlayerPlayingView(isLive());
            mView.showAudioTalkEnabledView(!audioTalkBusy && isLive() && !liveModel.isSupportGB());
        }

        // A doorbell that plays live while marked offline is marked online again (except for a
        // private share), and its battery is read.
        if (liveModel.isDoorbell() && isLive()) {
            if (!liveModel.isOnline()) {
                if (!liveModel.isPrivateShare()) {
                    liveModel.updateCameraOnline(true);
                }
                getDoorbellBatteryStatus();
                mView.showStartToPlayView(true);
            }
        }
    }

    @Override
    public void onPlayError(int errorCode) {
        Logger.d("onPlayError code:" + errorCode);

        stopRecord();

        if (errorCode == 12897) {
            processP2PReachMaxClientConnection();
        } else {
            if (bLive) {
                if (errorCode == MEDIA_ERROR_TIMEOUT) {
                    boolean hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE);
                    Logger.d(String.format("Error MEDIA_ERROR_TIMEOUT Restart Player. hasMsg:%s, isShown:%s", hasMsg, isShown));
                    if (isShown && !hasMsg) {
                        postMsgDelay(MSG_START_PLAY_LIVE, 5000);
                    }
                } else {
                    if (!liveModel.allowFullRelay() && errorCode == 12898) {
                        Logger.i("should via full relay error");
                    }
                }
            } else {
                // Expired or SD-card timeline play saves the current player position and retries
                // after five seconds, unless a retry is already queued or the screen is hidden.
                if (liveModel.isExpired() || isPlaySDCard) {
                    Logger.d(String.format("stopPlayer when playing SDCard with onPlayError code:%s", errorCode));
                    stopUpdateTimelineStatus();
                    mView.stopPlayer();

                    Logger.d(String.format("has MSG_START_PLAY_TIMELINE %s, isShown:%s",
                            mHandler.hasMessages(MSG_START_PLAY_TIMELINE), isShown));
                    if (!mHandler.hasMessages(MSG_START_PLAY_TIMELINE) && isShown) {
                        startPlayTime = mView.getTimelinePlayTime();
                        postMsgDelay(MSG_START_PLAY_TIMELINE, 5000);
                    }
                    Logger.d(String.format("has MSG_START_PLAY_TIMELINE %s, isShown:%s",
                            mHandler.hasMessages(MSG_START_PLAY_TIMELINE), isShown));
                }
            }
        }
    }

    @Override
    public void onPlayCompleted() {
        Logger.d("onPlayCompleted");
        if (!bLive) {
            if (mCurrentRecord != null && bFromEventsPage && bPlayEvent) {
                stopRecord();
                restorePlaySpeed();
                stopUpdateTimelineStatus();
                mView.showReplayView(true);
            } else {
                stopRecord();
                restorePlaySpeed();
                stopUpdateTimelineStatus();
                bLive = true;
                if (liveModel.isDoorbell()) {
                    Logger.d("stopUpdateTimelineStatus isDoorbell");
                    stopUpdateTimelineStatus();

                    mView.showStartToPlayView(bLive);
                    if (!NetworkManager.isNetworkConnected()) {
                        mView.showDisconnectedView();
                    } else if (liveModel.isOffByUpdate()) {//如果正在升级
                        Logger.d("update view onPlayCompleted");
                        if (liveModel.isUpdatingCameraFW()) {
                            mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                        } else {
                            mView.showOffByUpdate();
                        }
                    } else {
                        if (!liveModel.isOnline()) {
                            mView.showOfflineWakeupView();
                            onWakeUpDoorBellClick();
                        } else if (!liveModel.isCameraScheduleOn()) {
                            mView.showTurnOffView(true);
                        } else {
                            postMsg(MSG_START_PLAY_LIVE);
                        }
                    }
                } else {
                    postMsg(MSG_START_PLAY_LIVE);
                }

                mView.setTimelineTime(System.currentTimeMillis(), bLive);
                mView.gotoNowPlaying();
            }
        }
    }

    @Override
    public void onPlayTimelineNearEnd() {
        // Continues only for timeline sections, not events, and only when a next record from
        // another server is known.
        boolean continueNext = !bPlayEvent && mNextPlayRecord != null && mCurrentRecord != null;
        if (continueNext) {
            long curPlayEndTime = mCurrentRecord.startsAt() + mCurrentRecord.duration();
            Logger.i("onPlayTimelineNearEnd curPlayEndTime is " + sdf.format(new Date(curPlayEndTime)));
            // mNextPlayRecord is cleared once taken, so only a new section lookup can set the next
            // record again.
            mCurrentRecord = mNextPlayRecord;
            mNextPlayRecord = null;
            startPlayTime = mCurrentRecord.startsAt();
            postMsg(MSG_START_PLAY_TIMELINE);
        } else {
            Logger.i(String.format("onPlayTimelineNearEnd mCurrentRecord=%s, mNextPlayRecord=%s, playEvent=%s", mCurrentRecord, mNextPlayRecord, bPlayEvent));
        }
    }

    @Override
    public void onPlayVCodec() {
        Logger.d("onPlayVCodec");
        mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
        mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
        mHandler.removeMessages(MSG_START_PLAY_LIVE);
        bSwitch = true;
        mView.stopPlayer();
        mView.switchVCodec();
        if (bLive) {
            postMsg(MSG_START_PLAY_LIVE);
        } else {
            postMsg(MSG_START_PLAY_TIMELINE);
        }
    }

    @Override
    public void onPlayStopped() {
        Logger.d("onPlayStopped, bSwitch:" + bSwitch);
    }

    @Override
    public void onRecordClick() {
        // The free-space check applies only when starting; stopping always goes through. The XOR
        // then flips bStartRecord.
        if (!bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            mView.showShortToast(com.iot.industry.R.string.live_no_enough_space);
            return;
        }

        bStartRecord ^= true;
        if (bStartRecord) {
            liveModel.startRecord(new LivePresenter$4(this));
        } else {
            // For a GB play state, the refresh view is shown once recording stops.
            if (liveModel.isGbPlayState()) {
                mView.showRefreshPlayView(true);
            }
            liveModel.stopRecord();
        }
        mView.showRecordView(bStartRecord);
    }

    @Override
    public void stopRecord() {
        if (bStartRecord) {
            bStartRecord = false;
            mView.showRecordView(false);
            liveModel.stopRecord();
        }
    }

    @Override
    public void releaseMP4Mux() {
        liveModel.releaseMP4Mux();
    }

    @Override
    public void onPTZResetClick() {
        // Pan commands are sent to the device as setting requests by numeric id. Reset sends value
        // 0 on the same id as a pan click.
        liveModel.sendXmppSettingRequest(5, 0);
    }

    @Override
    public void onPTZPanClick(int value) {
        liveModel.sendXmppSettingRequest(5, value);
    }

    @Override
    public void onPTZPanLongClick(int value) {
        // GB devices use the SDK set-position call. Others use a setting request with a different
        // id.
        if (liveModel.isSupportGB()) {
            liveModel.setGbPTZPosition(CLXPTZType.CLXPTZTypeSetPosition, value);
        } else {
            liveModel.sendXmppSettingRequest(82, value);
        }
    }

    @Override
    public void onPTZPanSlide(int value, int move) {
        try {
            JSONObject data = new JSONObject();
            data.putOpt("value", value);
            data.putOpt("step", move);
            liveModel.sendXmppSettingRequest(5, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetLightValue(int stepValue) {
        liveModel.setLightValue(stepValue);
    }

    @Override
    public void onGetCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback callback) {
        liveModel.getCurrentPTZPosition(callback);
    }

    @Override
    public void onSetPTZPosition(int position, int status,
                                 XmppTaskWrapper.XmppMessageCallback callback) {
        liveModel.setPTZPosition(position, status, callback);
    }

    @Override
    public void onMobileNetworkWarningDialogBtnOkClick(boolean rememberMobile) {
        if (rememberMobile) {
            liveModel.setRemindMobileNetwork(true);
        }

        if (bLive) {
            postMsg(MSG_START_PLAY_LIVE);
        } else {
            onTimelineRecordSelected(mCurrentRecord, startPlayTime);
        }
    }

    @Override
    public void onCancelShare() {
        mView.showProgressLoading(null, R.string.common_connecting_msg);
        IOT.getInstance().cancelDeviceShare(liveModel.getSrcId(),
                liveModel.getShareId(), 5,
                new CLCallback<EsdRequestResult>() {
                    @Override
                    public void onResponse(EsdRequestResult result) {
                        mView.hideProgressLoading();
                        if (result != null && result.getFailflag() == 0) {
                            DeviceManager.getInstance().removeDevice(liveModel.getSrcId());
                            mView.showCancelShareSuccess();
                        } else {
                            mView.showShortToast(R.string.setting_share_cancel_failed_et);
                        }
                    }
                });
    }

    @Override
    public void onLightControlModeChanged(int mode) {
        if (liveModel.isSupportLightControl()) {
            liveModel.saveSettingByPath(99,
                    mode, mSaveSettingCallback);
        } else {
            liveModel.saveSettingByPath(100,
                    mode, mSaveSettingCallback);
        }
    }

    @Override
    public void onTimelineReset() {
        mView.updateViewPeriodically(msecElapsed);
    }

    @Override
    public void resetHideControllerBarTime() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR);
    }

    @Override
    public void onAppSuspended() {
        if (!isLive()) {
            startPlayTime = mView.getTimelinePlayTime();
            mView.stopPlayer();
        }
    }


    @Override
    public void onMuteClick() {
        boolean mute = !liveModel.isMute();
        liveModel.setMute(mute);
        mView.showMuteView(mute);
    }

    @Override
    public boolean isAudioTalkBusy() {
        return audioTalkBusy;
    }

    @Override
    public void onAudioTalkStart(CLStreamSession streamSession, long devID) {
        if (audioTalkBusy || bTalking) {
            return;
        }

        bTalking = true;
        liveModel.startAudioTalker(streamSession, devID);
        mView.showAudioTalkView(bTalking);
        if (!liveModel.isSupportFullDuplexTalk()) {
            mView.showMuteView(true);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIO_VOLUME, UPDATE_AUDIO_VOLUME_INTERVAL);
    }

    @Override
    public void onAudioTalkStop() {
        stopAudioTalk();
    }

    @Override
    public void onDestroyAudioTalk() {
        liveModel.destroyAudioTalker();
    }

    /**
     * Does nothing unless talking. For half-duplex devices it restores the mute icon to the
     * model's real state, and it ends the decibel polling.
     */
    private void stopAudioTalk() {
        if (bTalking) {
            mView.showAudioTalkView(false);
            liveModel.stopAudioTalker();
            bTalking = false;
            if (!liveModel.isSupportFullDuplexTalk()) {
                mView.showMuteView(liveModel.isMute());
            }
            mHandler.removeMessages(MSG_UPDATE_AUDIO_VOLUME);
        }
    }

    @Override
    public void onSnapShot(Context context, CLXPlayerController playerController, String deviceId) {
        SnapshotManager.getInstance().enqueueTask(context, playerController, deviceId, new SnapshotManager.ISnapshotListener() {

            @Override
            public void onEnd(final SnapshotManager.CaptureResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showSnapshotResult(result);
                    }
                });
            }
        });
    }

    @Override
    public void onCameraUpgradeStart() {
        liveModel.startCameraUpdating();
        mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
    }

    @Override
    public boolean onBackPressed() {
        if (bFavPTZOpen) {
            bFavPTZOpen = false;
            mView.showFavoritePTZView(false);
            return true;
        } else if (bPTZOpen) {
            bPTZOpen = false;
            mView.showPTZView(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReplayClick() {
        onPlayEvent(true, mCurrentRecord, startPlayTime);
    }

    @Override
    public void onResumePlayClick() {
        if (mCurrentRecord != null) {
            long playStartTime = mCurrentRecord.getEventInfo() != null ? mCurrentRecord.getEventInfo().getEndTime()
                    : mCurrentRecord.startsAt() + mCurrentRecord.duration();
            ArchiveRecord record = new ArchiveRecord(playStartTime, 0, mCurrentRecord.getEventInfo(), mCurrentRecord.getDownloadServer());
            onTimelineRecordSelected(record, playStartTime);
        } else {
            postMsg(MSG_START_PLAY_LIVE);
        }
    }

    @Override
    public void onRefreshPlayClick() {
        mView.showRefreshPlayView(false);
        if (bLive) {
            postMsg(MSG_START_PLAY_LIVE);
        } else {
            postMsg(MSG_START_PLAY_TIMELINE, (isPlaySDCard() && liveModel.isSupportNewP2P()) ? 0 : 1);
        }
    }

    @Override
    public void onTurnOffChecked(boolean checked) {
        if (checked) {
            mView.showProgressLoading(null, R.string.common_connecting_msg);
            PurchaseManager.saveSettingByPath(liveModel.getSrcId(), 1815, -1, "On",
                    new SaveSettingTask.ISaveSettingCallback() {
                        @Override
                        public void onEnd(String srcId, int successNum, int pathIndex, Object param, int error) {
                            mView.hideProgressLoading();
                            // The reply is ignored if the device status is already 1. Otherwise
                            // error 0 sets status 1, hides the turned-off view and restarts live
                            // play. Any other error shows a toast and keeps the turned-off view.
                            if (1 != liveModel.getDeviceStatus()) {
                                if (error == 0) {
                                    liveModel.updateDeviceStatus(1);
                                    mView.showTurnOffView(false);
                                    if (bLive) {
                                        postMsg(MSG_START_PLAY_LIVE);
                                    }
                                } else {
                                    mView.showShortToast(R.string.common_fail_et);
                                    mView.showTurnOffView(true);
                                }
                            }
                        }
                    });
        } else {
            if (bLive) {
                mView.stopPlayer();
            }
            mView.showTurnOffView(false);
        }
    }

    @Override
    public void onTurnOnOff(boolean turnOn) {
        Logger.d(String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown));
        if (liveModel.isUpdatingCameraFW()) {
            return;
        }
        if (turnOn) {
            mView.showTurnOffView(false);
            if (bLive && isShown) {
                postMsg(MSG_START_PLAY_LIVE);
            }
        } else if (bLive || liveModel.isDoorbell()) {
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
            mHandler.removeMessages(MSG_START_PLAY_LIVE);
            mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
            mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
            stopUpdateTimelineStatus();
            stopAudioTalk();
            stopRecord();
            mView.stopPlayer();
            if (liveModel.isOffByUpdate()) {//如果正在升级
                Logger.d("update view onTurnOnOff");
                if (liveModel.isUpdatingCameraFW()) {
                    mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
                } else {
                    mView.showOffByUpdate();
                }
            } else {
                mView.showTurnOffView(true);
            }
            if (isPlaySDCard()) {
                startPlayTime = mView.getTimelinePlayTime();
            }
        }
    }

    @Override
    public void onDeviceOnline() {
        Logger.d(String.format("onDeviceOnline, isShown:%s, isLive:%s", isShown, isLive()));
        mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        if (isShown) {
            if (liveModel.isDoorbell()) {
                getDoorbellBatteryStatus();
            }
            if (isLive()) {
                // A doorbell that is rendering or playing while a live start is queued only
                // refreshes the start view, which avoids a second start.
                boolean skipPlay = liveModel.isDoorbell()
                        && (mView.isRendering() || mView.getPlayStatus() > 0)
                        && mHandler.hasMessages(MSG_START_PLAY_LIVE);
                Logger.d(String.format("skip onDeviceOnline for doorbell:%s, isDoorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skipPlay, liveModel.isDoorbell(), mView.isRendering(), mView.getPlayStatus(),
                        mHandler.hasMessages(MSG_START_PLAY_LIVE)));
                if (skipPlay) {
                    mView.showStartToPlayView(true);
                } else {
                    postMsg(MSG_START_PLAY_LIVE);
                }
            } else if (isPlaySDCard()) {
                postMsg(MSG_START_PLAY_TIMELINE);
            }
            liveModel.requestIncrementTimelineData();
        }
    }

    @Override
    public void onDeviceOffline() {
        boolean hasMsg = mHandler.hasMessages(MSG_START_PLAY_LIVE);
        // Skips the offline handling for a shown live doorbell that has a start queued but is not
        // yet rendering.
        boolean needSkip = liveModel.isDoorbell() && !mView.isRendering() && isLive() && hasMsg && isShown;
        Logger.i(String.format("Doorbell onDeviceOffline,needSkip:%s,isDoorbell:%s,isRendering:%s,isLive:%s,hasMsg:%s,isOnline:%s,isShow:%s",
                needSkip, liveModel.isDoorbell(), mView.isRendering(), isLive(), hasMsg, liveModel.isOnline(), isShown));
        if (!liveModel.isUpdatingCameraFW() && !liveModel.isOffByUpdate() && !needSkip) {
            if (isLive() || isPlaySDCard()) {
                mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
                mHandler.removeMessages(MSG_START_PLAY_LIVE);
                mHandler.removeMessages(MSG_PLAY_LIVE_OVER_TIME);
                mHandler.removeMessages(MSG_START_PLAY_TIMELINE);
                stopUpdateTimelineStatus();
                stopRecord();
                stopAudioTalk();
                mView.stopPlayer();
                if (!liveModel.isUpdatingCameraFW()) {
                    // A doorbell that is not marked fully offline shows the sleep view; other
                    // cameras show the offline view.
                    if (liveModel.isDoorbell() && !liveModel.isDoorbellOffline()) {
                        mView.showSleepView();
                    } else {
                        mView.showOfflineView();
                    }
                }
                if (isPlaySDCard()) {
                    startPlayTime = mView.getTimelinePlayTime();
                }
            }
        }
    }

    @Override
    public void onDeviceUpdatingStatus(CameraDeviceInfo device, int status) {
        // Status 0 triggers an update check, whose result goes to checkUpdateCallback.
        if (status == 0) {
            UpdateManager.checkCameraUpdate(device.getSrcId(), checkUpdateCallback);
        }
    }

    @Override
    public void onPlaySDCardModeChanged() {
        reloadTimeline();
        long defaultTime = System.currentTimeMillis() - TIME_DOOR_BELL_WAKE_UP_TIMEOUT;
        liveModel.fetchHistoryTimeline(startPlayTime >= 0 ? startPlayTime : defaultTime, false);
    }

    @Override
    public void onSDCardFormatSuccess() {
        Logger.i("receive eventbus: format sd card success, isPlaySDCard:" + liveModel.isPlayRecordWithSDCard());
        // Reloads only when SD-card storage is the current playback source.
        if (liveModel.isPlayRecordWithSDCard()) {
            reloadTimeline();
        }
    }

    @Override
    public void onCloudFormatSuccess() {
        Logger.i("receive eventbus: format sd card success, isPlaySDCard:" + liveModel.isPlayRecordWithSDCard());
        // Reloads only when cloud storage, not the SD card, is the current playback source.
        if (!liveModel.isPlayRecordWithSDCard()) {
            reloadTimeline();
        }
    }

    @Override
    public void onTCPBufferMessage(int type, int code, String message) {
        Logger.i("CameraMessage\uff1aonTCPBufferMessage type: " + type);
        // Type 15 can carry a base time that replaces startPlayTime when it is positive. The
        // timeline ticks then restart on the handler thread.
        if (type == 15) {
            long baseTime = -1;
            if (!TextUtils.isEmpty(message)) {
                try {
                    baseTime = new JSONObject(message).optLong("basetime", -1);
                    if (baseTime > 0) {
                        startPlayTime = baseTime;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.i("CameraMessage\uff1aMessageType_NewP2P_StartTime " + baseTime);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startUpdateTimelineStatus();
                }
            });
        } else if (type == 16) {
            processP2PReachMaxClientConnection();
        } else if (7 == type) {
            // Type 7 stops the player, then sends the view to login half a second later.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.stopPlayer();
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.quitToLogin();
                }
            }, 500);
        }
    }

    @Override
    public void onTCPBufferAudioTalkStatusChanged(String deviceId, int status) {
        Logger.d(String.format("onTCPBufferAudioTalkStatusChanged,deviceId:%s,status:%s", deviceId, status));
        if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(liveModel.getSrcId())) {
            // Status 2 marks talk busy and status 1 frees it; other values keep the last state.
            // The view update runs on the handler thread and stops a running talk when busy.
            if (status == 2) {
                audioTalkBusy = true;
            } else if (status == 1) {
                audioTalkBusy = false;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (audioTalkBusy) {
                        stopAudioTalk();
                    }
                    mView.showAudioTalkEnabledView(!liveModel.isSupportGB()
                            && !audioTalkBusy && mView.isRendering()
                            && !liveModel.isUpdatingCameraFW()
                            && !liveModel.isOffByUpdate());
                }
            });
        }
    }

    @Override
    public void onTCPBufferCommon(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String deviceId = jsonObject.optString("deviceid");
            if (jsonObject.optInt("type", -1) == 1 && jsonObject.optInt("data", -1) == 0 && liveModel.isDoorbell()
                    && !TextUtils.isEmpty(deviceId) && deviceId.equals(liveModel.getSrcId())
                    && NetworkManager.isNetworkConnected() && bLive) {
                Logger.d("receive tcpbuffer re-wakeup doorbell msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TimelineEventDataChanged(List<TimelineEventInfo> list) {
        if (liveModel.isOffByUpdate() && liveModel.isOnline()) {
            return;
        }
        if (!showTimeLineForStatistic) {
            showTimeLineForStatistic = true;
        }
        postMsg(MSG_EVENT_DATA_CHANGED);
    }

    @Override
    public void TimelineEventDataCompleted(long start, long end) {
        postMsg(MSG_EVENT_DATA_COMPLETED);
    }

    @Override
    public void TimelineSectionDataChanged(List<TimelineSectionInfo> list) {
        if (liveModel.isOffByUpdate() && liveModel.isOnline()) {
            return;
        }
        if (!showTimeLineForStatistic) {
            showTimeLineForStatistic = true;
        }
        postMsg(MSG_SECTION_DATA_CHANGED);
    }

    @Override
    public void TimelineSectionDataCompleted(long start, long end) {
        postMsg(MSG_SECTION_DATA_COMPLETED, new long[]{start, end});
    }

    /**
     * Each overload first removes pending messages with the same code, so repeated posts collapse
     * into the latest one. postMsgDelay does the same, so a new delayed post pushes back any
     * earlier one.
     */
    private void postMsg(int what, Object obj) {
        mHandler.removeMessages(what);
        Message message = mHandler.obtainMessage(what, 0, 0, obj);
        mHandler.sendMessage(message);
    }

    private void postMsg(int what) {
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessage(what);
    }

    private void postMsg(int what, int arg1) {
        mHandler.removeMessages(what);
        Message message = mHandler.obtainMessage(what, arg1, 0);
        mHandler.sendMessage(message);
    }

    private void postMsgDelay(int what, long delayMillis) {
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Switches to live mode and checks conditions in order: network, update, online, forced
     * update, schedule. Only when all pass does live data start, with the refresh view removed.
     */
    private void resumePlayLive() {
        bPlayEvent = false;
        bLive = true;
        Logger.d("stopUpdateTimelineStatus");
        stopUpdateTimelineStatus();
        mView.showStartToPlayView(true);
        if (!NetworkManager.isNetworkConnected()) {
            mView.showDisconnectedView();
        } else if (liveModel.isOffByUpdate()) {//如果正在升级
            Logger.d("update view resumePlayLive");
            if (liveModel.isUpdatingCameraFW()) {
                mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
            } else {
                mView.showOffByUpdate();
            }
        } else if (!liveModel.isOnline()) {
            mView.stopPlayer();
            if (liveModel.isDoorbell() && !liveModel.isDoorbellOffline()) {
                mView.showSleepView();
            } else {
                mView.showOfflineView();
            }
        } else if (liveModel.isForceUpdate() && !liveModel.isDoorbell()) {
            mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
        } else if (!liveModel.isCameraScheduleOn()) {
            mView.stopPlayer();
            mView.showTurnOffView(true);
        } else {
            mView.showPlayerBufferingStartView();
            mView.startPlayLiveData();
            mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        }
    }

    @Override
    public void onRefreshTipReset() {
        if ((AppSetting.StartFlowSaverTimeOut > 0 || liveModel.isDoorbell()) && !bPlayEvent) {
            liveModel.isSupportGB();
        }
    }

    @Override
    public void resumePlayTimeline(boolean justRestart, boolean needGbPlay) {
        Logger.d("resumePlayTimeline mCurrentRecord is null :" + (mCurrentRecord == null) + ", justRestart: " + justRestart);

        mHandler.removeMessages(MSG_SHOW_REFRESH_PLAY);
        mView.showStartToPlayView(false);
        if (!NetworkManager.isNetworkConnected()) {
            mView.showDisconnectedView();
        } else if (liveModel.isOffByUpdate()) {//如果正在升级
            Logger.d("update view resumePlayTimeline");
            if (liveModel.isUpdatingCameraFW()) {
                mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
            } else {
                mView.showOffByUpdate();
            }
        } else if (!liveModel.isOnline() && isPlaySDCard()) {
            if (mCurrentRecord == null) {
                mView.showNoVideoAvailable(R.string.live_no_video_available);
            } else {
                mView.showOfflineView();
            }
        } else if (liveModel.isForceUpdate() && !liveModel.isDoorbell()) {
            mView.showUpdateViewStatus(liveModel.getUpdateProgressInfo().getStatus());
        } else if (mCurrentRecord == null) {
            // Before the first section batch arrives, an empty record means data is still loading,
            // so buffering shows. After that it shows the no-video notice.
            if (isFirstReceviceCompleteMsg) {
                mView.showPlayerBufferingStartView();
            } else
                mView.showNoVideoAvailable(R.string.live_no_video_available);
        } else {
            long[] timelineInfo = new long[3];
            timelineInfo[0] = 1;
            timelineInfo[1] = startPlayTime;
            if (bPlayEvent) {
                timelineInfo[2] = mCurrentRecord.startsAt() + mCurrentRecord.duration();
            } else {
                // For expired or SD-card play the end is set equal to the start. Otherwise it
                // extends across following same-server sections.
                timelineInfo[2] = (liveModel.isExpired() || liveModel.isPlayRecordWithSDCard()) ?
                        timelineInfo[1] : getPlaySectionArrEndTime(mCurrentRecord);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < timelineInfo.length; i++) {
                sb.append(String.format("%s=%s;", i, timelineInfo[i]));
            }
            Logger.i("resumePlayTimeline TimelineInfo: " + sb.toString());
            mView.showPlayerBufferingStartView();
            if ((liveModel.isSupportGB() && !liveModel.gbHasPackage()) || needGbPlay) {
                mView.startGBPlayTimelineData(timelineInfo, needGbPlay);
            } else {
                mView.startPlayTimelineData(timelineInfo, mCurrentRecord.getDownloadServer(), justRestart);
            }
            if (!justRestart) {
                mView.setTimelineTime(startPlayTime, isLive());
                mView.gotoNowPlaying();
            }
        }
    }

    /**
     * Finds where play on one download server ends. Starting from the current record's end, it
     * walks the sections listed for that time and extends over each one with the same server,
     * stopping at the first different one, which becomes mNextPlayRecord. For example, current
     * ends at 100 on server s1, list [B on s1 ending 200, C on s2]: result 200, next C. A null
     * record returns 0.
     */
    private long getPlaySectionArrEndTime(ArchiveRecord mCurrentRecord) {
        if (mCurrentRecord == null) {
            return 0;
        }
        long curPlayEndTime = mCurrentRecord.startsAt() + mCurrentRecord.duration();
        long endTime = 0;
        ArchiveRecord filterRecord = mCurrentRecord;
        List<ArchiveRecord> array = TimelineDataManager.getInstance().getSectionObjects(curPlayEndTime);
        for (int i = 0; i < array.size(); i++) {

            if (!mCurrentRecord.getDownloadServer().equalsIgnoreCase(array.get(i).getDownloadServer())) {
                mNextPlayRecord = array.get(i);
                break;
            }
            filterRecord = array.get(i);
        }

        if (filterRecord != null) {
            endTime = filterRecord.startsAt() + filterRecord.duration();
        }
        return endTime;
    }


    @Override
    public void onWakeUpDoorBellClick() {
        if (liveModel.isDoorbell() && isShown) {
            Logger.i("onWakeUpDoorBellClick start");
            mView.showPlayerBufferingStartView();
            liveModel.updateRelayIPAndPort();
            mView.startPlayLiveData();
            postMsgDelay(MSG_START_PLAY_LIVE, TIME_DOOR_BELL_WAKE_UP_TIMEOUT);
            liveModel.wakeupDoorbell(new LiveContract.WakeupCallback<BellWakeUpResult>() {
                @Override
                public void onResponse(BellWakeUpResult result, boolean isUpdating) {
                    boolean skipCommand = (isUpdating || mView.isRendering()) ? true : false;
                    Logger.i(String.format("onWakeUpDoorBellClick success needUpdate:%s,skip:%s,isRendering:%s,isOnline:%s,isShow:%s",
                            !skipCommand, isUpdating, mView.isRendering(), liveModel.isOnline(), isShown));
                    if (!skipCommand) {
                        liveModel.updateRelayIPAndPort();
                    }
                }
            });
        }
    }

    @Override
    public void onSingleTapOnPlayer() {
        if (mView.isControllerBarShown()) {
            hideControllerBar();
        } else {
            showControllerBar();
        }
    }


    @Override
    public void onGuideComplete() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR);
    }


    @Override
    public void onPlayBackSpeedSet(int speedIndex) {
        this.speedIndex = speedIndex;
        mView.showPlaySpeed(speedIndex);
        mView.showMuteView(speedIndex != 1 || liveModel.isMute());
    }

    private void restorePlaySpeed() {
        // Puts the speed back to normal and shows the real mute state again.
        speedIndex = 1;
        mView.showPlaySpeed(1);
        mView.showMuteView(liveModel.isMute());
    }

    private void showControllerBar() {
        // While the guide view should show, no auto-hide is scheduled, so the bar stays up until
        // onGuideComplete schedules it.
        if (!liveModel.shouldShowGuideView()) {
            mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_BAR, TIME_HIDE_BAR);
        }
        mHandler.removeMessages(MSG_SHOW_CONTROLLER_BAR);
        mHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER_BAR);
    }

    private void hideControllerBar() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR);
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_BAR);
    }

    /**
     * Receives SDK camera messages on the SDK's side. The payload comes in the sessionId argument.
     * Type 1819 messages for this camera restart the timeline ticks, and battery notifications are
     * parsed and posted to the handler.
     */
    private OnCameraMessageListener onCameraMessageListener = new OnCameraMessageListener() {
        @Override
        public void onCameraMessage(MessageType type, Object sessionId, Map<String, String> bundle) {
            if (type == MessageType.CameraMessage) {
                if (sessionId instanceof CameraMessageInfo) {
                    CameraMessageInfo messageInfo = (CameraMessageInfo) sessionId;
                    if (liveModel.getSrcId().equalsIgnoreCase(messageInfo.getSrcId())) {
                        switch (messageInfo.getType()) {
                            case 1819:
                                try {
                                    // The value must parse as a long. Otherwise the stack trace is
                                    // printed and nothing restarts.
                                    long startTime = Long.parseLong(String.valueOf(messageInfo.getValue()));
                                    Logger.i(String.format("CameraMessage：srcId:%s, stubBaseTime = %s, %s",
                                            messageInfo.getSrcId(), startTime, sdf.format(Long.valueOf(startTime))));
                                    startUpdateTimelineStatus();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            } else if (type == MessageType.BatteryStatusNotify) {
                BatteryStatus batteryStatus = (BatteryStatus) sessionId;
                if (batteryStatus != null) {
                    Logger.i(String.format("BatteryStatusNotify:srcId:%s, batteryStatus:%s", batteryStatus.getDeviceId(), batteryStatus.getBatteryStatus()));
                    String batteryStatusStr = batteryStatus.getBatteryStatus();
                    // Status defaults to 0 and percent to -1 when the string is empty or not valid
                    // JSON, and the message is sent in every case.
                    int status = 0, percent = -1;
                    if (!TextUtils.isEmpty(batteryStatusStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(batteryStatusStr);
                            status = jsonObject.optInt("battery");
                            percent = jsonObject.optInt("percent", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message message = mHandler.obtainMessage(MSG_UPDATE_BATTERY_VALUE, status, percent);
                    mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onCameraOffline(String srcId, String devId, Object connectInfo) {

        }

        @Override
        public void onCameraOnline(String srcId, String devId, Object connectInfo) {

        }
    };


    private void processP2PReachMaxClientConnection() {
        Logger.i(String.format("reach max client:%s, name:%s, isShown:%s",
                liveModel.getSrcId(), liveModel.getCameraName(), isShown));
    }

    private void getDoorbellBatteryStatus() {
        // Starts the Wi-Fi fetch alongside the battery fetch. Both threads post their results to
        // the handler.
        startGetDoorbellWifiLevel();

        mGetBatteryValueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = liveModel.startGetDoorbellBatteryValue();
                Logger.d("GetDoorbellBatteryValue:" + result);
                // An empty reply sends nothing. A parse failure still sends the defaults, status 0
                // and percent -1.
                if (!TextUtils.isEmpty(result)) {
                    int status = 0;
                    int percent = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.optInt("battery");
                        percent = jsonObject.optInt("percent", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Message message = mHandler.obtainMessage(MSG_UPDATE_BATTERY_VALUE, status, percent);
                    mHandler.sendMessage(message);
                }
            }
        });
        mGetBatteryValueThread.start();
    }

    private void startGetDoorbellWifiLevel() {
        mGetWifiValueThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = liveModel.startGetDoorbellWifiLevel();
                Logger.d("GetDoorbellWifiStrength:" + result);
                if (!TextUtils.isEmpty(result)) {
                    int level = -1;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        level = jsonObject.optInt("strength", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A level of -1 means no usable strength, either missing or unparsable, and
                    // nothing is sent.
                    if (level != -1) {
                        Message message = mHandler.obtainMessage(MSG_UPDATE_WIFI_VALUE, level, 0);
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        mGetWifiValueThread.start();
    }

    @Override
    public void makeDeleteTaskExecute(final long start, final long end) {
        CameraDeviceInfo camera = DeviceManager.getInstance().findDevice(
                liveModel.getSrcId());
        if (camera == null) {
            mView.showDeleteResult(false, -1);
        }

        mView.showProgressLoading(null, R.string.common_connecting_msg);
        // The reply is handled on the main thread through the view. Code 0 also removes the range
        // from the local timeline data. Any other code or a null result reports failure with -1.
        mDeviceData.deleteTimelineSection(liveModel.getSrcId(), "2", false, start, end,
                new CLCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(final CloudRequestResult result) {
                        mView.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.hideProgressLoading();
                                if (result != null) {
                                    if (result.getCode() == 0) {
                                        TimelineDataManager.getInstance().deleteTimelineData(start, end);
                                        mView.showDeleteResult(true, 0);
                                    } else
                                        mView.showDeleteResult(false, -1);
                                } else
                                    mView.showDeleteResult(false, -1);
                            }
                        });
                    }
                });
    }

    @Override
    public void onVideoQualityClick(Context context) {
        liveModel.switchVideoQuality(context);
    }

    @Override
    public void fetchHistoryTimeline(long time) {
        if (liveModel != null) {
            liveModel.fetchHistoryTimeline(time, false);
        }
    }

    @Override
    public void setTimelineWorkerRequestId(String requestId) {
        this.requestId = requestId;
        if (liveModel != null) {
            liveModel.setTimelineWorkerRequestId(requestId);
        }
    }

    @Override
    public void onGotoPlaybackPressed() {
        stopAudioTalk();
        stopRecord();
    }

    @Override
    public void onDownloadEvent(FragmentActivity activity, CameraDeviceInfo cameraDeviceInfo, String mSrcId, long startTime, long endTime) {
        if (startTime == endTime) {
            return;
        }
        mMatRaw2Mp4Proxy = new MatRaw2Mp4Proxy();
        String appDownloadClipDir = ConfigFileManager.getAppDownloadClipDir();
        File appClipPath2FileDir = new File(appDownloadClipDir);
        if (!appClipPath2FileDir.exists()) {
            appClipPath2FileDir.mkdirs();
        }
        long[] timelineInfo = new long[3];
        timelineInfo[0] = 1;
        timelineInfo[1] = startTime;
        timelineInfo[2] = endTime;
        mUpdateTimer = new Timer();
        mActivity = activity;

        // Joins the digits of start, end and the current time with no separators. For example,
        // 1000, 2000 and 3000 give 100020003000.
        String fileName = String.format("%d%d%d", new Object[]{startTime, endTime, System.currentTimeMillis()});
        mDownLoadOutTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentProgress < 1) {
                    Logger.d("onDownloadEvent showUpdateProgressState mDownLoadOutTimeRunnable process:" + mCurrentProgress);
                    cancelDownloadEvent();
                }
            }
        };
        final long progressTime = endTime - startTime;
        CMMFRaw2Mp4.OnProgressListener listener = new CMMFRaw2Mp4.OnProgressListener() {
            @Override
            public void onProgressChange(long l, boolean b) {
                // Progress is the reported length as a percentage of the clip. For a clip from 0
                // to 20000, a value of 5000 gives 25.
                mCurrentProgress = (l / (double) progressTime) * 100;
                // The done flag ends the download through cancelDownloadEvent, whose message then
                // reads as success.
                if (b) {
                    Logger.d("onDownloadEvent success");
                    cancelDownloadEvent();
                } else {
                    HandlerManager.getMainThreadHandler().removeCallbacks(mDownLoadOutTimeRunnable);
                    Logger.d("onDownloadEvent process: " + mCurrentProgress + " ,l: " + l + " ,progressTime: " + progressTime);
                }
            }

            @Override
            public void onFilePath(String path) {
                // When the converter reports no path, the expected file name in the download
                // directory is used for the media scan.
                if (TextUtils.isEmpty(path)) {
                    path = String.format("%s%s_0.mp4", appDownloadClipDir, fileName);
                }
                File mFile = new File(path);
                Uri data = Uri.fromFile(mFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
                activity.sendBroadcast(intent);
                Logger.d("onDownloadEvent success onFilePath：" + path);
            }
        };

        PermissionManager.getInstance().setQuery(new PermissionManager.Query() {
            @Override
            public void onResult(PermissionResult permission) {
                // Refusal shows a toast and leaves the download state unchanged.
                if (permission.granted) {
                    GetCloudEventTask task = new GetCloudEventTask(cameraDeviceInfo.getDeviceType(), mSrcId, cameraDeviceInfo.getDeviceSubInfo().getManufacturerId() + "",
                            cameraDeviceInfo.getDeviceSubInfo().getModuleId() + "", cameraDeviceInfo.getDeviceSubInfo().getFirmwareVersion(), cameraDeviceInfo.getDeviceSubInfo().getPeripheralInfo(),
                            liveModel.getDownloadFromServer(), timelineInfo, ConfigFileManager.getCacheClipDir() + File.separator + fileName + "_" + System.currentTimeMillis(),
                            (MMFRecordListener) recordListener, listener, appDownloadClipDir, fileName);
                    task.executeTask(mMatRaw2Mp4Proxy);
                    mDownloadEventState = false;
                } else {
                    UIApiUtils.showToastTip(activity, R.string.no_access_sdcard);
                }
            }
        }).request(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public boolean getDownloadEventState() {
        return mDownloadEventState;
    }

    @Override
    public void cancelDownloadEvent() {
        mUpdateTimer.cancel();
        HandlerManager.getMainThreadHandler().removeCallbacks(mDownLoadOutTimeRunnable);
        mUpdateTimer = null;
        mDownLoadOutTimeRunnable = null;

        RxJavaUtils.doInIOThread(() -> mMatRaw2Mp4Proxy.stop());
        RxJavaUtils.doInUIThread(() -> {

            mView.showUpdateProgressState(false, 0);
            UIApiUtils.showNewStyleToast(mActivity, mActivity.getString(mCurrentProgress < 1 ? R.string.download_failed : R.string.message_downto_localalbum), 1);
            mDownloadEventState = true;
        });
    }

    @Override
    public boolean getStartRecordState() {
        return bStartRecord;
    }

    @Override
    public ArchiveRecord getCurrentRecord() {
        return mCurrentRecord;
    }

    private ArchiveRecord mNextRecord;
    private ArchiveRecord mCurRecord;
    private long mEmptyTimes;

    @Override
    public long getAddAllEmptyTime(long msecsTo2001) {
        mCurRecord = getCurrentRecord();
        ArchiveRecord threadNextRecord = mNextRecord != null ? mNextRecord : mCurRecord;
        if (threadNextRecord != null) {
            long end = threadNextRecord.duration() + threadNextRecord.startsAt();
            if (end < msecsTo2001) {
                mNextRecord = getNextRecord(end);
                if (mNextRecord != null) {
                    Logger.d("updateViewPeriodically xxx next StartTime: " + SystemUtils.formatEventCurrentTime(mNextRecord.startsAt())
                            + ", nextStartTime: " + mNextRecord.startsAt());
                    long empty = mNextRecord.startsAt() - end;
                    mEmptyTimes += empty;
                    return empty;
                }
            }
        }
        return 0;
    }

    @Override
    public long getEmptyTime() {
        return mEmptyTimes;
    }

    @Override
    public long getNextEmptyTime() {
        return mNextRecord.startsAt();
    }

    /**
     * Clears gap accounting whenever a new record is selected.
     */
    private void resetAddAllEmpty() {
        mEmptyTimes = 0;
        mNextRecord = null;
        mCurRecord = null;
    }

    private ArchiveRecord getNextRecord(long time) {
        // Returns the first listed section starting strictly after time. A section starting
        // exactly at time is skipped.
        synchronized (this) {
            List<ArchiveRecord> list = TimelineDataManager.getInstance().getSectionObjects(time);
            for (ArchiveRecord archiveRecord : list) {
                if (archiveRecord.startsAt() > time)
                    return archiveRecord;
            }
            return null;
        }
    }

    /**
     * Fetches the live viewer counts in the background and reports whether the total exceeds the
     * maximum. For example, 3 P2P plus 2 relay gives 5, which above a maximum of 4 reports true.
     * An empty or unparsable response reports nothing.
     */
    private static class GetDeviceLiveCountTask extends BackgroundTask<Void, Void, String> {
        private LiveContract.Model liveModel;
        private LiveCountModel.GetLiveCountCallback callback;

        public GetDeviceLiveCountTask(LiveContract.Model liveModel, LiveCountModel.GetLiveCountCallback callback) {
            this.liveModel = liveModel;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return liveModel.getDeviceLiveCount();
        }

        @Override
        protected void onPostExecute(String response) {
            if (!TextUtils.isEmpty(response)) {
                LiveCountModel countModel = GsonUtils.gsonToModel(response, LiveCountModel.class);
                if (countModel != null) {
                    int total = countModel.P2P_live_count + countModel.Relay_live_count;
                    if (total > countModel.Max_count) {
                        callback.reachMaxCount(true, total);
                    } else {
                        callback.reachMaxCount(false, total);
                    }
                }
            }
        }
    }

    /**
     * Recorder callbacks. onStart only logs, and only onStop passes a result to the handler.
     */
    private MMFRecordListener recordListener = new MMFRecordListener() {
        @Override
        public void onStart(String path, final int videoCodec, final int audioCodec) {
            Logger.d(TAG + "recordListener onStart videoCodec: " + videoCodec + ", audioCodec: " + audioCodec);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop(String path, final int result, final int duration) {
            Logger.i(TAG + "recordListener onStop path: " + path);
            // A recorder result of 0 becomes arg1 = 1, which the handler reads as success. Any
            // other result becomes 0. The result itself is the response code the view reads.
            Message message = mHandler.obtainMessage(MSG_MAKE_CLIP_DONE, (result == 0) ? 1 : 0, result, path);
            mHandler.sendMessage(message);
        }

        @Override
        public void onProgress(int duration) {

        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onDiskFull() {

        }
    };

    /**
     * Stores the update info for this camera and restarts the timeline worker when the camera is
     * not off for an update. It then posts UPDATE_SUCCESS whatever the lists held.
     */
    private final CheckCameraUpdateTask.CheckCameraUpateCallback checkUpdateCallback = new
            CheckCameraUpdateTask.CheckCameraUpateCallback() {
                @Override
                public void onCheckCompleted(List<String> errorSrcIds, List<DeviceUpdateInfo> deviceUpdateInfoList, boolean isForcedUpdate, boolean isNew) {
                    if (errorSrcIds != null && deviceUpdateInfoList != null) {
                        for (int i = 0; i < deviceUpdateInfoList.size(); i++) {
                            if (deviceUpdateInfoList.get(i).getSrcId().equalsIgnoreCase(liveModel.getSrcId())) {
                                liveModel.setUpdateCheckResult(deviceUpdateInfoList.get(i));
                                if (!liveModel.isOffByUpdate()) {
                                    liveModel.stopTimelineWorker();
                                    liveModel.startTimelineWorker();
                                }
                            }
                        }
                    }

                    int msg = UPDATE_SUCCESS;
                    mHandler.sendEmptyMessage(msg);
                }
            };


    /**
     * Firmware update events for this camera only, matched by id without case. Progress and
     * timeouts go to the handler. Completion starts an update check, which in turn posts
     * UPDATE_SUCCESS.
     */
    private final UpdateProgress.UpdateListener upgradeCallback = new UpdateProgress.UpdateListener() {
        @Override
        public void onProgressChanged(String srcId, int progress) {
            Logger.i("TestUpdate", "onProgressChanged progress is " + progress);
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(liveModel.getSrcId())) {
                Message msg = mHandler.obtainMessage(UPDATE_PROGRESS, progress, 0);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onDownloadingTimeout(String srcId) {
            Logger.i("TestUpdate", "downloading timeout");
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(liveModel.getSrcId())) {
                postMsg(UPDATE_FAILED);
            }
        }

        @Override
        public void onInstallingTimeout(String srcId) {
            Logger.i("TestUpdate", "installing timeout");
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(liveModel.getSrcId())) {
                postMsg(UPDATE_FAILED);
            }
        }

        @Override
        public void onCompleted(String srcId) {
            Logger.i("TestUpdate", "onCompleted");
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(liveModel.getSrcId())) {
                UpdateManager.checkCameraUpdate(liveModel.getSrcId(), checkUpdateCallback);
            }
        }

        @Override
        public void onFailed(String srcId, int errorCode) {
        }

        @Override
        public void onStart(String srcId) {
        }

        @Override
        public void onStartUpdate(String srcId, int imageLength, String hostname, String path) {
        }
    };

    /**
     * Writes a saved light value back into the model, chosen by the path that was saved. Errors
     * and values that do not parse as ints leave the model unchanged.
     */
    private SaveSettingTask.ISaveSettingCallback mSaveSettingCallback = new SaveSettingTask.ISaveSettingCallback() {
        @Override
        public void onEnd(String srcId, int success_num, int pathIndex, Object param,
                          int error) {
            if (error != 0) {
                return;
            }

            if (pathIndex == 99) {
                try {
                    int value = Integer.parseInt(String.valueOf(param));
                    liveModel.setLightControlValue(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (pathIndex == 100) {
                try {
                    int value = Integer.parseInt(String.valueOf(param));
                    liveModel.setAcoustoOpticValue(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
