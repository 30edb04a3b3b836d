/*
 * Drives one native TCP buffer stream through TCPBufferProxy. The constructor builds a
 * TCPBufferConfig from TcpBufferParam and creates the native buffer at once. Later calls forward
 * to the proxy with the stored handle, and stopLiveStream or uninit destroys it. The static
 * initTcpbuffer and uninitTcpbuffer set up and tear down the engine that all sessions share. The
 * volatile handle and viaNewP2P are read across threads, and create and destroy are synchronized.
 */
package com.bradevio.clsdk.session;

import android.text.TextUtils;

import com.arcsoft.fullrelayjni.APModeParam;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferInit;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.bradevio.clsdk.model.TcpBufferParam;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.v2.nhe.common.CLLog;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java side of one camera stream in the native TCP buffer: the buffer is created with the
 * session and destroyed when the stream stops or the session is dropped; after that the handle is
 * 0 and CLSessionRouter makes a new session. Calls on a session without a handle do nothing.
 */
public class TcpBufferSession implements CLStreamSession {
    private static final String TAG = "TcpBufferSession";
    private static final String TRANSPORT_NAME = "tcp";
    /**
     * Returned whenever param.iv is non-empty.
     */
    private static final int FEATURE_ENCRYPTED = 8;
    private static final int CREATE_CONNECT = 1;
    /**
     * Message type given to the native send for the JSON camera requests of sendMessage.
     */
    private static final int MESSAGE_TYPE_XMPP = 0;

    private final TcpBufferParam param;
    /**
     * Values from setConfig are kept in a concurrent map, so setConfig and the logging in
     * startLiveStream need no lock.
     */
    private final Map<Integer, String> configs = new ConcurrentHashMap<>();
    private TCPBufferProxy tcpBufferProxy;
    /**
     * 0 means there is no native buffer, either because creation failed or because destroy ran. It
     * is volatile so that the unsynchronized checks in each method see destroy's reset.
     */
    private volatile long handle;
    /**
     * Set by the last startLiveStream and reset by destroy.
     */
    private volatile boolean viaNewP2P;

    public TcpBufferSession(TcpBufferParam param) {
        this.param = param;
        // The native buffer exists as soon as the constructor returns, unless creation left the
        // handle at 0.
        create();
    }

    /**
     * Sets up the native engine for all streams; the callback receives their messages.
     */
    public static void initTcpbuffer(String stunServer, int stunPort, String turnServer, int turnPort,
                                     TCPBufferCallback callback) {
        // The engine gets the STUN and TURN endpoints, and its result code is logged, not
        // returned.
        int result = TCPBufferProxy.AM_Tcp_Buffer_Init(new TCPBufferInit(stunServer, stunPort, turnServer, turnPort));
        TCPBufferProxy.SetTCPBufferCB(callback);
        CLLog.d(TAG, String.format("init tcpbuffer stun=[%s:%s], turn=[%s:%s], result=[%s]",
                stunServer, stunPort, turnServer, turnPort, result));
    }

    public static void uninitTcpbuffer() {
        // The callback is cleared before the engine is uninitialised, so the native side has
        // nothing to call during teardown.
        TCPBufferProxy.SetTCPBufferCB(null);
        int result = TCPBufferProxy.AM_Tcp_Buffer_Uninit();
        CLLog.d(TAG, String.format("uninit tcpbuffer result=[%s]", result));
    }

    /**
     * The camera the stream is opened to: the relay source id when there is one.
     */
    private String getPeerId() {
        // For example, relaySrcId "r1" with deviceId "d1" gives "r1", and a null or empty
        // relaySrcId gives "d1".
        return !TextUtils.isEmpty(param.relaySrcId) ? param.relaySrcId : param.deviceId;
    }

    private String getTarget(String peerId) {
        // A non-empty peerId overrides the stream's own camera for the SD-card, timeline and
        // thumbnail queries.
        return !TextUtils.isEmpty(peerId) ? peerId : getPeerId();
    }

