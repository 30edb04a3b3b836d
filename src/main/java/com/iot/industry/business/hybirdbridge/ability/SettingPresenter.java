/*
 * Connects a hybrid web settings page to one camera. The constructor looks the camera up by id,
 * registers a relay callback and a camera message listener, and starts an asynchronous fetch of
 * the camera's setting profile. That profile is serialized to XML, URI-encoded twice and cached.
 * getCurrentSetting stores the page's request model and replies at once if the fetch has finished;
 * otherwise sendSettingContent replies when it ends, so either order works. Camera events (online
 * state, deletion, SD format result, Wi-Fi scan list) are pushed to the page through the UI
 * protocol's bridge methods, and onDestroy undoes both constructor registrations.
 */
package com.iot.industry.business.hybirdbridge.ability;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.ZonePicker;
import com.iot.async.BackgroundTask;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.IOTUtil;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.hybirdbridge.protocol.AbilityProtocolManager;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyLog;
import com.v2.nhe.utils.DateTimeHelper;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.model.CLXDeviceWifiInfo;
import com.bradevio.clsdk.model.XmppSettingsResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageContainsOriginListener;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.iot.IOT;
import com.bradevio.settings.bean.Profile;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.utils.XmlUtils;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalrenor.HybridBridgeDataModel;

/**
 * 功能： 设置presenter
 */
public class SettingPresenter implements AbilityProtocolManager.ISettingProtocol {

