/*
 * Process-wide router that prepares the streaming transports and hands out command and stream
 * sessions. init records configuration and callbacks, then queues work on a private handler thread
 * that resolves the STUN and TURN hostnames and starts the TCP buffer and websocket layers once. A
 * connect made before init is stored and replayed on that thread. Stream sessions are cached in a
 * StreamSessionBuffer under string keys built from device or relay name, stream channel, optional
 * channel number and suffix; the update methods rebuild those keys to reach live sessions. uninit
 * tears everything down and drops the singleton.
 */
package com.bradevio.clsdk.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.GetRelayIpPortManager;
import com.bradevio.clsdk.StreamSessionBuffer;
import com.bradevio.clsdk.console.CLXSessionConsoleDataSource;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.model.RouterParam;
import com.bradevio.clsdk.model.SessionParam;
import com.bradevio.clsdk.model.StreamResultInfo;
import com.bradevio.clsdk.model.TcpBufferParam;
import com.bradevio.clsdk.model.WebsocketParam;
import com.bradevio.clsdk.protocol.CLCmdSession;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.nhe.dns.CLDNS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CLSessionRouter {
    public static final int CHANNEL_AUTO = 2;
    public static final int CHANNEL_P2P = 1;
    public static final int CHANNEL_RELAY = 0;
    /**
     * volatile so the double-checked getInstance sees a fully built router; uninit resets it to
     * null.
     */
    private static volatile CLSessionRouter instance = null;
    private static final String TAG = "CLSessionRouter";
    /**
     * The only message the handler thread acts on; it triggers parseServerIp.
     */
    private static final int MSG_PARSE_SERVER_IP = 0x01;
    public int p2pChannel;
    /**
     * Looper thread created per router instance. DNS resolution and replayed connects run here,
     * off the caller's thread.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    private GetRelayIpPortManager relayIpPortManager;
    /**
     * Shared configuration copied into every TcpBufferParam and WebsocketParam. It is filled by
     * init and connect, and its token also by setToken.
     */
    private RouterParam routerParam = new RouterParam();
    /**
     * Cache of stream sessions keyed by feed id. It is null until init, and getTCPSession and the
     * update methods return or skip while it is null.
     */
    private StreamSessionBuffer<CLStreamSession> streamBuffer;
    private TCPBufferCallback tcpBufferCallback;
    /**
     * A connect that came before init (the SDK's DNS step still under way), which init hands on.
     */
    private Runnable pendingConnect;
    /**
     * Read without a lock on the fast path of initTcpBuffer, hence volatile. It is set and cleared
     * only under the CLSessionRouter.class lock.
     */
    private volatile boolean tcpBufferInitialized = false;
    private TCPBufferCallback websocketCallback;

    private CLSessionRouter() {
        handlerThread = new HandlerThread("CLSessionRouterThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PARSE_SERVER_IP) {
                    parseServerIp();
                }
            }
        };
    }

    /**
     * Runs on the handler thread. It resolves the new STUN and TURN hostnames on a ThreadManager
     * worker, waits at most 5 seconds, and updates SessionParam only with usable changed addresses
     * before asking initTcpBuffer to start the transports.
     */
    private void parseServerIp() {
        String newStunServer = CLDNS.getNewStunServer();
        String newReTurnServer = CLDNS.getNewReTurnServer();
        boolean needUpdate = false;

        Future f = ThreadManager.getInstance().execute(new Callable<String[]>() {
            public String[] resolveHostAddresses() {
                String[] backups = new String[2];
                String primaryHostname = newStunServer;
                try {
                    // A failed lookup leaves its slot null, which the TextUtils.isEmpty checks
                    // below treat as empty.
                    backups[0] = InetAddress.getByName(primaryHostname).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                try {
                    backups[1] = InetAddress.getByName(newReTurnServer).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                return backups;
            }

            @Override
            public String[] call() {
                return resolveHostAddresses();
            }
        });
        String stunServer = "";
        String returnServer = "";
        try {
            // On timeout, interruption or any worker failure both addresses stay empty, so
            // SessionParam keeps its current servers.
            String[] servers = (String[]) f.get(5, TimeUnit.SECONDS);
            stunServer = servers[0];
            returnServer = servers[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(stunServer) && !"0.0.0.0".equals(stunServer) && !SessionParam.stunServer.equals(stunServer)) {
            SessionParam.stunServer = stunServer;
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(returnServer) && !"0.0.0.0".equals(returnServer) && !SessionParam.turnServer.equals(returnServer)) {
            SessionParam.turnServer = returnServer;
            needUpdate = true;
        }

        CLLog.d(TAG, String.format("parse Stun:%s:%s, ReTurn:%s:%s, needUpdate:%s", newStunServer, stunServer, newReTurnServer, returnServer, needUpdate));

        // Called whatever the outcome, so the transports start even when resolution fails. If a
        // connect already started them, this call only logs a skip.
        initTcpBuffer("parseServerIP");
    }

    /**
     * Starts the TCP buffer with the current SessionParam STUN/TURN servers and the websocket
     * session with the lookup server, at most once until uninit. The volatile flag skips the lock
     * when already set. The second check inside the lock stops two threads that both passed the
     * first check from initialising twice. Whichever caller comes first, connect or parseServerIp,
     * decides which server addresses are used.
     */
    private void initTcpBuffer(String from) {
        if (!tcpBufferInitialized) {
            synchronized (CLSessionRouter.class) {
                String log;
                if (!tcpBufferInitialized) {
                    log = String.format("initTcpBuffer start from %s", from);

                    CLLog.d(TAG, log);

                    TcpBufferSession.initTcpbuffer(SessionParam.stunServer, SessionParam.stunServerPort, SessionParam.turnServer, SessionParam.turnServerPort, tcpBufferCallback);

                    WebsocketParam param = new WebsocketParam(
                            routerParam,
                            routerParam.lookupServer,
                            routerParam.lookupServerPort);

                    WebsocketSession.getInstance().init(param, websocketCallback);

                    // Set only after both inits return, so a throw leaves the flag false and a
                    // later caller tries again.
                    tcpBufferInitialized = true;
                    log = String.format("initTcpBuffer end from %s", from);
                } else {
                    log = String.format("skip initTcpBuffer 2 from %s", from);
                }
                CLLog.d(TAG, log);
            }
        } else {
            String log = String.format("skip initTcpBuffer 1 from %s", from);
            CLLog.d(TAG, log);
        }
    }

    /**
     * Lazily creates the router, and with it its handler thread, under the class lock. After
     * uninit the next call builds a fresh instance.
     */
    public static CLSessionRouter getInstance() {
        if (instance == null)
            synchronized (CLSessionRouter.class) {
                if (instance == null) {
                    instance = new CLSessionRouter();
                }
            }
        return instance;
    }

    /**
     * Stores the account credentials and starts the transports if that has not happened yet. It
     * then initialises hole punching and opens the websocket with the stored values.
     */
    public void connect(String account, String password, String unifiedId, String token, String productKey) {
        // Checked under the same lock init uses to set the callback and drain pendingConnect. A
        // connect racing init is therefore either queued and replayed or sees the callback. Only
        // the latest early connect is kept.
        synchronized (this) {
            if (tcpBufferCallback == null) {
                // Without init there are no callbacks and no lookup server to set up with.
                pendingConnect = () -> connect(account, password, unifiedId, token, productKey);
                return;
            }
        }
        routerParam.account = account;
        routerParam.password = password;
        routerParam.unifiedId = unifiedId;
        routerParam.token = token;

        // An empty productKey keeps the one given to init or to an earlier connect.
        if (!TextUtils.isEmpty(productKey)) {
            routerParam.productKey = productKey;
        }
        initTcpBuffer("connect");

        HolePunchManager.getInstance().init();

        WebsocketSession.getInstance().connect(routerParam.account, routerParam.password, routerParam.unifiedId, routerParam.token, routerParam.productKey);
    }

    /**
     * Cached stream sessions are cleared but the transports stay initialised, so connect can be
     * called again without init.
     */
    public void disconnect() {
        HolePunchManager.getInstance().uninit();
        WebsocketSession.getInstance().disconnect();
        if (streamBuffer != null) {
            streamBuffer.clear();
        }
    }

    /**
     * p2pCheck is not consulted; the websocket session is always returned.
     */
    public CLCmdSession getCommandSession(boolean p2pCheck) {
        return getWebsocketSession();
    }

    /**
     * Returns the download session for a device stream, reusing a cached one. The key is
     * name_channel, plus _org when org is non-negative, plus _download: for name cam1 and org 2 it
     * is cam1_<channel>_2_download. Credentials come from routerParam. updateRelayIPAndPort looks
     * up this same _download suffix.
     */
    public CLStreamSession getDownloadSession(Context context, String name, int str, String pwd,
                                              String token, int stream, boolean audioEnable, String md5, boolean channel,
                                              String iv, String sessionToken, String productKey, CLXSessionConsoleDataSource consoleDataSource,
                                              String relayName, int org) {
        String feedId;

        TcpBufferParam param = new TcpBufferParam(
                routerParam,
                routerParam.account,
                routerParam.password,
                routerParam.unifiedId,
                routerParam.token,
                routerParam.arcConfigFilePath,
                name,
                str,
                pwd,
                token,
                stream,
                audioEnable,
                md5,
                FlowUtils.getFlowInfoDownload(context),
                channel,
                iv,
                sessionToken,
                productKey,
                relayName,
                org);

        if (org >= 0) {
            //有orgNumber
            feedId = name + "_" + TcpBufferParam.getStreamChannel(channel, str) + "_" + org;
        } else {
            //无orgNumber
            feedId = name + "_" + TcpBufferParam.getStreamChannel(channel, str);
        }

        feedId += "_download";
        // Unlike getTCPSession, an existing entry is returned as is, without checking its
        // encryption feature or handle.
        CLStreamSession exist = streamBuffer.getExist(feedId);
        if (exist != null) {
            return exist;
        }

        CLStreamSession tcp = new TcpBufferSession(param);
        streamBuffer.addWhenNew(feedId, tcp);

        return tcp;
    }

    public int getP2PChannel() {
        return p2pChannel;
    }

    /**
     * Decides whether a stream session may be made. Live view always gets a TCP buffer session.
     * Playback gets one only from the SD card and only when sdCardRelay or supportNewP2P is set;
     * otherwise the result is null. isForceHD is passed as isMainStream, md5 as the key suffix and
     * overflowMode as org, so a negative overflowMode leaves the channel number out of the key.
     */
    public CLStreamSession getStreamSession(boolean isForceHD, boolean playback, boolean playSDCard, boolean supportNewP2P,
                                            String name, int str, String pwd, String token, int stream,
                                            boolean audioEnable, String md5, String relayName, int overflowMode,
                                            boolean sdCardRelay, String iv, String sessionToken,
                                            String productKey, CLXSessionConsoleDataSource consoleDataSource) {
        // Used only for logging.
        String targetDeviceId = CLMessageManager.getInstance().getFullPeerId(name);

        CLLog.e(TAG, "getStreamSession bPlayback : " + playback +
                " ,isPlaySDCard : " + playSDCard +
                " ,sdCardRelay : " + sdCardRelay +
                " ,isSupportNewP2P : " + supportNewP2P +
                " ,fullPeerId : " + targetDeviceId);

        CLStreamSession result = null;

        if (playback) {
            if (!playSDCard) {
                //不是 SDcard 播放
                return result;
            } else {
                CLLog.d(TAG, String.format("getStreamSession playSDCard, fullPeerId=[%s], supportNewP2P=[%s]",
                        targetDeviceId, supportNewP2P));
                if (sdCardRelay || supportNewP2P) {
                    result = getTCPSession(name, str, pwd, token, stream, audioEnable,
                            md5, isForceHD, iv, sessionToken, productKey, consoleDataSource,
                            relayName, overflowMode);
                } else {
                    return result;
                }
            }
        } else {
            result = getTCPSession(name, str, pwd, token, stream, audioEnable,
                    md5, isForceHD, iv, sessionToken, productKey, consoleDataSource,
                    relayName, overflowMode);
        }

        return result;
    }

    /**
     * Returns the cached stream session for the built key while it is still usable; otherwise it
     * closes that session and creates and caches a new TcpBufferSession. Lookup, close and insert
     * all happen under the streamBuffer lock, so two callers asking for the same key cannot both
     * create one.
     */
    public CLStreamSession getTCPSession(String tcpbufferName, int streamChannel, String passKey,
                                         String streamName, int streamId, boolean enableLiveAudio, String streamSuffix, boolean isMainStream,
                                         String iv, String sessionToken, String productKey, CLXSessionConsoleDataSource consoleDataSource,
                                         String relayName, int org) {
        CLLog.d(TAG, String.format("getTCPSession relaySrcId=[%s],srcId=[%s],channelNo=[%s]",
                relayName,
                tcpbufferName,
                org));

        if (streamBuffer == null) {
            return null;
        }
        String baseName = null;
        synchronized (this.streamBuffer) {
            // A relay name, when given, replaces the device name in the key, so relayed sources
            // are cached under the relay. With relayName empty, name dev, org -1 and suffix s1 the
            // key is dev_<channel>_s1; with org 3 it is dev_<channel>_3_s1.
            if (!TextUtils.isEmpty(relayName)) {
                if (org >= 0) {
                    baseName = relayName
                            + "_" + TcpBufferParam.getStreamChannel(isMainStream, streamChannel)
                            + "_" + org;
                } else {
                    baseName = relayName
                            + "_" + TcpBufferParam.getStreamChannel(isMainStream, streamChannel);
                }
            } else {
                if (org >= 0) {
                    baseName = tcpbufferName
                            + "_" + TcpBufferParam.getStreamChannel(isMainStream, streamChannel)
                            + "_" + org;
                } else {
                    baseName = tcpbufferName
                            + "_" + TcpBufferParam.getStreamChannel(isMainStream, streamChannel);
                }
            }

            String feedId = baseName;

            if (!TextUtils.isEmpty(streamSuffix)) {
                feedId = feedId + "_" + streamSuffix;
            }

            CLLog.e(TAG, "getTcpSession streamFlag is " + feedId);

            CLStreamSession exist = this.streamBuffer.getExist(feedId);
            if (exist != null) {
                // bit 8 of the session feature marks an encrypted session
                boolean checked = false;
                // Reuse needs the cached session's encryption flag (mask 8) to match whether an iv
                // was passed: an iv with the flag set, or no iv with the flag clear. For example,
                // feature 9 with an iv passes, while feature 1 with an iv does not.
                if (!TextUtils.isEmpty(iv) && (exist.getSessionFeature() & 8) == 8) {
                    checked = true;
                } else if (TextUtils.isEmpty(iv) && (exist.getSessionFeature() & 8) == 0) {
                    checked = true;
                }

                CLLog.d(TAG, String.format("get tcpbuffer from streamBuffer=[%s],checked=[%s],feature=[%s],iv2=[%s]", feedId, checked, exist.getSessionFeature(), !TextUtils.isEmpty(iv)));
                //判断是否需要重新创建
                if (checked && exist.getHandle() != 0) {
                    return exist;
                } else {
                    // A session with handle 0 or a mismatched encryption flag is closed and
                    // removed here, and a new one is created below under the same key.
                    CLLog.d(TAG, String.format("closeStream tcpbuffer from streamBuffer=[%s],suc=[%s]", feedId, this.streamBuffer.closeItem(feedId)));
                }
            }
            CLLog.d(TAG, "get tcpbuffer from new " + feedId);

            TcpBufferParam param;
            // When a console data source is given, its account, password, unified id and token
            // replace routerParam's; every other argument is the same in both branches.
            if (consoleDataSource != null) {
                param = new TcpBufferParam(routerParam,
                        consoleDataSource.getAccount(),
                        consoleDataSource.getPassword(),
                        consoleDataSource.getUnifiledId(),
                        consoleDataSource.getToken(),
                        routerParam.arcConfigFilePath,
                        tcpbufferName,
                        streamChannel,
                        passKey,
                        streamName,
                        streamId,
                        enableLiveAudio,
                        streamSuffix,
                        routerParam.flowInfo,
                        isMainStream,
                        iv,
                        sessionToken,
                        productKey,
                        relayName,
                        org);
            } else {
                param = new TcpBufferParam(routerParam,
                        routerParam.account,
                        routerParam.password,
                        routerParam.unifiedId,
                        routerParam.token,
                        routerParam.arcConfigFilePath,
                        tcpbufferName,
                        streamChannel,
                        passKey,
                        streamName,
                        streamId,
                        enableLiveAudio,
                        streamSuffix,
                        routerParam.flowInfo,
                        isMainStream,
                        iv,
                        sessionToken,
                        productKey,
                        relayName,
                        org);
            }

            CLStreamSession tcp = new TcpBufferSession(param);
            CLLog.d(TAG, "addWhenNew streamFlag is " + feedId);
            this.streamBuffer.addWhenNew(feedId, tcp);

            return tcp;
        }
    }

    public CLCmdSession getWebsocketSession() {
        return WebsocketSession.getInstance();
    }

    /**
     * Must run before sessions can be made. It fills routerParam, stores the callbacks, creates
     * the stream cache and relay manager, and queues the server resolution. The lookup server port
     * is fixed at 443.
     */
    public void init(Context context, String productKey, String iniFilePath, String certFilePath,
                     String arcConfigFilePath, String lookupServer, SessionDef.IGetLogonServerInfo getLogonServerInfo,
                     TCPBufferCallback websocketCallback, TCPBufferCallback tcpBufferCallback) {
        CLLog.d(TAG, "CLSessionRouter init method enter");
        routerParam.androidSrcId = SessionDef.getSelfSrcId(context);
        routerParam.productKey = productKey;
        routerParam.iniFilePath = iniFilePath;
        routerParam.certFilePath = certFilePath;
        routerParam.arcConfigFilePath = arcConfigFilePath;
        routerParam.lookupServer = lookupServer;
        routerParam.lookupServerPort = 443;
        routerParam.flowInfo = FlowUtils.getFlowInfo(context);
        this.websocketCallback = websocketCallback;
        // The callback is set and pendingConnect drained in one block, under the lock connect
        // checks. The replayed connect is posted before the parse message, so on the handler
        // thread it runs first. Its initTcpBuffer call then starts the transports with the servers
        // SessionParam held before this resolution.
        synchronized (this) {
            this.tcpBufferCallback = tcpBufferCallback;
            if (pendingConnect != null) {
                handler.post(pendingConnect);
                pendingConnect = null;
            }
        }

        handler.sendEmptyMessage(MSG_PARSE_SERVER_IP);

        // Created after the handler work is queued, so queued work may begin before the cache
        // exists. Neither connect nor parseServerIp uses it.
        streamBuffer = new StreamSessionBuffer<>();
        relayIpPortManager = new GetRelayIpPortManager(getLogonServerInfo);
        CLLog.d(TAG, "CLSessionRouter init method exit");
    }

    public void setNetworkStatus(boolean available) {
        getWebsocketSession().setNetworkStatus(available);
    }

    public void setP2PChannel(int channel) {
        p2pChannel = channel;
    }

    /**
     * The stored token is read when new session params are built without a console data source. A
     * later connect overwrites it with its own token argument.
     */
    public boolean setToken(String token) {
        if (routerParam != null) {
            routerParam.token = token;
            return true;
        } else {
            CLLog.e(TAG, "set token failed because it was not initialized.");
            return false;
        }
    }

    /**
     * Looks up the relay address for the stream described by a JSON string and pushes the result
     * to cached sessions. Nothing happens before init or on empty input, and malformed JSON is
     * only logged. Missing keys read as empty strings, and a missing channelno reads as 0.
     */
    public void startUpdateRelayIpPort(String news, CLCallback<StreamResultInfo> callback) {
        if (relayIpPortManager == null || TextUtils.isEmpty(news)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(news);
            final String deviceId = json.optString("deviceid");
            final String streamname = json.optString("streamname");
            final String channelName = json.optString("channelname");
            final int channelNo = json.optInt("channelno");
            final String shareId = json.optString("shareid");
            final String token = json.optString("token");

            CLLog.d(TAG, "deviceId : " + deviceId + ", streamname : " + streamname + " , channelname : " + channelName + " , channelno : " + channelNo + " , shareid : " + shareId);

            relayIpPortManager.start(deviceId, streamname, channelName, channelNo, shareId, token, new CLCallback<StreamResultInfo>() {
                @Override
                public void onResponse(StreamResultInfo streamResultInfo) {
                    CLLog.d(TAG, String.format("get relay ip and port result: %s", streamResultInfo));
                    JSONObject result = new JSONObject();
                    try {
                        result.put("sdkCode", 0);
                        result.put("sdkData", streamResultInfo.getResult());

                        // The JSON {"sdkCode":0,"sdkData":...} is passed in the ip slot with port
                        // -1, and channelNo as the stream channel, so a missing channelno gives
                        // keys such as dev_720p_0. Failures here are swallowed so the caller's
                        // callback still runs.
                        updateRelayIPAndPort(streamResultInfo.getDeviceId(), streamResultInfo.getShareId(), result.toString(), -1, String.valueOf(channelNo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onResponse(streamResultInfo);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in this order: hole punching, websocket, cached stream sessions, the handler
     * queue and thread, and finally the native TCP buffer under the class lock. The flag is reset
     * there so a later init can start the buffer again. Clearing the queue also drops a pending
     * parse or replayed connect. After instance is nulled this object has no handler, so callers
     * must use getInstance again.
     */
    public void uninit() {
        HolePunchManager.getInstance().uninit();
        WebsocketSession.getInstance().uninit();
        if (streamBuffer != null) {
            streamBuffer.uninit();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        synchronized (CLSessionRouter.class) {
            TcpBufferSession.uninitTcpbuffer();
            tcpBufferInitialized = false;
        }

        instance = null;
    }

    /**
     * Pushes the new AP-mode address and login only to sessions cached under deviceId_720p and
     * deviceId_qvga. Sessions whose key carries a channel number or suffix are not reached.
     */
    public void updateApModeParam(String deviceId, String ip, int port, String user, String pwd) {
        if (streamBuffer != null) {
            synchronized (streamBuffer) {
                boolean updated = false;
                String feedId1 = deviceId + "_720p";
                CLStreamSession ncs1 = streamBuffer.getExist(feedId1);
                if (ncs1 != null) {
                    CLLog.d(TAG, "updateApModeParam tcpbuffer from streamBuffer " + feedId1);
                    ncs1.updateApModeParam(ip, port, user, pwd);
                    updated = true;
                }

                String feedId2 = deviceId + "_qvga";
                CLStreamSession ncs2 = streamBuffer.getExist(feedId2);
                if (ncs2 != null) {
                    CLLog.d(TAG, "updateApModeParam tcpbuffer from streamBuffer " + feedId2);
                    ncs2.updateApModeParam(ip, port, user, pwd);
                    updated = true;
                }

                if (!updated) {
                    CLLog.d(TAG, "updateApModeParam skips because tcpbuffer does not exist yet:" + deviceId);
                }
            }
        } else {
            CLLog.d(TAG, "updateApModeParam streamBuffer is null");
        }
    }

    /**
     * Finds sessions by rebuilding keys. The 720p key gets _streamchannel only when it parses as a
     * non-negative integer, while the qvga key gets it whenever it is non-empty; shareId is then
     * appended to both. For dev with no share and channel 3 the keys are dev_720p_3,
     * dev_720p_3_download and dev_qvga_3. For channel -1 they are dev_720p, dev_720p_download and
     * dev_qvga_-1.
     */
    public void updateRelayIPAndPort(String tcpbufferName, String shareId, String ip, int port, String streamchannel) {
        if (streamBuffer != null) {
            synchronized (streamBuffer) {
                boolean updated = false;
                String feedId1 = tcpbufferName + "_720p";

                try {
                    if (!TextUtils.isEmpty(streamchannel)) {
                        // A non-numeric channel throws here and is swallowed, leaving the 720p key
                        // without a channel.
                        int channel = Integer.valueOf(streamchannel);
                        if (channel >= 0) {
                            feedId1 = feedId1 + "_" + streamchannel;
                        }
                    }
                } catch (Exception e) {
                }

                //针对分享 最后加的参数 分享流特殊处理
                if (!TextUtils.isEmpty(shareId)) {
                    feedId1 = feedId1 + "_" + shareId;
                }

                CLLog.d(TAG, "updateRelayIPAndPort streamFlag is " + feedId1);
                CLLog.d(TAG, "updateRelayIPAndPort streamBuffer is " + streamBuffer.toString());

                CLStreamSession ncs1 = streamBuffer.getExist(feedId1);
                if (ncs1 != null) {
                    CLLog.d(TAG, "updateRelayIPAndPort tcpbuffer from streamBuffer " + feedId1);
                    CLLog.d(TAG, "updateRelayIPAndPort tcpbuffer ip : " + ip + " port" + port);
                    ncs1.updateRelayIPAndPort(ip, port);
                    updated = true;
                }

                // The download session is updated too but does not set updated, so on its own it
                // does not suppress the skip log.
                ncs1 = streamBuffer.getExist(feedId1 + "_download");
                if (ncs1 != null) {
                    CLLog.d(TAG, "downloadStream exist");
                    ncs1.updateRelayIPAndPort(ip, port);
                }

                String feedId2 = tcpbufferName + "_qvga";
                if (!TextUtils.isEmpty(streamchannel)) {
                    feedId2 = feedId2 + "_" + streamchannel;
                }
                if (!TextUtils.isEmpty(shareId)) {
                    feedId2 = feedId2 + "_" + shareId;
                }
                CLStreamSession ncs2 = streamBuffer.getExist(feedId2);
                if (ncs2 != null) {
                    CLLog.d(TAG, "updateRelayIPAndPort tcpbuffer from streamBuffer " + feedId2);
                    CLLog.d(TAG, "updateRelayIPAndPort tcpbuffer ip : " + ip + " port" + port);
                    ncs2.updateRelayIPAndPort(ip, port);
                    updated = true;
                }

                if (!updated) {
                    CLLog.d(TAG, "updateRelayIPAndPort skips because tcpbuffer does not exist yet:" + tcpbufferName);
                }
            }
        } else {
            CLLog.d(TAG, "updateRelayIPAndPort streamBuffer is null");
        }
    }
}
