/*
 * Defines the interfaces of the live screen's model-view-presenter split. Config exposes camera
 * facts, implemented by LiveConfig. Model extends Config with the timeline worker, audio talk,
 * recording, firmware update, PTZ, doorbell and settings operations. Presenter receives lifecycle,
 * player, network, device and user events, and several of its methods mirror Model calls, such as
 * searchEventTypes, stopRecord, releaseMP4Mux and setTimelineWorkerRequestId. View holds the
 * display and player operations, and WakeupCallback carries an asynchronous doorbell wake-up
 * result with a success flag.
 */
package com.iot.industry.ui.live;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.business.manager.SnapshotManager;
import com.iot.industry.business.xmpp.XmppTaskWrapper;
import com.iot.industry.ui.live.timeline.CLRegionItem;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clsdk.CLXPTZType;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.v2.nhe.fullrelay.Mp4MuxProxy;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.player.CLXPlayerController;

import java.util.ArrayList;
import java.util.List;

public class LiveContract {

    /**
     * Because Model extends Config, a caller holding a Model reads camera facts from the same
     * object without a separate config.
     */
    public interface Model extends Config {

        void stop();

        /**
         * Presenter.setTimelineWorkerRequestId takes the same String, so an id can be passed
         * straight through from presenter to model.
         */
        void setTimelineWorkerRequestId(String requestId);

        void startTimelineWorker();//启动timeline worker

        void stopTimelineWorker();

        /**
         * Unlike Presenter.fetchHistoryTimeline, which takes only the start, this variant also
         * takes a fetchMore flag.
         */
        void fetchHistoryTimeline(long start, boolean fetchMore);

        void requestIncrementTimelineData();//request incoming to worker thread

        /**
         * Registration is paired with removeTimelineDataListener; the interface has no call that
         * clears all listeners at once.
         */
        void addTimelineDataListener(TimelineDataManager.ITimelineDataListener listener);

        void removeTimelineDataListener(TimelineDataManager.ITimelineDataListener listener);

        /**
         * Takes a start and end on the timeline and returns an ArrayList of regions; the unit and
         * whether the ends are inclusive are left to the implementation.
         */
        ArrayList<CLRegionItem> getMatchRegionList(long start, long end);

        /**
         * The server the loaded cloud timeline is downloaded from, or null before any is loaded.
         */
        String getDownloadFromServer();

        boolean isMute();

        /**
         * Returned as a long, the same type View.showAudioTalkDecibel takes.
         */
        long getAudioTalkerDecibel();

        /**
         * The talk is bound to a CLStreamSession and a start time; Presenter's onAudioTalkStart,
         * onAudioTalkStop and onDestroyAudioTalk mirror start, stop and destroy here.
         */
        void startAudioTalker(CLStreamSession session, long start);

        void stopAudioTalker();

        void destroyAudioTalker();

        /**
         * The setting is addressed by an int path and an untyped key, and the outcome arrives
         * through the callback rather than a return value.
         */
        void saveSettingByPath(int xmlPath, Object key, SaveSettingTask.ISaveSettingCallback callback);

        /**
         * setLightControlValue and setAcoustoOpticValue pair with Config's getters of the same
         * names, each taking an int.
         */
        void setLightControlValue(int value);

        void setAcoustoOpticValue(int value);

        void setLightValue(int value);

        /**
         * Same untyped-value style as saveSettingByPath but keyed by an int type and with no
         * callback, so the caller gets no result back.
         */
        void sendXmppSettingRequest(int type, Object value);

        void setUpdateCheckResult(DeviceUpdateInfo result);

        /**
         * Takes no arguments, unlike setUpdateCheckResult before it, which hands over a
         * DeviceUpdateInfo.
         */
        void startCameraUpdating();

        /**
         * Reports through WakeupCallback with a BellWakeUpResult and a success flag instead of
         * returning a value.
         */
        void wakeupDoorbell(WakeupCallback<BellWakeUpResult> callback);

        void switchVideoQuality(Context context);

        boolean shouldShowGuideView();

        boolean guideFishEyeModeHasShow();

        boolean guideFishEyeNormalHasShow();

