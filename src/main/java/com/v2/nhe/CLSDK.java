/*
 * Sets up and exposes one process-wide SDK object for camera streaming and cloud device access.
 * init checks its arguments and builds the single instance under a class lock. The constructor
 * prepares directories, DNS, locale, API and HTTP clients, then asks CLDNS to refresh the global
 * domains. Statistics and the session router, with its two TCP buffer callbacks, start only in
 * that refresh's result handler. The callbacks route native relay and websocket messages to the
 * message processor, hole punching, relay updates, event uploads and FullRelayProxy. Settings from
 * enableAutoDns must come before init, and uninit clears the instance and tears down the shared
 * managers.
 */
package com.v2.nhe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bradevio.api.model.HotMapResponse;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.protocol.device.IBinder;
import com.bradevio.clhttpclient.api.protocol.device.IDevice;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.WebSocketSessionParam;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.bradevio.clsdk.session.HolePunchManager;
import com.bradevio.clsdk.session.WebsocketSession;
import com.bradevio.httpclient.CLHttpClientManager;
import com.bradevio.httpclient.CLOnFailureCallback;
import com.bradevio.iot.IOT;
import com.bradevio.net.http.ApiException;
import com.bradevio.net.http.NHEHttpClientManager;
import com.bradevio.net.http.ResultCallback2;
import com.bradevio.smartlinkopt.CLXSmartLinkOpt;
import com.lanmetro.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.nhe.api.APIManager;
import com.v2.nhe.api.model.AssignRelayIpResult;
import com.v2.nhe.api.model.GetGlobalDomainsResult;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.CLXSoLoader;
import com.v2.nhe.common.utils.DirectoryUtils;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.common.utils.LocaleUtils;
import com.v2.nhe.common.utils.MD5Utils;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.nhe.dns.CLDNS;
import com.v2.nhe.dns.ServerConfigWrapper;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.elk.CLStatistic;
import com.v2.nhe.elk.CLStatisticSender;
import com.v2.clsdk.model.CLGPAVFluencyMessage;
import com.v2.nhe.model.CLGPSessionCmdMessage;
import com.v2.nhe.model.DnsDomain;
import com.v2.nhe.player.CLXPlayer;
import com.v2.nhe.xmpp.MessageProcessor;
import com.v2.proxy.nhe.CLInvocationHandler;
import com.v2.proxy.nhe.SDKProtocolBase;
import com.v4.nhe.message.NHEWebSocketFactory;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CLSDK extends BaseSDK implements SDKProtocolBase {

    private static final String TAG = "NHESDK";
    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to other
     * threads; getInstance throws while this is null.
     */
    private static volatile CLSDK instance = null;
    /**
     * Read once by the constructor, both to choose the DNS refresh mode and to get the refresh
     * result, so it must be set before init.
     */
    private static CLXSDKInitCallback mCLXSDKInitCallback;
    /**
     * Retry count handed to CLDNS.updateGlobalDomains; stays 3 unless enableAutoDns changes it
     * before init.
     */
    private static int sRetryTimes = 3;

    /**
     * Assigned only after the manifest meta-data lookup succeeds; the DNS and logon callbacks
     * below read it later.
     */
    private Context mContext;
    /**
     * Static and read at call time by the binder that setDeviceApi registers, so a later
     * setDeviceApi call changes which device API that binder forwards to.
     */
    private static IDevice mDevice;

    /**
     * Takes effect only if called before init, because the constructor reads both static fields
     * exactly once. Passing a null callback also makes the constructor pass false as the first
     * argument to updateGlobalDomains.
     */
    public static void enableAutoDns(CLXSDKInitCallback clxsdkInitCallback, int retryTimes) {

        CLLog.d(TAG, "enableAutoDns callback : " + (clxsdkInitCallback == null) + " retryTimes : " + retryTimes);
        mCLXSDKInitCallback = clxsdkInitCallback;
        sRetryTimes = retryTimes;
    }

    public static void enableSoLoader(boolean enable) {

        CLXSoLoader.enableSoLoder(enable);
    }

    static {
        // These native libraries load in the listed order when the class is first initialized,
        // which happens before any instance exists and before the native version calls in
        // getSDKVersion.
        CLXSoLoader.loadLibrary("mv5_platform");
        CLXSoLoader.loadLibrary("mv5_common");
        CLXSoLoader.loadLibrary("c++_shared");
        CLXSoLoader.loadLibrary("mv5_OKHttpNative");
        CLXSoLoader.loadLibrary("IoTP2P");
        CLXSoLoader.loadLibrary("streambuffer");
        CLXSoLoader.loadLibrary("protobuf");
        CLXSoLoader.loadLibrary("audrecbuffer");
        CLXSoLoader.loadLibrary("mv5_sourceparser");
        CLXSoLoader.loadLibrary("mv5_freetype");
        CLXSoLoader.loadLibrary("mv5_mpplat");
        CLXSoLoader.loadLibrary("mv5_mp4mux");
        CLXSoLoader.loadLibrary("mv5_mp4muxproxy");
        CLXSoLoader.loadLibrary("mv5_playerbase");
        CLXSoLoader.loadLibrary("mv5_rtplayer");
        CLXSoLoader.loadLibrary("mv5_playerutils");
        CLXSoLoader.loadLibrary("mv5_mediarecorder");
        CLXSoLoader.loadLibrary("mv5_jni_4.0");
    }

    /**
     * Runs only inside init's lock, with the application context. The steps that set up shared
     * managers run in order, and the session router is started later from the DNS result handler,
     * not from here.
     */
    private CLSDK(Context context, String productKey, String productSecret, CLDNS.ServerEnv serverEnv) {
        super(productKey, productSecret);

        String SN = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The meta-data is read from this app's own package entry in the manifest.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            SN = applicationInfo.metaData.getString("SN");
            if (!TextUtils.isEmpty(SN) && !SN.equalsIgnoreCase("")) {
                CLLog.e(TAG, "error: SN not match");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        mContext = context;
        CLLog.d(TAG, String.format("SDK version=[%s]", getSdkVersion()));
        // DirectoryUtils must be ready first, because CLDNS.init and the AudioTalkPlugin.ini path
        // below both use getAppFilesDir.
        DirectoryUtils.init(context);
        CLDNS.init(DirectoryUtils.getAppFilesDir(), serverEnv);
        // ProInt and StgInt are the international environments; this flag picks the abroad or
        // China domain list and the domestic locale flag.
        boolean isInternational = serverEnv == CLDNS.ServerEnv.ProInt || serverEnv == CLDNS.ServerEnv.StgInt;
        // Server files are prepared on the calling thread, while the player and full relay files
        // are prepared on a background thread. Code here therefore cannot assume those two are
        // ready when init returns.
        initServerFiles(context, true, isInternational);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initPlayerFiles(context, true);
                initFullrelayFiles(context, true);
            }
        });
        // Set before FlowUtils.init, because FlowUtils takes LocaleUtils.getLocale() as an
        // argument.
        LocaleUtils.setIsDomestic(!isInternational);
        FlowUtils.init(context, "Android_SDK", LocaleUtils.getLocale(), "");
        CloudManager.getInstance().setProductKey(getProductKey());
        // The data source reads the key and secret through the static getters each time they are
        // asked for, rather than copying them here.
        APIManager.getInstance().init(new BaseConfiguration.BaseConfigDataSource() {
            @Override
            public String getProductKey() {
                return CLSDK.getProductKey();
            }

            @Override
            public String getProductSecret() {
                return CLSDK.getProductSecret();
            }
        }, FlowUtils.getFlowInfo(mContext), FlowUtils.mUserAgent, SessionDef.getSelfSrcId(mContext));

        // Only the production environments, Pro and ProInt, pass true to both HTTP client
        // managers; every other environment passes false.
        if (serverEnv == CLDNS.ServerEnv.Pro || serverEnv == CLDNS.ServerEnv.ProInt) {
            CLHttpClientManager.init(CLDNS.getDomainList(), true);
            NHEHttpClientManager.init(CLDNS.getDomainList(), true);
        } else {
            CLHttpClientManager.init(CLDNS.getDomainList(), false);
            NHEHttpClientManager.init(CLDNS.getDomainList(), false);
        }
        // The first argument is true only when enableAutoDns supplied a callback. Session and
        // statistics setup waits for onResult below.
        CLDNS.updateGlobalDomains(mCLXSDKInitCallback != null, sRetryTimes, new CLDNS.CLDNSDataSource() {
            @Override
            public List<DnsDomain> getDnsDomains() {
                // The nonce is the MD5 of the current time in milliseconds, so each domain request
                // carries a different value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String nonce = MD5Utils.md5(timestamp);
                GetGlobalDomainsResult globalDomainsResult = APIManager.getInstance().getDnsRequestAPI().getGlobalDomains(nonce, SessionDef.getSelfSrcId(mContext), "3.2.0.69-597f6404d", new String[]{"all"});
                // A domain list is returned only for code 200 with data and addresses present. Any
                // other answer yields null and leaves CLDNS to decide on retries.
                if (globalDomainsResult != null && globalDomainsResult.getCode() == 200 && globalDomainsResult.getData() != null && globalDomainsResult.getData().getAddresses() != null) {
                    return isInternational ? globalDomainsResult.getData().getAddresses().getAbroad() : globalDomainsResult.getData().getAddresses().getChina();
                }
                return null;
            }

            @Override
            public void onResult(boolean isSuccess, List<DnsDomain> domainList) {
                CLLog.d(TAG, "onResult method start success : " + isSuccess + " list size : " + (domainList == null ? 0 : domainList.size()));

                // Statistics are sent over the router's websocket session, and sendData's return
                // value is passed back to CLStatistic unchanged.
                CLStatisticSender clStatisticSender = new CLStatisticSender() {
                    @Override
                    public int sendLog(byte[] data) {
                        int result = CLSessionRouter.getInstance().getWebsocketSession().sendData(data);
                        CLLog.d(TAG, String.format("Fullink send log result = %s, data length = %s", result, data == null ? 0 : data.length));
                        return result;
                    }
                };

                CLStatistic.init(mContext, SessionDef.getSelfSrcId(mContext), "", 0, clStatisticSender);
                // The config, cert and lookup server come from CLDNS after its refresh. Websocket
                // messages go to CLWebsocketCallback and relay TCP buffer messages go to
                // CLTCPBufferCallback.
                CLSessionRouter.getInstance().init(
                        context,
                        CLSDK.getProductKey(),
                        CLDNS.getConfigFilePath(),
                        CLDNS.getCertFilePath(),
                        DirectoryUtils.getAppFilesDir() + "AudioTalkPlugin.ini",
                        CLDNS.getLookupServer(),
                        new SessionDef.IGetLogonServerInfo() {
                            @Override
                            public String getRelayIpPort(String deviceId, String channelName, int channel, String param, String token) {
                                String ipPort = GsonUtils.toJson(APIManager.getInstance().getEsdAPI().getRelayIpInfoList(token, param, deviceId, channelName, channel, null));
                                CLLog.d(TAG, String.format("getRelayIpPort result = %s", ipPort));

                                return ipPort;
                            }

                            @Override
                            public int getP2PChannel() {
                                return 1;
                            }
                        },
                        new CLWebsocketCallback(),
                        new CLTCPBufferCallback());
                CLLog.d(TAG, "onResult method end interface is null : " + (mCLXSDKInitCallback == null));
                if (mCLXSDKInitCallback != null) {
                    mCLXSDKInitCallback.onResult(isSuccess, domainList);
                }
            }
        });
    }

    /**
     * Handles native callbacks from the relay TCP buffer. Some message types are handled here
     * first, and the rest, along with most handled ones, are passed on to FullRelayProxy's
     * listeners.
     */
    private class CLTCPBufferCallback implements TCPBufferCallback {
        private static final String TAG = "CLTCPBufferCallback";

        @Override
        public void HandleTCPBufferCB(int res, String msg) {
            CLLog.d(TAG, "HandleTCPBufferCB result: " + res);
            FullRelayProxy.getInstance().notifyAudioTalkStatusChanged(msg, res);
        }

        @Override
        public void HandleTCPBufferCBCommon(String msg) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBCommon, data=[%s]", msg));
            // A non-empty message that MessageProcessor reports as handled stops here. Anything
            // else, empty messages included, goes on to FullRelayProxy.
            if (!TextUtils.isEmpty(msg) && MessageProcessor.processTCPBufferCommon(msg, TAG)) {
                return;
            }

            FullRelayProxy.getInstance().notifyTCPBufferCommonMsg(msg);
        }

        @Override
        public void HandleTCPBufferCBInternal(int type, String msg) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBInternal, type = [%s], data = [%s]", type, msg));
            // Internal type 1 carries relay address data, which the router uses to start updating
            // the relay IP and port.
            if (type == 1) {
                CLSessionRouter.getInstance().startUpdateRelayIpPort(msg, null);
            }
        }

        @Override
        public void HandleTCPBufferCBType(int type, int ret, String msg1, byte[] msg2) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBType, type=[%s],code=[%s],data=[%s]", type, ret, msg1));
            // Type 18 is the P2P channel status and type 19 its RTT, both sent to
            // HolePunchManager; type 17 is sent to event logging. Every type, these three
            // included, is then also passed to FullRelayProxy.
            if (type == 18) {
                HolePunchManager.getInstance().handleNewP2PChannelStatusMsg(ret, msg1);
            } else if (type == 19) {
                HolePunchManager.getInstance().handleNewP2PChannelRTTMsg(ret, msg1);
            } else if (type == 17) {
                uploadTcpBufferLog(ret, msg1);
            }

            FullRelayProxy.getInstance().notifyTCPBufferTypeMsg(type, ret, msg1, msg2);
        }

        @Override
        public void HandleTCPBufferCBUserData(int type, long code) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ", type, code));
        }
    }

    /**
     * Only type 2 produces an event; every other type is logged and dropped. For example, data
     * {"reqid":"r1","data":"x"} sends event 70004 with message "x" under id "r1".
     */
    private void uploadTcpBufferLog(int type, String data) {
        CLLog.d(TAG, String.format("uploadTcpBufferLog, type = %s, data = %s", type, data));
        switch (type) {
            case 2:
                // The cast assumes newEventMsg returns a CLGPAVFluencyMessage for "70004"; any
                // other type would throw ClassCastException.
                CLGPAVFluencyMessage msg = (CLGPAVFluencyMessage) CLGPManager.getInstance().newEventMsg("70004");
                msg.setType(101);
                // Stays null if the JSON cannot be parsed; in that case the exception text is sent
                // as the message.
                String reqId = null;
                try {
                    JSONObject jsAVFluency = new JSONObject(data);
                    reqId = jsAVFluency.optString("reqid");
                    msg.setMsg(jsAVFluency.optString("data"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.setMsg(e.toString());

                }
                CLGPManager.getInstance().onEvent("70004", msg, reqId);
                break;
        }
    }

    /**
     * Records a websocket message as event 71000, with cmd -1, type 2, the raw message as the
     * result and an empty id.
     */
    private void uploadWebsocketLog(String msg) {
        CLGPSessionCmdMessage sessionCmd = (CLGPSessionCmdMessage) CLGPManager.getInstance().newEventMsg("71000");
        sessionCmd.setCmd(-1);
        sessionCmd.setType(2);
        sessionCmd.setRes(msg);

        CLGPManager.getInstance().onEvent("71000", sessionCmd, "");
    }

    /**
     * An inner, non-static class, so each instance belongs to a CLSDK; the constructor creates one
     * for the session router's websocket messages.
     */
    public class CLWebsocketCallback implements TCPBufferCallback {
        private static final String TAG = "CLWebsocketCallback";

        @Override
        public void HandleTCPBufferCB(int res, String msg) {
            CLLog.d(TAG, String.format("HandleTCPBufferCB msg=[%s]", msg));
        }

        @Override
        public void HandleTCPBufferCBCommon(String msg) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBCommon msg=[%s]", msg));
            // Empty messages are neither processed nor uploaded.
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // Messages the common processor handles skip connection processing. Either way, each
            // non-empty message is uploaded exactly once.
            if (MessageProcessor.processTCPBufferCommon(msg, TAG)) {
                uploadWebsocketLog(msg);
                return;
            }

            MessageProcessor.processConnectionMessage(msg, TAG);

            uploadWebsocketLog(msg);
        }

        @Override
        public void HandleTCPBufferCBInternal(int type, String msg) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBInternal, type = [%s], data = [%s]", type, msg));

            // Type 0 is a relay assignment request whose JSON gives the device, channel and token.
            // optString gives "" for any missing key.
            if (type == 0 && !TextUtils.isEmpty(msg)) {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    String deviceId = msgJson.optString("deviceid");
                    String channelName = msgJson.optString("channelname");
                    String channelNo = msgJson.optString("channelno");
                    String token = msgJson.optString("token");
                    APIManager.getInstance().getEsdAPI().assignRelayIp(token, channelName, channelNo, deviceId, new CLCallback<AssignRelayIpResult>() {
                        @Override
                        public void onResponse(AssignRelayIpResult assignRelayIpResult) {
                            // A null result is ignored, so the websocket keeps its current relay.
                            // Otherwise the new host and port are stored before the session is
                            // told about them.
                            if (assignRelayIpResult != null) {
                                WebSocketSessionParam.getInstance().setIp(assignRelayIpResult.getRelayhost());
                                WebSocketSessionParam.getInstance().setPort(assignRelayIpResult.getRelayport());
                                JSONObject updateRelayJson = new JSONObject();
                                try {
                                    // The session takes a JSON wrapper with sdkCode 0 and the Gson
                                    // form of the assignment as sdkData.
                                    updateRelayJson.put("sdkCode", 0);
                                    updateRelayJson.put("sdkData", GsonUtils.toJson(assignRelayIpResult));
                                    WebsocketSession.getInstance().updateRelayIPAndPort(updateRelayJson.toString(), -1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void HandleTCPBufferCBType(int type, int ret, String msg1, byte[] msg2) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBType msg=[%s]", msg1));
        }

        @Override
        public void HandleTCPBufferCBUserData(int type, long code) {
            CLLog.d(TAG, String.format("HandleTCPBufferCBUserData msg=[%s]", type));
        }
    }

    /**
     * Fails fast with IllegalStateException until init has created the instance, and again after
     * uninit.
     */
    public static CLSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }
        return instance;
    }

    /**
     * Throws on a null context or env, or an empty key or secret. Returns true only for the call
     * that built the instance; every later call logs a warning and returns false.
     */
    public static boolean init(Context context, String productKey, String productSecret, CLDNS.ServerEnv serverEnv) {
        if (context == null || TextUtils.isEmpty(productKey)
                || TextUtils.isEmpty(productSecret) || serverEnv == null) {
            throw new InvalidParameterException("Params can not be null or empty.");
        }

        if (instance == null) {
            synchronized (CLSDK.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's context, so the
                    // singleton does not hold a shorter-lived component.
                    instance = new CLSDK(
                            context.getApplicationContext(),
                            productKey,
                            productSecret,
                            serverEnv);
                    return true;
                }
            }
        }
        CLLog.w(TAG, "Initialize failed: already initialized");
        return false;
    }

    public static void setAPIConfig(String key, String value) {
        APIManager.getInstance().setConfig(key, value);
    }

    /**
     * Each call stores the device API and registers a new binder with CLXSmartLinkOpt. That binder
     * checks mDevice on every call and answers null through the callback when no device API is
     * set.
     */
    public static void setDeviceApi(IDevice device) {
        mDevice = device;
        CLXSmartLinkOpt.init(new IBinder() {
            @Override
            public <T extends BindWiredCameraInfoResult> void bindWiredCameraInfo(String token, String hub, String name, String subDeviceId, String channelNo, int ledStatus, CLCallback<T> callback) {
                if (mDevice != null) {
                    mDevice.bindWiredCameraInfo(token, hub, name, subDeviceId, channelNo, ledStatus, callback);
                } else {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public <T extends GetCheckIdResultInfo> void getCheckId(String token, String hub, String modelId, CLCallback<T> tcallback) {
                if (mDevice != null) {
                    mDevice.getCheckId(token, hub, modelId, tcallback);
                } else {
                    if (tcallback != null) {
                        tcallback.onResponse(null);
                    }
                }
            }

            @Override
            public boolean setConfig(String key, String value) {
                // The binder accepts no configuration keys and always returns false.
                return false;
            }
        });
    }

    public static void uninit() {
        // The instance is cleared first, so getInstance throws and init can build a new instance
        // while the shared managers are torn down.
        instance = null;
        CLMessageManager.getInstance().clear();
        CloudManager.getInstance().uninit();
        CLSessionRouter.getInstance().uninit();
        CLStatistic.unit();
        CLHttpClientManager.getInstance().uninit();
        ServerConfigWrapper.getInstance().uninit();
    }

    @Override
    public IDeviceData createDeviceData() {
        // Always returns null; this SDK supplies no device data object.
        return null;
    }

    @Override
    public void getDeviceListByAttachment(final String[] keys, List<Integer> afterID, final CLCallback<GetDeviceListResult> callback) {
        IOT.getInstance().getDeviceList(null, null, null, afterID, new CLCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(final GetDeviceListResult resultObj) {
                if (resultObj != null && resultObj.getDevicelist() != null && resultObj.getDevicelist().size() != 0) {
                    // With no keys, or an empty or null list, the raw result is returned and no
                    // attachment request is made.
                    if (keys == null || keys.length == 0) {
                        if (callback != null)
                            callback.onResponse(resultObj);
                    } else {
                        ArrayList<GetDeviceListResult.EsdDeviceInfo> devicelist = resultObj.getDevicelist();

                        JSONArray jsonArray = new JSONArray();
                        // One request entry is made per device per key. For example, 2 devices and
                        // keys ["a","b"] give 4 entries: each serial paired with "a" and with "b".
                        for (GetDeviceListResult.EsdDeviceInfo esdDeviceInfo : devicelist) {
                            String imei = esdDeviceInfo.getSerialNumber();
                            try {
                                for (String key : keys) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("imei", imei);
                                    jsonObject.put("key", key);
                                    jsonArray.put(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        IOT.getInstance().getAttachmentDeviceDetail(jsonArray, new ResultCallback2<HotMapResponse>() {
                            @Override
                            public void onError(ApiException e) {
                                if (callback != null) {
                                    callback.onResponse(resultObj);
                                }
                            }

                            @Override
                            public void onResult(HotMapResponse response) {
                                if (response != null && response.getData() != null && response.getData().getItems() != null && response.getData().getItems().size() > 0) {
                                    for (HotMapResponse.Item item : response.getData().getItems()) {
                                        // Each item's type holds a serial number; every device
                                        // whose serial matches gets that item's values as its
                                        // attachments.
                                        String sn = item.getType();
                                        for (GetDeviceListResult.EsdDeviceInfo infoNeedSet : resultObj.getDevicelist()) {
                                            if (infoNeedSet.getSerialNumber().equals(sn)) {
                                                infoNeedSet.setAttachments(item.getValues());
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onResponse(resultObj);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onResponse(resultObj);
                                    }
                                }

                            }
                        });
                    }
                } else {
                    if (callback != null)
                        callback.onResponse(resultObj);
                }
            }
        });
    }

    @Override
    public void getDeviceListByAttachment(String md5deviceID,final String[] keys, List<Integer> afterID, final CLCallback<GetDeviceListResult> callback) {
        IOT.getInstance().getDeviceList(null, null, md5deviceID, afterID, new CLCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(final GetDeviceListResult resultObj) {
                if (resultObj != null && resultObj.getDevicelist() != null && resultObj.getDevicelist().size() != 0) {
                    if (keys == null || keys.length == 0) {
                        if (callback != null)
                            callback.onResponse(resultObj);
                    } else {
                        ArrayList<GetDeviceListResult.EsdDeviceInfo> devicelist = resultObj.getDevicelist();

                        JSONArray jsonArray = new JSONArray();
                        // Builds the same device-times-key list of serial and key pairs as the
                        // overload above.
                        for (GetDeviceListResult.EsdDeviceInfo esdDeviceInfo : devicelist) {
                            String imei = esdDeviceInfo.getSerialNumber();
                            try {
                                for (String key : keys) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("imei", imei);
                                    jsonObject.put("key", key);
                                    jsonArray.put(jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        IOT.getInstance().getAttachmentDeviceDetail(jsonArray, new ResultCallback2<HotMapResponse>() {
                            @Override
                            public void onError(ApiException e) {
                                if (callback != null) {
                                    callback.onResponse(resultObj);
                                }
                            }

                            @Override
                            public void onResult(HotMapResponse response) {
                                // Devices whose serial matches an item's type get its values; on
                                // an empty or missing response, or an error, the list is returned
                                // as it was.
                                if (response != null && response.getData() != null && response.getData().getItems() != null && response.getData().getItems().size() > 0) {
                                    for (HotMapResponse.Item item : response.getData().getItems()) {
                                        String sn = item.getType();
                                        for (GetDeviceListResult.EsdDeviceInfo infoNeedSet : resultObj.getDevicelist()) {
                                            if (infoNeedSet.getSerialNumber().equals(sn)) {
                                                infoNeedSet.setAttachments(item.getValues());
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onResponse(resultObj);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onResponse(resultObj);
                                    }
                                }

                            }
                        });
                    }
                } else {
                    if (callback != null)
                        callback.onResponse(resultObj);
                }
            }
        });
    }

    /**
     * Registers with the shared HTTP client manager, so the callback outlives this object until it
     * is removed.
     */
    public void addOnFailureCallback(CLOnFailureCallback callback) {
        CLHttpClientManager.getInstance().addOnFailureCallback(callback);
    }

    public void removeOnFailureCallback(CLOnFailureCallback callback) {
        CLHttpClientManager.getInstance().removeOnFailureCallback(callback);
    }

    @Override
    public String getSDKVersion() {
        // One line per component; the string starts and ends with a newline, and the native
        // versions come from the player, TCP buffer, audio buffer and mp4 mux libraries.
        return "\nVideoPlayer: " + CLXPlayer.getVersion()
                + "\nTcpBuffer: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version()
                + "\nAudioBuffer: " + AudioBufferProxy.AM_Audio_Buffer_Get_Version()
                + "\nMp4Mux: " + Mp4MuxProxy.AM_mp4mux_Get_Version()
                + "\nMp4MuxProxy: " + Mp4MuxProxy.AM_mp4mux_proxy_Get_Version()
                + "\nAppSDK: " + sdkVersion
                + "\nWebSocket: " + NHEWebSocketFactory.getVersion() + "\n";
    }

    @Override
    public void changeCloudToken(String newToken) {
        // An empty token is only logged and is still written to the account info.
        if (TextUtils.isEmpty(newToken)) {
            CLLog.d(TAG, "input token is null");
        }
        CloudManager.getInstance().getAccountInfo().setToken(newToken);
    }

    @Override
    public void logout() {
        CLSessionRouter.getInstance().disconnect();
        CloudManager.getInstance().logoutCloud();
        CLMessageManager.getInstance().clear();
        CLInvocationHandler.setConfig("token", "");
    }

    @Override
    public void registerCameraMessageListener(OnCameraMessageListener onCameraMessageListener) {
        CLMessageManager.getInstance().addMessageListener(onCameraMessageListener);
    }

    @Override
    public void unRegisterCameraMessageListener(OnCameraMessageListener onCameraMessageListener) {
        CLMessageManager.getInstance().removeMessageListener(onCameraMessageListener);
    }
}