    /**
     * The key HolePunchManager keeps a camera channel under: "deviceid_channelno", or the device id
     * alone without a channel.
     */
    private String getHoleKey() {
        // For example, deviceId cam1 with channelNo 2 gives cam1_2, channel 0 still gives cam1_0,
        // and -1 gives cam1.
        return param.channelNo >= 0 ? param.deviceId + "_" + param.channelNo : param.deviceId;
    }

    private synchronized void create() {
        // Through the camera's relay when the cloud named one, else through the lookup server.
        boolean hasRelay = !TextUtils.isEmpty(param.relayHost) && param.relayPort > 0;
        // hasRelay needs both a non-empty host and a positive port, so a relay host with port 0
        // falls back to the lookup server and its port.
        String host = hasRelay ? param.relayHost : param.lookupServer;
        int port = hasRelay ? param.relayPort : param.routerParam.lookupServerPort;

        // The iv test here is the same one getSessionFeature uses.
        TCPBufferConfig config = new TCPBufferConfig(0, true, host, TRANSPORT_NAME, port,
                !TextUtils.isEmpty(param.iv), param.routerParam.productKey);
        config.setClientInfo(param.account, param.password, param.routerParam.androidSrcId, param.deviceId);
        config.setPrivateIdConf(null, param.unifiedId, param.token);
        config.setPurchaseInfo(param.routerParam.iniFilePath, param.routerParam.certFilePath);
        config.setProductInfo(param.routerParam.productKey);
        // The stream targets getPeerId, so a relay source id replaces the device id here, while
        // setClientInfo still gets deviceId.
        config.setStreamInfo(getPeerId(), TcpBufferParam.getStreamChannel(param.isMainStream, param.cameraModel),
                param.channelNo, param.shareId, param.iv, param.key);

        tcpBufferProxy = new TCPBufferProxy();
        // A handle of 0 leaves the session inert: each forwarding method returns its no-handle
        // value.
        handle = tcpBufferProxy.AM_Tcp_Buffer_Create(config, CREATE_CONNECT);
        if (handle != 0) {
            tcpBufferProxy.AM_Tcp_Buffer_Set_FlowInfo(handle, param.flowInfo);
        }
        CLLog.d(TAG, String.format("create stream peer=[%s], host=[%s:%s], handle=[%s]", getPeerId(), host, port, handle));
    }

    private synchronized void destroy() {
        // The handle is copied and the field zeroed before the native destroy, so later checks
        // elsewhere see 0. A second destroy does nothing more than clear viaNewP2P.
        if (handle != 0) {
            long h = handle;
            handle = 0;
            tcpBufferProxy.AM_Tcp_Buffer_Destroy(h);
        }
        // Cleared even when no buffer existed, so isViaNewP2P is false after any stop.
        viaNewP2P = false;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public int getSessionFeature() {
        return TextUtils.isEmpty(param.iv) ? 0 : FEATURE_ENCRYPTED;
    }

    /**
     * Auto goes over P2P when a punched hole to the camera channel is ready.
     */
    @Override
    public int startLiveStream(int channel, long baseTime, String reqId, String url) {
        // -1 when no buffer exists, as after stopLiveStream or a failed create.
        if (handle == 0) {
            return -1;
        }
        // CHANNEL_P2P always sets this flag, and CHANNEL_AUTO sets it only when HolePunchManager
        // holds a session under getHoleKey, such as cam1_2. Any other channel clears it.
        viaNewP2P = channel == CLSessionRouter.CHANNEL_P2P
                || (channel == CLSessionRouter.CHANNEL_AUTO
                && HolePunchManager.getInstance().containHoleSession(getHoleKey()));
        CLLog.d(TAG, String.format("start stream peer=[%s], channel=[%s], baseTime=[%s], reqId=[%s], viaNewP2P=[%s], config=%s",
                getPeerId(), channel, baseTime, reqId, viaNewP2P, configs));
        // The native result is not checked, and 0 is returned once the call is made.
        tcpBufferProxy.AM_Tcp_Buffer_Start_Playback(handle, baseTime > 0, baseTime, channel, param.relayHost, url);
        return 0;
    }

    @Override
    public void stopLiveStream() {
        destroy();
    }

    @Override
    public void setConfig(int key, String value) {
        configs.put(key, value);
    }

    @Override
    public boolean isViaNewP2P() {
        return viaNewP2P;
    }

    @Override
    public void preSetupP2PChannel(String reqId) {
        if (handle != 0) {
            CLLog.d(TAG, String.format("pre setup P2P channel peer=[%s], reqId=[%s]", getPeerId(), reqId));
            tcpBufferProxy.AM_Tcp_Buffer_Pre_Setup_P2P_Channel(handle, getPeerId());
        }
    }

    @Override
    public long getCameraTime() {
        return handle != 0 ? tcpBufferProxy.AM_Tcp_Buffer_Get_IPCameTime(handle) : 0;
    }

    /**
     * Sends a camera request over the stream; 0 when it was sent.
     */
    @Override
    public int sendMessage(IXmppRequest request) {
        if (handle == 0) {
            return -1;
        }
        // The request's JSON is sent as UTF-8 bytes, the whole array from offset 0 to data.length,
        // with the request code and the app's source id; the native result is returned as is.
        byte[] data = request.toJsonString().getBytes(Charset.forName("UTF-8"));
        return tcpBufferProxy.AM_Tcp_Buffer_Send_Message_Cmd(handle, MESSAGE_TYPE_XMPP, request.getRequest(),
                param.routerParam.androidSrcId, data, 0, data.length);
    }

    @Override
    public void addAudioBuf(long audioBufferHandle) {
        if (handle != 0) {
            tcpBufferProxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, audioBufferHandle);
        }
    }