        /**
         * The current position comes back through the XMPP callback rather than as a return value.
         */
        void getCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback callback);

        /**
         * Takes a PTZ type and a pan value only, with no tilt and no callback, unlike
         * setPTZPosition below.
         */
        void setGbPTZPosition(CLXPTZType type, int pan);

        void setPTZPosition(int pan, int tilt, XmppTaskWrapper.XmppMessageCallback callback);

        /**
         * Presenter.searchEventTypes has the identical signature.
         */
        List<EventInfo.EventType> searchEventTypes(long timestamp);

        boolean hasRemindedMoblieNetwork();

        void setRemindMobileNetwork(boolean bol);

        UpdateProgress getUpdateProgressInfo();

        /**
         * Listeners are added and removed in pairs; getUpdateProgressInfo gives a UpdateProgress
         * snapshot without registering anything.
         */
        void addUpdateCallback(UpdateProgress.UpdateListener listener);

        void removeUpdateCallback(UpdateProgress.UpdateListener listener);

        int getDeviceStatus();//设备在线,离线等状态

        /**
         * Status is a plain int, while updateCameraOnline takes a separate boolean, so the status
         * code and online state are set by different calls.
         */
        void updateDeviceStatus(int deviceStatus);

        void updateCameraOnline(boolean isOnline);

        // doorbell feature
        String startGetDoorbellBatteryValue();

        String startGetDoorbellWifiLevel();

        String getDeviceLiveCount();

        void updateRelayIPAndPort();

        /**
         * Recording events go to the given Mp4MuxProxy listener; stopRecord and releaseMP4Mux are
         * separate calls, and Presenter exposes both as well.
         */
        void startRecord(Mp4MuxProxy.IRecordListener recordListener);

        void stopRecord();

        void releaseMP4Mux();

        void setMute(boolean mute);

        void pause();

        void resume();

