/*
 * Declares the contract between the live/playback screen and its control layer in both directions.
 * The screen calls the outer methods to show states, move and redraw the timeline and read back
 * its position. The control layer reports user actions through the nested
 * IMediaControllerCallback. Only onSettingPressed(int) has a body, so every other method must be
 * implemented on each side. A few methods on both sides return values to their caller, so those
 * are questions answered at once rather than notifications.
 */
package com.iot.industry.ui.live;

import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.view.live.LayoutForTouch;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.v2.nhe.model.EventInfo;

import java.util.List;

/**
 * The player screen's control layer (top bar, play controls, timeline, PTZ, talk, status views)
 * as the live activity drives it; user actions come back through {@link IMediaControllerCallback}.
 */
public interface IMediaPlayerController {

    /**
     * What the control layer asks of the screen when the user acts on it.
     */
    interface IMediaControllerCallback {
        void onGotoLivePressed();
        void onGotoPlaybackPressed();
        void onTimelineScrollStart();
        void onBackPressed();
        void onSettingPressed();

        /** The settings button passes 1 while it carries a tag, else 0; the screen needs no more. */
        default void onSettingPressed(int type) {
            // The default drops type and forwards to the no-argument form, so an implementer that
            // overrides only onSettingPressed() still receives presses from either overload.
            onSettingPressed();
        }
        /**
         * Unlike most callbacks it returns a value, so an implementation must decide within the
         * call rather than later.
         */
        boolean onDownloadEventLeave();
        void cancelDownloadEvent();
        void onRecordClick();
        /**
         * The chosen record and an end time arrive as separate arguments; the end time is not read
         * from the record by this interface.
         */
        void onRecordSelected(ArchiveRecord record, long endTime);
        void onScrollToEnd(boolean isToEnd);
        void onTimelineReset();
        void onSnapshotClick();
        void onMuteClick();
        void onAudioTalkStart();
        void onAudioTalkStop();
        void onEventClick(long time);
        void onFishEyeCruise(boolean onOff);
        void onFavoriteClick();
        void onFullscreenClick();
        void onClipClick(long time);
        void onStartUpgrade();
        void onReplayClick();
        void onResumePlayClick();
        void onRefreshPlayClick();
        void onRefreshTipReset();
        void onTurnOffChecked(boolean isChecked);
        void onShareCancel();
        void onPTZResetClick();
        void onPTZPanClick(int type);
        void onPTZPanLongClick(int type);
        void onNotifyFishEyeMode(int fishEyeMode);
        void onToggleVideoDetailsInfo();
        void onLightControlModeChanged(int mode);
        void onSetLightValue(int value);
        void onClickMeToReconnect();
        void onPlayBackSpeedSet(int speedIndex);
        void onVideoQualityClick();
        void onPlayControlClick();
        void onGuideComplete();
        void onFetchHistoryTimeline(long startTime);
        void onDeleteTimeline(long startTime, long endTime);
        void downloadEvent(long start, long end);
        /**
         * Another callback that returns a value; the control layer asks the screen for its state
         * through it instead of keeping its own copy.
         */
        boolean getStartRecordState();
    }

    void showUpdateViewStatus(UpdateProgress.UpdateStatus statue);
    void showOffByUpdate();
    void setTimelineEnable(boolean enable);
    void setUpdateProgress(int progress);
    void setUpdateFailed();
    void setUpdateSuccess();
    void setBatteryStatus(int status, int percent);
    void setWifiLevel(int rssi);
    void resetPlayControlState(boolean reset);
    void registerGesture(LayoutForTouch.ITouchListener listener);
    boolean isTouchPlayerArea(float x, float y);
    boolean isTouchVideoSpace(float x, float y);
    void unregisterGesture();
    void onConfigurationChanged(boolean isLand, boolean isGuideShown);
    void close();
    void refreshTimeline();
    /**
     * The width and height arrive as one int array; the interface fixes neither its length nor its
     * order, so the caller and implementation must agree on them.
     */
    void updateViewWithPlayerAspect(int[] wh);
    void showNoVideoAvailableView();
    void showDisconnectedView();
    void showTurnOffView(boolean isSetting);
    void showStartToPlayView(boolean isPlaying);
    void showPlayerBufferingStartView();
    void showPlayerBufferingEndView(boolean isControllLocked);
    void showPlayerPlayingView(boolean isControllLocked);
    void showOfflineView();
    void showSleepView();
    void hideTimelineAdsBannerByTime(boolean isTimeline);
    /**
     * Returns the ArchiveRecord matched for the time and key, so the caller can act on the record
     * the timeline moved to.
     */
    ArchiveRecord scrollToEvent(long time, String eventKey);
    void initGateWayH5Page();
    void setTimelineTime(long currentTime, boolean isSyncTime);
    void gotoNowPlaying();
    void updateTimelineViewWithTime(long currentTime, long playTime, boolean isPlay, boolean isSyncTime, List<EventInfo.EventType> eventTypes, String speed);
    /**
     * Lets the screen read back the timeline's position, the counterpart to setTimelineTime and
     * updateTimelineViewWithTime, which push times into it.
     */
    long getTimelinePlayTime();
    void showMuteView(boolean isMute);
    void showAudioTalkView(boolean isShow);
    void showAudioTalkEnabledView(boolean isEnabled);
    void showExtraAudioTalkView(boolean isShow);
    void showPTZView(boolean isShow);
    void showFavoritePTZView(boolean isShow);
    void showAudioTalkDecibel(long volume);
    void showSnapShotEnable(boolean isEnabled);
    void showRecordView(boolean isRecording);
    void showZoomView(float zoomFactor);
    /**
     * Asks the timeline for the record covering the given start and end times instead of keeping
     * records on the screen side.
     */
    ArchiveRecord getTimelineRecord(long startTimes, long endTimes);
    void showReplayView(boolean isShown);
    void showRefreshPlayView(boolean isShown);
    void setTopBarTitle(String title);
    void refreshTimelineTimeZone();
    void refreshDatePickerTimeZone();
    void showControllerBar(boolean isShow);
    boolean isControllerBarShown();
    void setFishEyeCruiseViewStatus(boolean cruiseing);
    int getFishEyeMode();
    void showFishEyeGuideView(boolean isNotPtzModel, boolean isShowFishEyePos);
    void showPtzGuideView(int[] pos);
    void showNormalGuideView();
    void reloadTimelineView();
    void showTimelineServiceRemainingDays(int days);
    void goToEventsActivity();
    void updateViewWithLiveConfig();
    void showPlaySpeed(int index, boolean isPlay);
    void showSharePermission(int share, int ptz);
    void updateProgressState(boolean show, int progress);
    void updateFishEyeCruiseStatus();
    void setTimelineClipMode(boolean openClip);
    void scrollToDeleteTimelineRightNearestSection();
    void showPlayView();
}