    @Override
    public void removeAudioBuf() {
        if (handle != 0) {
            tcpBufferProxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
        }
    }

    @Override
    public int getSDCardInfo(SDCardInfo.SDCardUsage usage, String peerId) {
        if (handle == 0) {
            return -1;
        }
        // The channel number goes as a decimal string, so channelNo 2 becomes "2".
        return tcpBufferProxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, usage, String.valueOf(param.channelNo), getTarget(peerId));
    }

    @Override
    public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam inParam,
                                            TimelineDef.OutTimeLineParam outParam, String peerId) {
        if (handle == 0) {
            return -1;
        }
        // inParam's start time is also passed as its own decimal string, next to inParam itself.
        return tcpBufferProxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, String.valueOf(inParam.llStartTime),
                true, outParam, inParam, getTarget(peerId));
    }

    @Override
    public int stopSDCardSectionQuery() {
        return handle != 0 ? tcpBufferProxy.AM_Tcp_Buffer_Stop_SDCard_Query(handle) : -1;
    }

    /**
     * The frame at the given time, width pixels wide (height 0: as the frame's aspect gives).
     */
    @Override
    public byte[] getThumbnail(int time, int width, String peerId) {
        if (handle == 0) {
            return null;
        }
        // time goes as a decimal string, so 90 becomes "90".
        return tcpBufferProxy.AM_Tcp_Buffer_Get_Thumbnail(handle, width, 0, String.valueOf(time), getTarget(peerId));
    }

    @Override
    public void releaseThumbnail(byte[] thumbnail) {
        // A thumbnail is handed back only while the buffer exists; after destroy it is not passed
        // to the native side.
        if (handle != 0 && thumbnail != null) {
            tcpBufferProxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, thumbnail);
        }
    }

    @Override
    public void updateRelayIPAndPort(String ip, int port) {
        if (handle != 0) {
            tcpBufferProxy.AM_Tcp_Buffer_Update_Relay_Address(handle, ip, port);
        }
    }

    @Override
    public void updateApModeParam(String ip, int port, String user, String password) {
        if (handle != 0) {
            tcpBufferProxy.AM_Tcp_Buffer_Update_APMode_Param(handle, new APModeParam(ip, port, user, password));
        }
    }

    @Override
    public void uninit() {
        destroy();
    }

    @Override
    public String toString() {
        // Shows getPeerId, the relay source id when one is set, and the handle, which is 0 once
        // destroyed.
        return "TcpBufferSession{" + getPeerId() + ", handle=" + handle + "}";
    }
}
