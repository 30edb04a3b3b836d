/*
 * Acts as the live-view model that a presenter calls into. It wraps one camera's CameraDeviceInfo,
 * the device session inherited from LiveConfig, and an EncryptPreference store. The constructor
 * binds the shared TimelineDataManager singleton to the camera and, when a save directory is
 * given, creates the MP4 mux proxy. Timeline fetches go through a CLTimelineWorker that
 * startTimelineWorker creates and stopTimelineWorker drops. Settings travel either as XMPP
 * requests run by XmppTaskWrapper or through PurchaseManager.saveSettingByPath, and recording runs
 * wrapperPlayUrl or prepareForRecord, then startRecord, stopRecord and releaseMP4Mux.
 */
package com.iot.industry.ui.live;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.UpdateInfoManager;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.business.manager.ap.APCacheManager;
import com.iot.industry.business.xmpp.DoorbellWakeupTask;
import com.iot.industry.business.xmpp.XmppTaskWrapper;
import com.iot.industry.ui.live.timeline.CLRegionItem;
import com.iot.industry.ui.live.timeline.CLTimelineWorker;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clsdk.CLXPTZType;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.nhe.fullrelay.Mp4MuxProxy;
import com.v2.nhe.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 放在Presenter中执行各种交互
 */
public class LiveModelAdapter extends LiveConfig implements LiveContract.Model {
    private static final String TAG = "LiveModelAdapter";
    private IDeviceData mDeviceData;
    private CameraDeviceInfo mCameraInfo;
    /**
     * Null until startTimelineWorker runs and again after stopTimelineWorker; every worker call
     * below checks for null, so each is a no-op in between.
     */
    private CLTimelineWorker mTimelineWorker;
    /**
     * Holds the mute flag, the mobile-network reminder flag and the guide flags that
     * shouldShowGuideView reads.
     */
    EncryptPreference preferences;
    private MediaPlayer mMediaPlayer;
    /**
     * At most one wake-up task is held: wakeupDoorbell cancels the previous one before starting
     * another, and stop cancels the current one.
     */
    private DoorbellWakeupTask doorbellWakeupTask = null;
    /**
     * Created only when the constructor gets a non-empty mp4SaveDir, and set back to null by
     * releaseMP4Mux.
     */
    private Mp4MuxProxy mMp4MuxProxy;
    /**
     * Stays null when the constructor gets an empty or null directory, and then wrapperPlayUrl
     * returns the URL unchanged.
     */
    private String mp4SaveDir;

    LiveModelAdapter(IDeviceData iDeviceData, CameraDeviceInfo cameraInfo, CLXDeviceSession iceDeviceSession,
                     EncryptPreference preferences, String mp4SaveDir) {
        super(cameraInfo, iceDeviceSession);
        this.mDeviceData = iDeviceData;
        mCameraInfo = cameraInfo;
        this.preferences = preferences;
        // clearData, the listener methods, searchEventTypes and getDownloadFromServer all use this
        // same singleton, so it is bound to this camera's source id here, at construction.
        TimelineDataManager.getInstance().bindCamera(cameraInfo.getSrcId());

        if (!TextUtils.isEmpty(mp4SaveDir)) {
            this.mp4SaveDir = mp4SaveDir;
            initMP4Proxy();
        }
    }

    @Override
    public void startTimelineWorker() {
		/*
		 * 判断是否为过期设备
		 *
		 * 如果设置了SDCard则查询还需要再判断是否是以SDCard还是以CloudVideo模式来显示 [参考]设备录像模式
		 *
		 * 默认过期设备时间轴区域按照30天来查询
		 */
        boolean isExpired = (mCameraInfo.getPlayRecordMode() == 0
                && !mCameraInfo.isGBDevice() && mCameraInfo.isExpired()) ? true : false;
        // Example: a camera with play record mode 0 that is not GB, is expired and is not
        // privately shared gets a 30-day worker. The same camera unexpired, with no SD card
        // playback, falls to the else branch and uses getServiceDays().
        if ((isPlayRecordWithSDCard() || isExpired)
                && !mCameraInfo.isPrivateShare()) {
            mTimelineWorker = new CLTimelineWorker(mDeviceData, mDeviceSession, mCameraInfo,
                    30);
        } else {
            // An expired camera that reaches this branch, such as a private share, still gets 30
            // days.
            mTimelineWorker = new CLTimelineWorker(mDeviceData, mDeviceSession, mCameraInfo,
                    !mCameraInfo.isExpired() ? getServiceDays() : 30);
        }

        // For an offline GB device the worker object still exists, so the null-checked calls below
        // reach it, but it is not started here.
        if (mCameraInfo.isGBDevice() && !mCameraInfo.isOnline()) {
            return;
        }


        // Starts for every camera that is not privately shared. A private share starts only when
        // getPrivView() is 2 or 3 and the camera is not expired.
        if (!mCameraInfo.isPrivateShare() //No Private Share
                || (mCameraInfo.isPrivateShare() //Has Private Share
                &&
                ((mCameraInfo.getPrivView() == 2
                        || mCameraInfo.getPrivView() == 3)
                        && !mCameraInfo.isExpired())
        )
                ) {
            mTimelineWorker.start();
        }
    }