    /**
     * UI protocol whose bridge methods receive results pushed from listeners and callbacks; set
     * once in the constructor.
     */
    private IUIProtocol mUIprotocol;
    private Bundle mBundle;
    /**
     * Request model from the page's latest getCurrentSetting call, whose methods carry the
     * settings reply; while it is null, sendSettingContent only records the result code.
     */
    private HybridBridgeDataModel mSettingContentModel;
    /**
     * Double URI-encoded XML of the camera's profile; reset to null when a fetch starts and set
     * only when a profile is received.
     */
    private String mSettingStr;
    /**
     * Camera found from the constructor's device id; when it is null, getSettingStr, sdCardStatus,
     * rebootDevice, updateFirmware and getOnLine return without doing anything.
     */
    private CameraDeviceInfo mCameraInfo;
    /**
     * Session for the same camera, used by sdCardStatus to read SD card usage.
     */
    private CLXDeviceSession mDeviceSession;
    /**
     * Sentinel meaning the settings fetch is still pending; getCurrentSetting defers its reply
     * while the stored result equals it.
     */
    private int RESULT_IDLE = -2;
    /**
     * Result of the settings fetch: RESULT_IDLE while pending, 0 on success, -1 on failure. If the
     * camera was not found, getSettingStr returns before setting the sentinel, so this keeps the
     * int default 0 and getCurrentSetting replies 0 with a null string.
     */
    private int mSettingCotentResult;
    /**
     * Relay callback added in the constructor and removed in onDestroy; its handlers only log.
     */
    private FullRelayProxy.FullRelayProxyCallback fullRelayCallback = new FullRelayProxy.FullRelayProxyCallback() {
        int MessageType_SDCard_Status = 17;
        String TAG_SDCard_Status = "get sdcard info";

        @Override
        public void onMessage(int mt, int code, String msg, byte[] data) {

            // Logs the type, code and text message; the byte payload is not logged.
            HyLog.i(String.format("FullRelayProxyCallback, type=[%s], code=[%s], data=[%s]", mt, code, msg));
            if (MessageType_SDCard_Status == mt) {
                TextUtils.isEmpty(msg);
            }
        }

        @Override
        public void onAudioTalkStatusChanged(String deviceId, int status) {

        }

        @Override
        public void onCommon(String control) {

        }
    };
    /**
     * Camera message listener that matches events to this page's camera by source id. It forwards
     * online changes, deletion and setting responses to the page.
     */
    private OnCameraMessageContainsOriginListener mOnCameraMessageContainsOriginListener = new OnCameraMessageContainsOriginListener() {
        @Override
        public void onCameraMessageOriginString(String fullPeerId, String originContent) {
            HyLog.i(String.format("---------onCameraMessageOriginString, fullPeerId=[%s], content=[%s]", fullPeerId, originContent));

            // A peer id must be longer than 18 characters, and its last 18 characters are taken as
            // the source id; for a 25-character id that is characters 7 to 24.
            if (TextUtils.isEmpty(fullPeerId) || fullPeerId.length() <= 18) {
                return;
            }
            String id = fullPeerId.substring(fullPeerId.length() - 18);
            if (TextUtils.isEmpty(id)) {
                return;
            }
            if (mCameraInfo != null) {
                if (id.equalsIgnoreCase(mCameraInfo.getSrcId())) {
                }
            }

        }

        @Override
        public void onCameraOnline(String srcId, final String fullPeerId, Object o) {
            HyLog.i(String.format("onCameraOnline, srcId=[%s], peerId=[%s], extra=[%s]", srcId, fullPeerId, o));

            // Only events whose source id equals this camera's, ignoring case, reach the page; "0"
            // is sent as the result code together with the online flag.
            if (!TextUtils.isEmpty(srcId) && mCameraInfo != null) {
                if (srcId.equalsIgnoreCase(mCameraInfo.getSrcId())) {
                    try {
                        mUIprotocol.getBridge().methods.getOnLine(true, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCameraOffline(String srcId, String peerId, Object o) {
            // Mirrors onCameraOnline but reports the camera as offline.
            HyLog.i(String.format("onCameraOffline, srcId=[%s], peerId=[%s]", srcId, peerId));
            if (!TextUtils.isEmpty(srcId) && mCameraInfo != null) {
                if (srcId.equalsIgnoreCase(mCameraInfo.getSrcId())) {
                    try {
                        mUIprotocol.getBridge().methods.getOnLine(false, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onCameraMessage(OnCameraMessageListener.MessageType type, Object ret, Map<String, String> extra) {
            HyLog.i("onCameraMessage:" + type + "," + ret);

            // For a delete message, ret is turned into a device id with String.valueOf. A match
            // with this camera broadcasts ".closeAllWeb" locally, so every web view closes instead
            // of showing a removed device.
            if (type == OnCameraMessageListener.MessageType.DeleteCamera) {    // 删除相机消息
                HyLog.i("process delete message sent by xmpp");
                String deviceId = String.valueOf(ret);
                HyLog.i("process delete message sent by xmpp deviceId = " + deviceId);

                if (mCameraInfo != null && !TextUtils.isEmpty(mCameraInfo.getSrcId())) {
                    if (mCameraInfo.getSrcId().equalsIgnoreCase(deviceId)) {
                        HyLog.i("mCurrentProcessDeviceId equalsIgnoreCase");
                        // 相机被删除，关闭所有webview
                        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(new Intent(".closeAllWeb"));
                    }
                }
            } else if (type == OnCameraMessageListener.MessageType.Setting) {
                // Setting responses are routed by subrequest code: 87 passes the response value to
                // the page's sdCardFormat, and 16 is converted into a Wi-Fi list. Other codes are
                // ignored.
                if (ret instanceof XmppSettingsResponse) {
                    XmppSettingsResponse xr = (XmppSettingsResponse) ret;
                    HyLog.i(String.format("setting >> message=[%s], ResponseRequest=[%s], ResponseSubrequest=[%s]", xr.getMessage(), xr.getResponseRequest(), xr.getResponseSubrequest()));

                    if (87 == xr.getResponseSubrequest()) {
                        HyLog.i(String.format("格式化sd卡，result=[%s]", xr.getResponse()));
                        try {
                            mUIprotocol.getBridge().methods.sdCardFormat(String.valueOf(xr.getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (16 == xr.getResponseSubrequest()) {
                        // Each CLXDeviceWifiInfo becomes a string map with keys bssid, encryption,
                        // signal, ssid and bConnected. When the response has no list, result stays
                        // -1 and an empty list is sent, so the page still gets a reply.
                        ArrayList<Map<String, String>> wifiList = new ArrayList<>();
                        int result = -1;
                        if (xr != null && xr.getWifiList() != null) {
                            HyLog.i(String.format("wifi列表，result=[%s]", xr.getResponse()));
                            for (int i = 0; i < xr.getWifiList().size(); i++) {
                                CLXDeviceWifiInfo info = xr.getWifiList().get(i);
                                Map<String, String> map = new HashMap<>();
                                map.put("bssid", info.getBssid());
                                map.put("encryption", info.getEncryption());
                                map.put("signal", String.valueOf(info.getSignal()));
                                map.put("ssid", info.getSsid());
                                map.put("bConnected", String.valueOf(info.getConnected()));

                                wifiList.add(map);
                            }
                            result = 0;
                        }
                        try {
                            // Bridge and methods are checked for null here because the listener
                            // can fire at any time while registered.
                            if (mUIprotocol != null && mUIprotocol.getBridge() != null && mUIprotocol.getBridge().methods != null) {
                                mUIprotocol.getBridge().methods.cameraScanWifiList(wifiList, String.valueOf(result));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * The camera lookup must come first, since getSettingStr and the CLXDeviceSession both read
     * mCameraInfo. Both listeners stay registered until onDestroy is called.
     */
    public SettingPresenter(IUIProtocol iUIProtocol, Bundle bundle, final String deviceid) {
        mUIprotocol = iUIProtocol;
        mBundle = bundle;
        mCameraInfo = DeviceManager.getInstance().findDevice(deviceid);

        HyLog.i("SettingPresenter find camera:" + mCameraInfo);
        FullRelayProxy.getInstance().addFullRelayCallback(fullRelayCallback);

        // Starts the settings fetch early, so the page may call getCurrentSetting before or after
        // it completes.
        getSettingStr();

        mDeviceSession = new CLXDeviceSession(mCameraInfo);
        CLMessageManager.getInstance().addMessageListener(mOnCameraMessageContainsOriginListener);
    }

    @Override
    public void useScene(HybridBridgeDataModel req) {

    }

    @Override
    public void statusLight(HybridBridgeDataModel req) {

    }

    @Override
    public void talkVolume(HybridBridgeDataModel req) {

    }

    @Override
    public void indicatorLight(HybridBridgeDataModel req) {

    }

    @Override
    public void recordTime(HybridBridgeDataModel req) {

    }

    @Override
    public void PIRStatus(HybridBridgeDataModel req) {

    }

    @Override
    public void PIRSensitivity(HybridBridgeDataModel req) {

    }

    /**
     * subData must be JSON whose "xml" field holds a serialized Profile; the profile's general
     * values are copied into the cached camera info. Every exception is printed and swallowed, and
     * the page gets no reply in either case.
     */
    @Override
    public void saveSetting(HybridBridgeDataModel saveSetting) {
        try {
            JSONObject object = new JSONObject(saveSetting.subData);

            Profile profile = XmlUtils.getInstance().deserialize
                    (Profile.class, object.optString("xml"));
            updateDeviceComponentCameraInfo(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteDevice(HybridBridgeDataModel saveSetting) {

    }

    @Override
    public void renameDevice(HybridBridgeDataModel saveSetting) {

    }

    /**
     * Reads SD card usage off the main thread and replies in onPostExecute. The usage object is
     * shared between the two steps, so the background query fills it and the reply reads it.
     */
    @Override
    public void sdCardStatus(final HybridBridgeDataModel data) {
        HyLog.i("sdCardStatus find camera:" + mCameraInfo);
        if (mCameraInfo == null) {
            return;
        }

        final SDCardInfo.SDCardUsage usage = new SDCardInfo.SDCardUsage();

        new BackgroundTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Reset before the query, so a session call that fills nothing reports 0 free, 0
                // total and not writing.
                usage.freesize = 0;
                usage.totalsize = 0;
                usage.iswriting = false;

                // The session's return value becomes the result code sent to the page.
                int result = mDeviceSession.getSDCardInfo(usage);
                HyLog.i(String.format("sdCardStatus result=[%s], total=[%s], free=[%s]",
                        result, usage.totalsize, usage.freesize));
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                try {
                    if (mUIprotocol != null && mUIprotocol.getBridge() != null && mUIprotocol.getBridge().methods != null) {
                        // Sends result code, free size and total size as strings, plus the writing
                        // flag.
                        mUIprotocol.getBridge().methods.sdCardStatus(String.valueOf(result), String.valueOf(usage.freesize), String.valueOf(usage.totalsize), usage.iswriting);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void addDoorBell(HybridBridgeDataModel data) {

    }

    @Override
    public void bellRing(HybridBridgeDataModel data) {

    }

    @Override
    public void sdCardFormat(HybridBridgeDataModel data) {
        // Posts an event on the default EventBus and sends no reply to the page.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.FORMAT_SDCARD_SUCCESS));
    }

    @Override
    public void cloudFormat(HybridBridgeDataModel data) {
        // Same pattern as sdCardFormat, with the cloud-format event.
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.FORMAT_CLOUD_SUCCESS));
    }

    @Override
    public void cameraScanWifiList(HybridBridgeDataModel data) {

    }

    @Override
    public void rebootDevice(HybridBridgeDataModel data) {
        if (mCameraInfo == null) {
            return;
        }
        // Saves setting path 1829 at index 0 with a null request object for this camera; the
        // callback's result code goes to the page's reload method.
        PurchaseManager.saveSettingByPath(mCameraInfo.getSrcId(),
                1829, 0, null, new SaveSettingTask.ISaveSettingCallback() {
                    @Override
                    public void onEnd(String deviceId, int path, int index, Object requestObj, int result) {
                        try {
                            mUIprotocol.getBridge().methods.reload(String.valueOf(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void updateFirmware(HybridBridgeDataModel data) {
        if (mCameraInfo == null) {
            return;
        }
        // The camera's source id is sent under ".src" in a local broadcast. All hybrid pages are
        // then closed, with null as the argument.
        Intent intent = new Intent(".UpdateCameraFirmware");
        intent.putExtra(".src", mCameraInfo.getSrcId());
        LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(intent);
        mUIprotocol.closeAllPages(null);
    }

    @Override
    public void canSetting(HybridBridgeDataModel data) {

    }

    @Override
    public void pageCanGoBack(HybridBridgeDataModel data) {

    }

    /**
     * The model is stored before the check, so a pending fetch can still reply later through
     * sendSettingContent. A finished fetch is replayed at once with its cached code and string.
     */
    @Override
    public void getCurrentSetting(HybridBridgeDataModel data) {
        this.mSettingContentModel = data;
        if (RESULT_IDLE != mSettingCotentResult) {
            sendSettingContent(mSettingCotentResult, mSettingStr);
        }
    }

    /**
     * Owned cameras (empty share id) fetch the profile directly. Shared cameras first exchange the
     * share id for a token in a batch request, then fetch. The state is reset to pending before
     * either request.
     */
    private void getSettingStr() {
        if (mCameraInfo == null) {
            return;
        }
        mSettingCotentResult = RESULT_IDLE;
        mSettingStr = null;
        final String deviceID = mCameraInfo.getSrcId();
        JSONArray reqArray = new JSONArray();
        JSONObject reqObject = new JSONObject();
        if (TextUtils.isEmpty(mCameraInfo.getShareId())) {
            // owner自己添加的摄像机.
            IOT.getInstance().getCurrentSetting(deviceID, -1, new CLCallback<Profile>() {
                @Override
                public void onResponse(final Profile result) {
                    // A null profile is reported as -1 with no setting string.
                    if (result == null) {
                        sendSettingContent(-1, null);
                        return;
                    }

                    final StringWriter sw = new StringWriter();
                    try {
                        // A serialization exception is only printed, and whatever the writer holds
                        // is still sent with code 0.
                        XmlUtils.getInstance().serialize(result, sw);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String settingStr = sw.toString();
                    // The XML is URI-encoded twice, so a space becomes %20 and then %2520; the
                    // page must decode twice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mSettingStr = Uri.encode(Uri.encode(settingStr));
                    } else {
                        mSettingStr = Uri.encode(Uri.encode(settingStr));
                    }
                    sendSettingContent(0, mSettingStr);
                }
            });
        } else {
            // 分享的摄像机
            try {
                // The batch request is a one-element array holding the current cloud token and
                // this camera's share id.
                reqObject.put("accessToken", CloudManager.getInstance().getToken());
                reqObject.put("shareId", mCameraInfo.getShareId());
                reqArray.put(reqObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            IOT.getInstance().getShareTokenByBatch(VirtualUserManager.getInstance().getRealUserPK(), reqArray, new CLCallback<ShareTokenBatch>() {
                @Override
                public void onResponse(ShareTokenBatch result) {

                    // Only a "200" code with exactly one share entry goes on to fetch settings;
                    // any other reply sends -1 with no setting string.
                    if (result != null && "200".equals(result.getCode())) {
                        List<ShareTokenBatch.ShareData> dataList = result.getData();
                        if (dataList != null && dataList.size() == 1) {
                            ShareTokenBatch.ShareData shareData = dataList.get(0);
                            final String token = shareData.getToken();

                            // The share token is stored as the "token" setting config and in the
                            // share map keyed by share id, both before the nested settings fetch
                            // starts.
                            IOT.getInstance().setSettingConfig("token", token);
                            IOTUtil.getInstance().putShareMap(mCameraInfo.getShareId(), token);

                            IOT.getInstance().getCurrentSetting(deviceID, -1, new CLCallback<Profile>() {
                                @Override
                                public void onResponse(final Profile result) {
                                    if (result == null) {
                                        sendSettingContent(-1, null);
                                        return;
                                    }

                                    final StringWriter sw = new StringWriter();
                                    try {
                                        XmlUtils.getInstance().serialize(result, sw);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String settingStr = sw.toString();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        mSettingStr = Uri.encode(Uri.encode(settingStr));
                                    } else {
                                        mSettingStr = Uri.encode(Uri.encode(settingStr));
                                    }
                                    sendSettingContent(0, mSettingStr);
                                }
                            });
                            // Returning here skips the -1 fallback below, which covers a null
                            // reply, a code other than "200", or a data list that is not exactly
                            // one entry.
                            return;
                        }
                    }
                    sendSettingContent(-1, null);
                }
            });
        }
    }

    /**
     * Always records the result code, so a later getCurrentSetting can replay it. It replies only
     * if the page has already asked; the string itself comes from the argument, not from the
     * field.
     */
    private void sendSettingContent(int result, String settingStr) {
        mSettingCotentResult = result;
        if (mSettingContentModel != null) {
            try {
                mSettingContentModel.methods.getCurrentSetting(String.valueOf(result), settingStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the camera, the profile and its general section. Each value is copied only when
     * present, and the device manager is updated once at the end.
     */
    private void updateDeviceComponentCameraInfo(Profile profile) {
        if (mCameraInfo != null && profile != null && profile.getGeneral() != null) {
            // Time zones are synced only when both exist and differ ignoring case. The app's
            // DateTimeHelper is switched to the camera's zone, and a display name is passed only
            // when AppSetting.SUPPORTTIMEZONE is set.
            if (mCameraInfo.getTimeZone() != null && profile.getGeneral().getTimeZone() != null && !mCameraInfo.getTimeZone().equalsIgnoreCase(profile.getGeneral().getTimeZone().getValue())) {
                String tzCurrent = profile.getGeneral().getTimeZone().getValue();
                //需要同步timezone
                if (AppSetting.SUPPORTTIMEZONE) {
                    // Both branches use the system's 24-hour setting and the zone id that
                    // ZonePicker derives from the camera's value.
                    DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(tzCurrent)), ZonePicker.getZoneName(IPCamApplication.getContext(), ZonePicker.getTimezoneID(tzCurrent)), SystemUtils.is24HourFormat(IPCamApplication.getContext()));
                } else {
                    DateTimeHelper.setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(tzCurrent)), SystemUtils.is24HourFormat(IPCamApplication.getContext()));
                }
                mCameraInfo.setTimeZone(tzCurrent);
            }
            if (profile.getGeneral().getHdVideo() != null) {
                mCameraInfo.setHDVideo(profile.getGeneral().getHdVideo().getValue());
            }
            if (profile.getGeneral().getFisheyeInstallPos() != null) {
                // The fisheye install position is stored as a string form of the profile value.
                mCameraInfo.setFisheyeInstallPos(String.valueOf(profile.getGeneral().getFisheyeInstallPos().getValue()));
            }
            if (profile.getGeneral().getViewTimeline() != null) {
                mCameraInfo.setPlayRecordMode(profile.getGeneral().getViewTimeline().getValue());
            }
            if (profile.getGeneral().getStatus() != null) {
                mCameraInfo.setDeviceStatus(getStatus(profile.getGeneral().getStatus().getValue()));
            }
            DeviceManager.getInstance().updateDevice(mCameraInfo);
        }
    }

    /**
     * Maps status text ignoring case: Off 0, On 1, Auto 2, OffBySchedule 3, OffByManual 4,
     * OffByUpdate 5. Null, empty or unknown text gives -1, while "auto" gives 2.
     */
    private int getStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return -1;
        }

        if (status.equalsIgnoreCase("Off")) {
            return 0;
        } else if (status.equalsIgnoreCase("On")) {
            return 1;
        } else if (status.equalsIgnoreCase("Auto")) {
            return 2;
        } else if (status.equalsIgnoreCase("OffBySchedule")) {
            return 3;
        } else if (status.equalsIgnoreCase("OffByManual")) {
            return 4;
        } else if (status.equalsIgnoreCase("OffByUpdate")) {
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * Replies with the cached online flag and result "0"; an unknown camera gets no reply.
     */
    @Override
    public void getOnLine(HybridBridgeDataModel data) {
        if (mCameraInfo == null) {
            return;
        }
        try {
            data.methods.getOnLine(mCameraInfo.isOnline(), "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the two registrations made in the constructor; without this call, the relay and
     * message managers keep calling into this presenter.
     */
    @Override
    public void onDestroy() {
        FullRelayProxy.getInstance().removeFullRelayCallback(fullRelayCallback);
        CLMessageManager.getInstance().removeMessageListener(mOnCameraMessageContainsOriginListener);
    }

    /**
     * subData must be JSON with a "filter" array of time zone ids, and one offset string is
     * produced per id in the same order. A missing array or a non-string entry throws
     * JSONException, which is printed, and no reply is sent.
     */
    @Override
    public void getTimezoneOffset(HybridBridgeDataModel model) {
        if (model == null || TextUtils.isEmpty(model.subData)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(model.subData);
            JSONArray array = object.getJSONArray("filter");
            ArrayList<String> zoneOffsetList = new ArrayList<>();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                String timezone = array.getString(i);
                zoneOffsetList.add(getTimeZoneOffsetStr(timezone));
            }
            model.methods.getTimezoneOffset(zoneOffsetList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TimeZone.getTimeZone falls back to GMT for unknown ids, so an unrecognized id yields a GMT
     * entry.
     */
    private String getTimeZoneOffsetStr(String timezoneId) {
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        if (timeZone == null) {
            return "";
        }

        // "<id> <formatted offset> offset <seconds>"
        StringBuilder sb = new StringBuilder();
        // The offset is taken at the current moment, so daylight saving time is included, and it
        // is divided into whole seconds; a zone nine hours ahead gives "offset 32400".
        sb = sb.append(timeZone.getID()).append(" ").append(ZonePicker.formatOffset(timeZone))
                .append(" offset ").append(timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000);

        return sb.toString();
    }
}