        void clearData();

    }

    //Config: cfg是Model的一部分
    public interface Config {

        boolean isGatewayCamera();

        boolean isFishEyeCamera();

        boolean isExpired();

        String getTimeZone();

        boolean isPrivateShare();

        boolean isPlayRecordWithSDCard();

        int getServiceDays();

        int getServiceStatus();

        int getServiceRemainDays();

        boolean isSupportSdcard();

        boolean isForceUpdate();

        boolean isOffByUpdate();

        boolean isOnline();

        String getSrcId();

        String getShareId();

        boolean isCameraScheduleOn();

        int getLiveChannel();

        String getCameraName();

        boolean isDenfence();

        boolean isTrial();

        boolean allowFullRelay();

        boolean supportAudioTalk();

        boolean supportMicrophone();

        boolean isSupportFullDuplexTalk();

        boolean isDoorbell();

        boolean isUpdatingCameraFW();

        boolean useExtraAudioTalk();

        boolean isSupportPTZ();

        boolean is180RectangleFishEye();

        String getFishEyeInstallPos();

        boolean isSupportLightControl();

        boolean isSupportAcoustoOptic();

        int getLightControlFeature();

        int getAcoustoOpticFeature();

        int getLightControlValue();

        int getAcoustoOpticValue();

        boolean isSupportLightIntensity();

        int getLightIntensityValue();

        boolean isSupportNewP2P();

        boolean isAllowUpdate();

        boolean isWaitUpdate();

        boolean isSupportTimeOSD();

        boolean isTimeOSDFeatureEnable();

        boolean isSupportGB();

        boolean gbHasPackage();

        boolean isGbPlayState();

        /**
         * Takes a boxed Boolean, so an implementation that unboxes it, as LiveConfig does, throws
         * on null.
         */
        void setGbPlayState(Boolean state);

        boolean isHDVideo();

        boolean isFHDVideoOn();

        boolean isApMode();

        int getPrivPTZ();

        int getPrivView();

        boolean isDoorbellOffline();
    }

    /**
     * live controller
     */
    public interface Presenter {
        /**
         * Takes a start time as a long, the same type fetchHistoryTimeline takes.
         */
        void onCreate(long start);

        void onResume();

        void onPause(boolean isFloatPlay);

        void onRefreshPlayClick();

        /**
         * TCP buffer payloads arrive as JSON text; onTCPBufferMessage adds a message id and user
         * id, and the audio-talk variant adds an int status.
         */
        void onTCPBufferCommon(String jsonStr);

        void onTCPBufferMessage(int messageId, int userId, String jsonStr);

        void onTCPBufferAudioTalkStatusChanged(String jsonStr, int status);

        void setTimelineWorkerRequestId(String id);

        void onDestroy();

        void onNetworkLost();

        void onAppSuspended();

        void onDeviceOffline();

        void onDeviceOnline();

        /**
         * Receives the device info and an int flag together, so the handler learns which device
         * changed along with its update state.
         */
        void onDeviceUpdatingStatus(CameraDeviceInfo mGatewayDevice, int flag);

        void onCancelShare();

        void releaseMP4Mux();

        void stopRecord();

        List<EventInfo.EventType> searchEventTypes(long timestamp);

        /**
         * Takes the host activity, device info, an access token and a start and end time;
         * cancelDownloadEvent and getDownloadEventState go with it.
         */
        void onDownloadEvent(FragmentActivity support, CameraDeviceInfo deviceInfo, String accessToken, long startTime, long endTime);

        void cancelDownloadEvent();

        boolean getDownloadEventState();

        void onPlaySuccess(boolean isContinuePlay);

        ArchiveRecord getCurrentRecord();

        void onPlayStopped();

        void onNetworkReconnect();

        boolean getStartRecordState();

        void onLightControlModeChanged(int mode);

        void resetHideControllerBarTime();

        void onWakeUpDoorBellClick();

        void onVideoQualityClick(Context context);

        void onPlayError(int err);

        void onRefreshTipReset();

        void onSetPTZPosition(int pan, int tilt, XmppTaskWrapper.XmppMessageCallback callback);

        void onGetCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback callback);

        boolean onBackPressed();

        void onTimelineScrollStart();

        void onTimelineRecordSelected(ArchiveRecord record, long time);

        void onScrollToEnd(boolean isLive);

        void stop();

        void onConfigurationChanged(boolean isLandscape);

        void onPTZPanSlide(int x, int y);

        long getEmptyTime();//获取无播放内容时间戳

        long getNextEmptyTime();

        long getAddAllEmptyTime(long time);

        /**
         * One entry point for event and non-event playback, told apart by isEvent, with the record
         * and time to start from.
         */
        void onPlayEvent(boolean isEvent, ArchiveRecord record, long time);

        void onTimelineReset();

        void fetchHistoryTimeline(long start);

        void onPTZResetClick();

        boolean isPlaySDCard();

        void onDestroyAudioTalk();

        void onPlayVCodec();

        void onPlayCompleted();

        void onSDCardFormatSuccess();

        void onCloudFormatSuccess();

        void onPlayerBufferingStart();

        void onGotoLivePressed();

        boolean isLive();

        void onGotoPlaybackPressed();

        void onSetLightValue(int value);

        void onTurnOffChecked(boolean checked);

        void onTurnOnOff(boolean isChecked);

        void onPlayBackSpeedSet(int size);

        void onPTZPanClick(int panDirection);

        void onPlayTimelineNearEnd();

        /**
         * Same session and start time as Model.startAudioTalker; isAudioTalkBusy reports whether a
         * talk is in progress.
         */
        void onAudioTalkStart(CLStreamSession session, long time);

        void onAudioTalkStop();

        boolean isAudioTalkBusy();

        void makeDeleteTaskExecute(long start, long end);

        void onReplayClick();

        void onGuideComplete();

        void resumePlayTimeline(boolean isGB, boolean isRetry);

        void onMuteClick();

        /**
         * Receives the player controller and a target path explicitly; the display call that
         * reports a capture is View.showSnapshotResult.
         */
        void onSnapShot(Context mContext, CLXPlayerController mPlayerController, String fullPath);

        void onCameraUpgradeStart();

        void onPTZPanLongClick(int direction);

        void onMobileNetworkWarningDialogBtnOkClick(boolean bol);

        void onRecordClick();

        void onResumePlayClick();

        void onSingleTapOnPlayer();

        void onPlaySDCardModeChanged();
    }

    /**
     * Display and player operations; besides the show methods it answers player-state queries such
     * as isPlaying, isPaused, getPlayStatus and getPlayerMode.
     */
    public interface View {

        boolean isRendering();//graphview是否在绘制 录屏/截屏

        void updateViewPeriodically(long deviceTime);//时间显示

        void showProgressLoading(String message, int type);

        void hideProgressLoading();

        void showPlayView();

        void showReplayView(boolean isGB);

        void showPlayerErrorView();

        void showLoadingTimelineDataChanged(boolean isLive);

        void showLoadingTimelineDataCompleted(boolean isLive);


        /**
         * Time is given in seconds here; getTimelinePlayTime returns a long whose unit is not
         * fixed by this interface.
         */
        void setTimelineTime(long timeInSeconds, boolean isPlaying);

        /**
         * Takes a Runnable for the view to execute, giving work started off the main thread a way
         * to reach the view.
         */
        void executeOnMainThread(Runnable runnable);

        long getTimelinePlayTime();

        //region new
        void showExtraAudioTalkView(boolean relayOnly);

        void showAudioTalkView(boolean isAble);

        void showAudioTalkDecibel(long decibel);

        void showAudioTalkEnabledView(boolean isAble);

        void showMuteView(boolean isAble);

        /**
         * Takes the time array plus JSON data, while the GB variant below takes only the times.
         */
        void startPlayTimelineData(long[] times, String jsonData, boolean isContinuePlay);//start play data

        void startGBPlayTimelineData(long[] times, boolean isContinuePlay);//start play data

        void startPlayLiveData();

        void showRecordView(boolean isAble);

        void quitToLogin();

        void reStartPlayer(boolean isFullply);

        void showRefreshPlayView(boolean showLabel);

        void showShortToast(int retryRecord);

        /**
         * One call reports success or failure together with the file path, and recordType
         * distinguishes the kind of recording.
         */
        void showRecordResult(boolean success, String fullPath, boolean recordType);

        void showSnapshotResult(SnapshotManager.CaptureResult result);

        void showStartToPlayView(boolean isShow);

        void showNoVideoAvailable(int reason);

        void showPTZView(boolean isGBMode);

        void showH5DevicePage();

        void showPlayerBufferingStartView();//buffering 加载view，不影响画面播放

        void showPlayerPlayingView(boolean isManual);

        void hideTimelineAdsBannerByTime(boolean isStarting);

        void stopPlayer();//停止本地播放器

        void pausePlayer();//暂停本地播放器

        void showTurnOffView(boolean isOff);

        void setDoorBellWifiLevel(int level);//门铃显示WIFI

        void setDoorBellBatteryStatus(int percentage, int type);

        void showDoorBellUpdateDialog();//门铃需要更新

        void showUpdateProgress(int percentage);

        void showUpdateProgressState(boolean success, int state);

        void showUpdateSuccess();

        void showUpdateFailed();

        void switchVCodec();

        void showPlaySpeed(int size);

        void showUpdateViewStatus(UpdateProgress.UpdateStatus updateStatus);

        void showOffByUpdate();

        void showOfflineWakeupView();//离线状态唤醒等待

        void showDisconnectedView();//网络断开连接的状态view

        String getPlayerMode();//返回本地播放 服务器播放 还是SDcard播放

        void showChangeToMobileNetWarnningDialog();

        int getPlayStatus();

        boolean isControllerBarShown();

        boolean isPlaying();

        void showOfflineView();

        void showSleepView();

        void gotoNowPlaying();

        boolean isPaused();

        boolean isMobileNetwork();

        void showCancelShareSuccess();

        void reloadTimelineView();

        void showDeleteResult(boolean success, int retry);

        void showControllerBar(boolean isLive);

        void showFavoritePTZView(boolean isSupport);

        /**
         * Like showDeleteResult, carries a success flag and an int retry value, plus the output
         * path.
         */
        void showClipResult(boolean success, int retry, String fullPath);

        //endregion


    }

    /**
     * Package-private, so only types in this package can implement it; object and success arrive
     * together in one call.
     */
    interface WakeupCallback<T> {
        void onResponse(T object, boolean success);
    }

}