    @Override
    public void stopTimelineWorker() {
        // Nulling the worker after stop makes the other timeline methods no-ops until
        // startTimelineWorker builds a new one.
        if (mTimelineWorker != null) {
            mTimelineWorker.stop();
            mTimelineWorker = null;
        }
    }

    @Override
    public void setTimelineWorkerRequestId(String requestId) {
        if (mTimelineWorker != null) {
            mTimelineWorker.setRequestId(requestId);
        }
    }

    @Override
    public void pause() {
        if (mTimelineWorker != null)
            mTimelineWorker.onPause();
    }

    @Override
    public void resume() {
        if (mTimelineWorker != null)
            mTimelineWorker.onResume();
    }

    @Override
    public void clearData() {
        TimelineDataManager.getInstance().clearData();
    }


    @Override
    public void addTimelineDataListener(TimelineDataManager.ITimelineDataListener
                                                listener) {
        TimelineDataManager.getInstance().addListener(listener);
    }

    @Override
    public void removeTimelineDataListener(TimelineDataManager.ITimelineDataListener listener) {
        TimelineDataManager.getInstance().removeListener(listener);
    }


    @Override
    public void fetchHistoryTimeline(long startCalendar, boolean isFirst) {
        if (mTimelineWorker != null) {
            // isFirst true calls reloadHistory and false calls fetchHistory, both from the same
            // startCalendar.
            if (isFirst) {
                mTimelineWorker.reloadHistory(startCalendar);
            } else {
                mTimelineWorker.fetchHistory(startCalendar);
            }
        }
    }

    @Override
    public void requestIncrementTimelineData() {
        if (mTimelineWorker != null) {
            mTimelineWorker.fetchIncrement(true);
            mTimelineWorker.preHole();
        }
    }

    @Override
    public List<EventInfo.EventType> searchEventTypes(long time) {
        return TimelineDataManager.getInstance().searchEventTypes(time);
    }

    @Override
    public void startAudioTalker(CLStreamSession stramSession, long channelID) {
        mCameraInfo.startTalk(stramSession, channelID);
    }

    @Override
    public void stopAudioTalker() {
        mCameraInfo.stopAudioTalker();
    }

    @Override
    public long getAudioTalkerDecibel() {
        return mCameraInfo.getTalkDecibel();
    }


    @Override
    public boolean isMute() {
        // The LivePreviewMute key defaults to false, so the preview reads as unmuted until setMute
        // stores true.
        return preferences.getBoolean("LivePreviewMute", false);
    }

    @Override
    public void setMute(boolean mute) {
        preferences.putBoolean("LivePreviewMute", mute).commit();
    }

    @Override
    public void setRemindMobileNetwork(boolean isremind) {
        // Shares its key with hasRemindedMoblieNetwork, which reads false until this stores true.
        preferences.putBoolean(".warnninguse3gnetwork", isremind).commit();
    }

    @Override
    public boolean hasRemindedMoblieNetwork() {
        return preferences.getBoolean(".warnninguse3gnetwork", false);
    }

    @Override
    public void stop() {

        // Releasing and then nulling lets stop run more than once without touching a released
        // player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;

        }

        if (doorbellWakeupTask != null) {
            // Cancelling and then nulling leaves nothing for a later stop or wakeupDoorbell to
            // cancel a second time.
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
    }

    private void initMP4Proxy() {
        // The guard makes a repeated call keep the existing proxy instead of building and
        // initialising another one.
        if (mMp4MuxProxy == null) {
            mMp4MuxProxy = new Mp4MuxProxy();
            mMp4MuxProxy.init();
        }
    }

    public String wrapperPlayUrl(int channelId, String playUrl) {
        // With a save directory set, a record handle from the proxy is appended. For example,
        // handle 42 turns url into url;muxhandle=42.
        if (!TextUtils.isEmpty(mp4SaveDir)) {
            long handle = mMp4MuxProxy.prepareForRecord(channelId, mp4SaveDir);
            return playUrl + ";muxhandle=" + handle;//生成录像用
        }
        return playUrl;
    }

    /**
     * Precondition: the adapter was built with a non-empty mp4SaveDir and releaseMP4Mux has not
     * run, because only then is mMp4MuxProxy set.
     */
    public long prepareForRecord(int channelId) {
        return mMp4MuxProxy.prepareForRecord(channelId, mp4SaveDir);
    }

    /*开始录像*/
    @Override
    public void startRecord(Mp4MuxProxy.IRecordListener listener) {
        // No-op when no save directory was given or after releaseMP4Mux.
        if (mMp4MuxProxy != null)
            mMp4MuxProxy.startRecord(listener);
    }

    @Override
    public void stopRecord() {
        if (mMp4MuxProxy != null) {
            mMp4MuxProxy.stopRecord();
            Logger.d("mMp4MuxProxy stopRecord");
        }
    }

    @Override
    public void releaseMP4Mux() {
        Logger.d("releaseMP4Mux call, proxy=" + mMp4MuxProxy);
        if (mMp4MuxProxy != null) {
            // Because of uninit followed by null, a second release call only logs.
            mMp4MuxProxy.uninit();
            mMp4MuxProxy = null;
        }
    }

    @Override
    public void addUpdateCallback(UpdateProgress.UpdateListener listener) {
        mCameraInfo.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateCallback(UpdateProgress.UpdateListener listener) {
        mCameraInfo.removeUpdateListener(listener);
    }

    @Override
    public UpdateProgress getUpdateProgressInfo() {
        // Progress is looked up by source id in the UpdateInfoManager singleton, not read from
        // mCameraInfo.
        return UpdateInfoManager.getInstance().getUpdateInfo(this.getSrcId());
    }

    @Override
    public void startCameraUpdating() {
        mCameraInfo.startUpdate();
    }

    @Override
    public void updateDeviceStatus(int statusValue) {
        mCameraInfo.setDeviceStatus(statusValue);
    }

    @Override
    public void setUpdateCheckResult(DeviceUpdateInfo checkResult) {
        mCameraInfo.setUpdateInfo(checkResult);
    }

    @Override
    public String getSrcId() {
        return mCameraInfo.getSrcId();
    }

    @Override
    public String getShareId() {
        return mCameraInfo.getShareId();
    }

    @Override
    public boolean isSupportGB() {
        return mCameraInfo.isGBDevice();
    }

    @Override
    public String startGetDoorbellBatteryValue() {
        String deviceId = getSrcId();
        // Returns whatever string the command session gives for this device id, without parsing
        // it.
        return mDeviceSession.getCmdSession().getDoorbellPowerStatus(deviceId);
    }

    @Override
    public String startGetDoorbellWifiLevel() {
        String deviceId = getSrcId();
        return mDeviceSession.getCmdSession().getWifiStrength(deviceId);
    }

    @Override
    public void wakeupDoorbell(final LiveContract.WakeupCallback<BellWakeUpResult> callback) {
        // Any earlier wake-up task is cancelled first, so only one task is held at a time.
        if (doorbellWakeupTask != null) {
            doorbellWakeupTask.cancel(true);
            doorbellWakeupTask = null;
        }
        // With a null callback the task is started with a null callback too, so the relay
        // comparison below never runs.
        CLCallback<BellWakeUpResult> callbackTmp = null;
        if (callback != null) {
            callbackTmp = new CLCallback<BellWakeUpResult>() {
                @Override
                public void onResponse(BellWakeUpResult result) {
                    // consil stays true unless the result carries a relay host and a nonzero port
                    // that differ from the camera's stored ones. A null result, or one without
                    // relay data, counts as matching.
                    boolean consil = true;
                    if (result != null && !TextUtils.isEmpty(result.getRelayhost())
                            && result.getRelayport() != 0) {
                        if (!result.getRelayhost().equals(mCameraInfo.getRelayServerHost())
                                || result.getRelayport() != mCameraInfo.getRelayServerPort()) {
                            consil = false;
                        }
                    }

                    // Example: stored relay h1:5000 and result h2:5000 set consil false, store h2
                    // and the port as the string "5000", and report false to the caller.
                    if (!consil) {
                        mCameraInfo.setRelayServerHost(result.getRelayhost());
                        mCameraInfo.setRelayServerPort(String.valueOf(result.getRelayport()));
                    }
                    callback.onResponse(result, consil);
                }
            };
        }
        doorbellWakeupTask = new DoorbellWakeupTask(getSrcId(), callbackTmp);
        doorbellWakeupTask.start();
    }

    @Override
    public void sendXmppSettingRequest(int settingID, Object value) {
        // The setting id and value pass straight through. The wrapper gets a null callback, so the
        // caller never sees the result.
        IXmppRequest xmmpRequest = new XmppSettingsRequest(1793,
                settingID, value, -1);
        xmmpRequest.setTimeout(0);
        XmppTaskWrapper xmppSettingTask = new XmppTaskWrapper(mCameraInfo, xmmpRequest,
                null);
        xmppSettingTask.execute();
    }

    @Override
    public void setGbPTZPosition(CLXPTZType ptzParam, int gbID) {
        String deviceId = mCameraInfo.getSrcId();
        int cmdType = 0;
        // Maps gbID 1, 2, 3, 4 to command types 3, 4, 1, 2; for example, gbID 3 sends 1. Any other
        // gbID sends cmdType 0.
        switch (gbID) {
            case 1:
                cmdType = 3;
                break;
            case 2:
                cmdType = 4;
                break;
            case 3:
                cmdType = 1;
                break;
            case 4:
                cmdType = 2;
                break;
            default:
                break;
        }

        // The last two arguments are fixed at 80 and null on every call.
        mDeviceSession.getCmdSession().gbPTZCtrl(deviceId, cmdType,
                80, null);
    }

    @Override
    public void getCurrentPTZPosition(XmppTaskWrapper.XmppMessageCallback callback) {
        // A read request built from two ids only, with no value. The reply comes back through the
        // caller's callback.
        IXmppRequest xmmpRequest = new XmppSettingsRequest(1792,
                81);
        XmppTaskWrapper xmppSettingTask = new XmppTaskWrapper(this.mCameraInfo,
                xmmpRequest, callback);
        xmppSettingTask.execute();
    }

    @Override
    public void setPTZPosition(int pan, int tilt, XmppTaskWrapper.XmppMessageCallback
            callback) {
        // Pan and tilt travel together in one request that uses the same ids getCurrentPTZPosition
        // reads.
        IXmppRequest xmmpRequest = new XmppSettingsRequest(1793,
                81,
                pan, tilt, -1);
        xmmpRequest.setTimeout(0);
        XmppTaskWrapper xmppSettingTask = new XmppTaskWrapper(this.mCameraInfo,
                xmmpRequest, callback);
        xmppSettingTask.execute();
    }

    @Override
    public void saveSettingByPath(int settingID, Object value,
                                  final SaveSettingTask.ISaveSettingCallback callback) {

        // Only an AP-mode camera with setting id 99 goes over XMPP, and that path passes a null
        // callback, so the caller's callback fires only on the PurchaseManager path.
        if (!mCameraInfo.isApMode() || 99 != settingID) {
            PurchaseManager.saveSettingByPath(this.getSrcId(), settingID, value, callback);
        } else {
            //可忽略结果
            IXmppRequest xmmpRequest = new XmppSettingsRequest(1793,
                    settingID, value, -1);
            xmmpRequest.setTimeout(0);
            XmppTaskWrapper xmppSettingTask = new XmppTaskWrapper(this.mCameraInfo, xmmpRequest,
                    null);
            xmppSettingTask.execute();
        }
    }

    @Override
    public void setLightControlValue(int nightLight) {
        mCameraInfo.setLightControlValue(nightLight);
    }

    @Override
    public void setAcoustoOpticValue(int acoustoOpticAlarm) {
        mCameraInfo.setAcoustoOpticValue(acoustoOpticAlarm);
    }

    @Override
    public void setLightValue(int lightValue) {
        // The setting is sent first and the local copy on mCameraInfo is updated at once, without
        // waiting for the callback, which only logs.
        saveSettingByPath(38, lightValue, new SaveSettingTask.ISaveSettingCallback() {
            @Override
            public void onEnd(String cameraId, int id, int settingID, Object value, int ret) {
                Logger.d(String.format("saveSettingByPath:%s,value=%s,ret=%s",
                        settingID, value, ret));
            }
        });
        mCameraInfo.setLightIntensity(lightValue);
    }

    @Override
    public ArrayList<CLRegionItem> getMatchRegionList(long startTime, long endTime) {
        // Always returns a one-item list that covers the whole requested range with the camera's
        // single region URL.
        ArrayList<CLRegionItem> list = new ArrayList<CLRegionItem>();
        CLRegionItem item = new CLRegionItem();
        item.startTime=startTime;
        item.endTime=endTime;
        item.regionUrl = mCameraInfo.getRegion();
        list.add(item);
        return list;
    }

    @Override
    public String getDownloadFromServer() {
        // Every timeline record carries the server its data came from; the newest section, else
        // the newest event, gives the current one.
        List<ArchiveRecord> records = TimelineDataManager.getInstance().getSectionObjects();
        if (records.isEmpty()) {
            records = TimelineDataManager.getInstance().getEventObjects();
        }
        // Both lists empty gives null; otherwise only element 0 is read.
        return records.isEmpty() ? null : records.get(0).getDownloadServer();
    }

    @Override
    public String getDeviceLiveCount() {
        return null;
    }

    @Override
    public void updateCameraOnline(boolean isOnline) {
        mCameraInfo.setOnline(isOnline);
    }

    @Override
    public void updateRelayIPAndPort() {
        Logger.d(String.format("updateRelayIPAndPort:ip:%s,port:%s", mCameraInfo.getRelayServerHost()
                , mCameraInfo.getRelayServerPort()));
        // Only a non-empty host with a nonzero port is pushed to the router, so a camera without
        // relay data leaves the router untouched.
        if (!TextUtils.isEmpty(mCameraInfo.getRelayServerHost()) &&
                mCameraInfo.getRelayServerPort() != 0) {
            CLSessionRouter.getInstance().updateRelayIPAndPort(mCameraInfo.getSrcId(), mCameraInfo.getShareId(), mCameraInfo.getRelayServerHost(), mCameraInfo.getRelayServerPort(), "0");
        }
    }

    @Override
    public boolean shouldShowGuideView() {
        // The checks run in order: any of these device states hides the guide, then landscape
        // orientation hides it, and then the camera type picks which stored flag decides.
        if (!this.isOnline() || this.isApMode() || !this.isCameraScheduleOn() || this.isOffByUpdate()
                || this.isUpdatingCameraFW()) {
            return false;
        }

        if (IPCamApplication.getContext().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        // A fish-eye camera shows the guide while either of its two flags is still unset, even on
        // a private share.
        if (this.isFishEyeCamera()) {
            return preferences.getBoolean("GUIDE_LIVE_FISH_EYE", true)
                    || preferences.getBoolean("GUIDE_LIVE_FISH_EYE_MODE", true);
        }

        // The PTZ and normal guides are never shown on a private share.
        if (this.isSupportPTZ()) {
            return preferences.getBoolean("GUIDE_LIVE_PTZ", true) && !this.isPrivateShare();
        }

        return preferences.getBoolean("GUIDE_LIVE_NORMAL", true) && !this.isPrivateShare();
    }

    @Override
    public boolean guideFishEyeModeHasShow() {
        // These flags default to true, so a guide counts as shown only after false has been
        // stored.
        return !preferences.getBoolean("GUIDE_LIVE_FISH_EYE_MODE", true);
    }

    @Override
    public boolean guideFishEyeNormalHasShow() {
        return !preferences.getBoolean("GUIDE_LIVE_FISH_EYE", true);
    }

    @Override
    public int getDeviceStatus() {
        return mCameraInfo.getDeviceStatus();
    }

    @Override
    public void switchVideoQuality(Context ctx) {
        // Toggles the current state: On in any letter case stores Off and sends 0; anything else,
        // including empty, stores On and sends 1.
        int value = 1;
        if (!TextUtils.isEmpty(mCameraInfo.getHDVideo()) && mCameraInfo.getHDVideo().equalsIgnoreCase
                ("On")) {
            value = 0;
            mCameraInfo.setHDVideo("Off");
        } else {
            mCameraInfo.setHDVideo("On");
        }

        // In AP mode the cached device info is rewritten and saved so it matches the new value,
        // and then the request goes over XMPP. Otherwise the request goes through
        // saveSettingByPath, which sends this setting id to PurchaseManager.
        if (isApMode()) {
            CLXApGetDeviceInfoResult response = APCacheManager.getCache(ctx);
            if (response != null && response.getSetting() != null) {
                response.getSetting().setHD(value == 0 ? "Off" : "On");
                APCacheManager.save(ctx, response);
            }
            sendXmppSettingRequest(30, value);
        } else {
            this.saveSettingByPath(30, value, new SaveSettingTask.ISaveSettingCallback
                    () {
                @Override
                public void onEnd(String cameraId, int id, int settingID, Object value, int
                        ret) {
                    Logger.d(String.format("saveSettingByPath:%s,value=%s,ret=%s",
                            settingID, value, ret));
                }
            });
        }
    }

    @Override
    public void destroyAudioTalker() {
        mCameraInfo.stopTalk();
    }
}
