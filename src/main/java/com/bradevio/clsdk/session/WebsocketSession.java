/*
 * Runs the command session over a websocket transport as one lazily created shared instance. init
 * stores connection parameters and a callback and starts a dedicated handler thread. connect,
 * reconnect and disconnect post messages that run initWebsocket and uninitWebsocket on that
 * thread. The session counts as valid only while both the TCPBufferProxy and a nonzero native
 * handle exist. Device commands parse a JSON string into a CLXMsgParam, build a request through
 * XmppManager and run it through sendRequest, whose SendCmdMessageTask calls back into sendMessage
 * to push it over the handle; results become codes, strings or arrays, with -1 or null when no
 * usable response arrives.
 */
package com.bradevio.clsdk.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bradevio.clsdk.CLXPTZType;
import com.bradevio.clsdk.SendCmdMessageTask;
import com.bradevio.clsdk.XmppManager;
import com.bradevio.clsdk.model.BeanAct;
import com.bradevio.clsdk.model.CLXDeviceWifiInfo;
import com.bradevio.clsdk.model.CLXMsgParam;
import com.bradevio.clsdk.model.GetCameraWiFiListResult;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.PtzPositionInfo;
import com.bradevio.clsdk.model.WebsocketParam;
import com.bradevio.clsdk.model.XmppPtzResponse;
import com.bradevio.clsdk.model.XmppResponse;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.model.XmppSettingsResponse;
import com.bradevio.clsdk.model.XmppUpdateRequest;
import com.bradevio.clsdk.protocol.CLCmdSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.elk.ProtoLogQueue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketSession implements CLCmdSession {

    private final static String TAG = "WebsocketSession";

    private final static String TRANSPORT_NAME = "websocket";

    /**
     * Timeout in milliseconds for raw buffer sends and app messages; wakeupDevice and
     * sendMessageTo use their own values of 50000 and 30000.
     */
    private final static int DEFAULT_TIMEOUT_MS = 30000;

    /**
     * Codes read by the handler created in init. The looper runs messages in posting order, so
     * DISCONNECT posted before CONNECT destroys any existing handle before a new one is created.
     */
    private final static int MSG_CONNECT = 0x01;
    private final static int MSG_DISCONNECT = 0x02;


    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance; uninit clears it.
     */
    private volatile static WebsocketSession sInstance = null;

    private WebsocketParam params;
    private TCPBufferCallback callback;
    private TCPBufferProxy tcpBufferProxy;
    /**
     * Native session handle, where 0 means no session. initWebsocket and uninitWebsocket write it
     * on the handler thread, and the send methods read it from caller threads through
     * isSessionValid.
     */
    private long handle = 0;

    private Handler handler = null;
    private HandlerThread handlerThread = null;


    /**
     * Returns -1 without calling native code when there is no session or msglen is zero or
     * negative; otherwise returns the native send result.
     */
    private int sendBufferMessage(byte[] messagebytes, int timeout, int msglen) {
        if (isSessionValid()) {
            if (msglen > 0) {
                return tcpBufferProxy.AM_Tcp_Buffer_Send_Buffermsg(handle, messagebytes, timeout, msglen);
            }
            return -1;
        }

        CLLog.d(TAG, "sendBufferMsg WebsocketSession is not initialized");
        return -1;
    }

    /**
     * Must run before connect or reconnect, because postMessage drops every message while handler
     * is null. The handler thread's looper runs connect and disconnect work one message at a time,
     * away from the caller's thread.
     */
    public void init(WebsocketParam param, TCPBufferCallback callback) {
        params = param;
        this.callback = callback;

        handlerThread = new HandlerThread("WebsocketSessionHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECT:
                        initWebsocket();
                        break;
                    case MSG_DISCONNECT:
                        uninitWebsocket();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on the handler thread. Builds the native config from the params stored by init and
     * connect, always with encryption on and the websocket transport name, then creates the
     * handle.
     */
    private void initWebsocket() {
        CLLog.d(TAG, String.format("init websocket start tcpbuffer=[%s], handle=[%s], isValid=[%s]",
                params.lookupServer, handle, isSessionValid()));

        int port = params.lookupServerPort;
        boolean bTurnOnEncrypt = true;

        TCPBufferConfig config = new TCPBufferConfig(0, true, params.lookupServer, TRANSPORT_NAME,
                port, bTurnOnEncrypt, "YOUR_APP_KEY");
        config.setClientInfo(params.account, params.password, params.androidSrcId, params.androidSrcId);
        config.setPrivateIdConf(null, params.unifiedId, params.token);

        config.setPurchaseInfo(params.iniFilePath, params.certFilePath);
        config.setProductInfo(params.productKey);

        tcpBufferProxy = new TCPBufferProxy();
        // Native logging is a two-level switch: an app log level of 3 maps to 1, and 0 or below
        // maps to 0.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel((CLLog.getLogLevel() > 0) ? 1 : 0);

        // A zero return means creation failed; isSessionValid then stays false, so every send
        // returns -1 and isConnected reports false.
        handle = tcpBufferProxy.AM_Tcp_Buffer_Create(config, params.getWebsocketFlags());

        if (isSessionValid()) {
            // The callback and the log queue are set up only for a valid handle. The callback is
            // set through a static call on TCPBufferProxy, not on the handle.
            TCPBufferProxy.SetWebSocketCB(callback);
            ProtoLogQueue.getInstance().start();
        }

        CLLog.d(TAG, String.format("init websocket end tcpbuffer=[%s], handle=[%s], isValid=[%s]",
                params.lookupServer, handle, isSessionValid()));
    }

    /**
     * Drops the message when init has not run or uninit has cleared handler, so connect, reconnect
     * and disconnect do nothing in those states.
     */
    private void postMessage(int what) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(what);
    }

    /**
     * Same guard as postMessage, with delivery delayed by timeout milliseconds.
     */
    private void postMessageDelayed(int what, long timeout) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(what, timeout);
    }

    private void uninitWebsocket() {
        CLLog.d(TAG, String.format("uninit websocket start,isValid=[%s],tcpbuffer=[%s],handle=[%s],instance=[%s]"
                , isSessionValid()
                , params != null ? params.lookupServer : "null",
                handle, this));
        // handle is zeroed before the native destroy, so isSessionValid already reports false
        // while destroy runs. tcpBufferProxy is dropped even when no handle existed, so the next
        // initWebsocket always builds a new proxy.
        if (isSessionValid()) {
            long s = handle;
            handle = 0;
            tcpBufferProxy.AM_Tcp_Buffer_Destroy(s);
            ProtoLogQueue.getInstance().stop();
        }
        tcpBufferProxy = null;

        CLLog.d(TAG, String.format("uninit websocket end,tcpbuffer=[%s],handle=[%s],instance=[%s]"
                , params != null ? params.lookupServer : "null"
                , handle, this));
    }

    private boolean isSessionValid() {
        return tcpBufferProxy != null && handle != 0;
    }

    /**
     * The outer check skips the lock once an instance exists; the inner check under the lock stops
     * two racing threads from both constructing one.
     */
    public static WebsocketSession getInstance() {
        if (sInstance == null) {
            synchronized (WebsocketSession.class) {
                if (sInstance == null) {
                    sInstance = new WebsocketSession();
                }
            }
        }
        return sInstance;
    }

    /**
     * The callback ignores the transport name it receives and sends through sendMessage with the
     * same param. task.start() yields the response, and callers read a null result as failure.
     */
    IXmppResponse sendRequest(final CLXMsgParam param, IXmppRequest request) {
        SendCmdMessageTask task = new SendCmdMessageTask(param, 2, null,
                new SendCmdMessageTask.ISendCmdCallback() {
                    @Override
                    public int sendMsg(String transporName, IXmppRequest request) {
                        return sendMessage(param, request);
                    }
                }, request);

        return task.start();
    }

    /**
     * Maps a missing response to -1 and otherwise returns the response's own code.
     */
    private static int responseCode(IXmppResponse response) {
        return response != null ? response.getResponse() : -1;
    }

    /**
     * Stores the credentials and app key on params, which initWebsocket reads later when it builds
     * the config, then queues teardown and setup in that order. Requires init to have set params,
     * and the work runs on the handler thread, so isConnected can still be false when this
     * returns.
     */
    @Override
    public void connect(String account, String password, String unifiedId,
                        String token, String appkey) {
        ((WebsocketParam) params).account = account;
        ((WebsocketParam) params).password = password;
        ((WebsocketParam) params).unifiedId = unifiedId;
        ((WebsocketParam) params).token = token;
        params.productKey = appkey;

        postMessage(MSG_DISCONNECT);
        postMessage(MSG_CONNECT);
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * With no session the status is dropped, not kept for the next connect.
     */
    @Override
    public void setNetworkStatus(boolean isAvailable) {
        if (isSessionValid()) {
            tcpBufferProxy.AM_Tcp_Buffer_Set_NetworkStatus(isAvailable);
        }
    }

    @Override
    public boolean isConnected() {
        return isSessionValid();
    }

    /**
     * Ignored without a session; otherwise points the native handle's relay at the given ip and
     * port.
     */
    @Override
    public void updateRelayIPAndPort(String ip, int port) {
        if (isSessionValid()) {
            tcpBufferProxy.AM_Tcp_Buffer_Update_Relay_Address(handle, ip, port);
        }
    }


    /**
     * Only the native handle is torn down; the handler thread stays alive, so a later connect or
     * reconnect can build a new handle.
     */
    @Override
    public void disconnect() {
        postMessage(MSG_DISCONNECT);
    }

    /**
     * Reuses the params from the last init or connect, destroying and then recreating the handle
     * on the handler thread.
     */
    @Override
    public void reconnect() {
        postMessage(MSG_DISCONNECT);
        postMessage(MSG_CONNECT);
    }

    /**
     * Pending messages are removed and handler is cleared first, so postMessage drops new
     * requests. The thread is then quit and joined before the native handle is destroyed.
     */
    @Override
    public void uninit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interrupt; teardown
                // continues anyway.
                Thread.currentThread().interrupt();
            }
            handlerThread = null;
        }
        // This runs on the caller's thread, not the handler thread. The handler thread has been
        // joined, so a message that was already running has finished.
        uninitWebsocket();
        // The next getInstance builds a new session, which needs init again before it can connect.
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * Sends the request's JSON over the native relay with its timeout, response flag, session and
     * request id. The channel argument is -2 when the device type is 1 and otherwise the channel
     * number, with any negative channel sent as -1. For example, type 0 with channel 3 sends 3,
     * and type 0 with channel -5 sends -1.
     */
    @Override
    public int sendMessage(CLXMsgParam param, IXmppRequest request) {
        String msgStr = request.toJsonString();

        CLLog.d(TAG, String.format("send Message, message detail = %s", msgStr));
        if (isSessionValid()) {
            return tcpBufferProxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle,
                    param.getDeviceId(), msgStr, true, (int) request.getTimeout(),
                    request.needResponse(), request.getSession(),
                    param.getDeviceType() == 1 ? -2 : (param.getChannelNo() >= 0 ? param.getChannelNo() : -1),
                    false, 0, "", request.getReqId(), 2);
        }

        CLLog.d(TAG, "sendMessage WebsocketSession is not initialized");
        return -1;
    }

    /**
     * Sends a plain string message to appId with the default timeout; returns -1 without a
     * session.
     */
    public int sendAppMessage(String msg, String appId) {
        if (isSessionValid()) {
            return tcpBufferProxy.AM_Tcp_Buffer_Send_APP_Message(handle,
                    msg, DEFAULT_TIMEOUT_MS, appId);
        }

        CLLog.d(TAG, "sendAppMessage WebsocketSession is not valid");
        return -1;
    }

    @Override
    public boolean sendData(long bufferHandleForTransfer, byte[] array, int len, boolean compress) {
        return false;
    }

    /**
     * Sends the whole array; an empty array gives msglen 0, which sendBufferMessage turns into -1.
     */
    @Override
    public int sendData(byte[] messagebytes) {
        return sendBufferMessage(messagebytes, DEFAULT_TIMEOUT_MS, messagebytes.length);
    }

    /**
     * A static native setting, so it takes effect even before a session exists.
     */
    @Override
    public void setLogLevel(int loglevel) {
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel((loglevel > 0) ? 1 : 0);
    }

    /**
     * Returns null before init has stored params.
     */
    @Override
    public String getServerHost() {
        if (params != null) {
            return params.lookupServer;
        }
        return null;
    }

    /**
     * Returns 0 before init has stored params.
     */
    @Override
    public int getServerPort() {
        if (params != null) {
            return params.lookupServerPort;
        }
        return 0;
    }

    @Override
    public String getSDKVersion() {
        return TCPBufferProxy.AM_Tcp_Buffer_Get_Version();
    }

    /**
     * Returns the raw message text of a settings response. Returns null when there is no response,
     * when the code equals -1879048194, or when the response is of another type.
     */
    @Override
    public String getDoorbellPowerStatus(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppSettingsRequest request = XmppManager.getDoorbellPowerStatus(
                param.getDeviceId(),
                param.getChannelNo());

        IXmppResponse response = sendRequest(param, request);
        if (response != null &&
                response.getResponse() != -1879048194 &&
                (response instanceof XmppSettingsResponse)) {

            try {
                XmppSettingsResponse settingResponse = (XmppSettingsResponse) response;
                return settingResponse.getMessage();

            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Fills usage from the first element of the JSON array in the message, parsing total and
     * remain as longs, then returns the response code. For example,
     * [{"total":"64000","remain":"12000"}] sets totalsize to 64000 and freesize to 12000. A
     * non-settings response returns its code with usage untouched. An unparseable array is logged
     * and still returns the code.
     */
    @Override
    public int getSDCardInfo(String jsonString, SDCardInfo.SDCardUsage usage) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        IXmppResponse response = sendRequest(param, XmppManager.getSDCardInfo());

        if (response == null) {
            return -1;
        }

        if (!(response instanceof XmppSettingsResponse)) {
            return response.getResponse();
        }

        XmppSettingsResponse settingResponse = (XmppSettingsResponse) response;

        String str = settingResponse.getMessage();

        try {
            JSONArray msgObj = new JSONArray(str);

            JSONObject valueObject = (JSONObject) msgObj.get(0);

            usage.totalsize = Long.valueOf(valueObject.optString("total"));
            usage.freesize = Long.valueOf(valueObject.optString("remain"));

            return response.getResponse();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response.getResponse();
    }

    @Override
    public int formatSDCard(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        // A null response from sendRequest maps to -1 here and in the other methods that read
        // the code through responseCode.
        return responseCode(sendRequest(param, XmppManager.formatSDCard(
                param.getDeviceId(),
                param.getChannelNo())));
    }

    /**
     * Returns the raw response, possibly null, for the caller to read; the request carries info
     * and the channel but no device id.
     */
    @Override
    public IXmppResponse setDeviceSelfDef(String jsonString, Object info) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        return sendRequest(param, XmppManager.setDeviceSelfDef(
                info,
                param.getChannelNo()));
    }

    /**
     * Returns the device's response code, or -1 when no response arrives.
     */
    @Override
    public int setDevicePTZAutoCruise(String jsonString, boolean enable) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param,
                XmppManager.getDevicePTZAutoCruise(
                        enable,
                        param.getChannelNo()));

        if (response != null)
            return response.getResponse();
        return -1;
    }

    /**
     * Same result rule as setDevicePTZAutoCruise: the response code, or -1 without a response.
     */
    @Override
    public int setDevicePTZAutoCruisePos(String jsonString, List<PtzPositionInfo> posInfoList) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.getDevicePTZAutoCruisePos(
                posInfoList,
                param.getChannelNo()));

        if (response != null) {
            return response.getResponse();
        }
        return -1;
    }

    /**
     * Uses the same filtering as getDoorbellPowerStatus; a qualifying message is logged and then
     * returned.
     */
    @Override
    public String getDeviceLiveCount(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.getDeviceLiveCount(
                param.getChannelNo()));

        if (response == null ||
                response.getResponse() == -1879048194 ||
                !(response instanceof XmppSettingsResponse)) {
            return null;
        }

        XmppSettingsResponse settingResponse = (XmppSettingsResponse) response;
        CLLog.d(TAG, "getDeviceLiveCount response is " + settingResponse.getMessage());

        return settingResponse.getMessage();
    }

    /**
     * The response from sendRequest is discarded, so the caller never learns whether the command
     * failed.
     */
    @Override
    public void setDeviceCall(String jsonString, boolean value) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppSettingsRequest request = XmppManager.getDeviceCall(value, param.getChannelNo());

        sendRequest(param, request);
    }

    /**
     * The caller's timeout replaces the request's default before sending.
     */
    @Override
    public int startCameraUpdate(String jsonString, String url, int port, String username, String password, int timeout) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppUpdateRequest request = new XmppUpdateRequest(url, port, username, password, param.getChannelNo());
        request.setTimeout(timeout);

        return responseCode(sendRequest(param, request));
    }

    /**
     * Returns the response code, or -1 without a response.
     */
    @Override
    public int bindGateway(String jsonString, String gatewayid) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppSettingsRequest request = XmppManager.bindGateway(param.getDeviceId(), gatewayid, param.getChannelNo());

        return responseCode(sendRequest(param, request));
    }

    @Override
    public String getWifiStrength(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(
                param,
                XmppManager.getWifiStrength(param.getChannelNo()));

        if (response == null ||
                response.getResponse() == -1879048194 ||
                !(response instanceof XmppSettingsResponse)) {
            return null;
        }

        XmppSettingsResponse settingResponse = (XmppSettingsResponse) response;
        CLLog.d(TAG, "getWifiStrength response is " + settingResponse.getMessage());

        return settingResponse.getMessage();
    }

    /**
     * On response code 0, returns the numeric value from the response params, narrowed to int. A
     * nonzero code, missing params or a missing response all give -1, so a device value of -1
     * looks the same as a failure.
     */
    @Override
    public int setDeviceAcoustoOptic(String jsonString, int status) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.setDeviceAcoustoOptic(status, param.getChannelNo()));
        if (response != null && response.getResponse() == 0) {
            XmppResponse.MessageContent.ResponseParams responseParams = ((XmppResponse) response).getResponseParams();
            if (responseParams != null) {
                return (int) responseParams.getValue();
            }
        }
        return -1;
    }

    @Override
    public int setDeviceFrighten(String jsonString, List<BeanAct> actList) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.setDeviceFrighten(actList, param.getChannelNo()));

        if (response != null) {
            return response.getResponse();
        }
        // A null response returns -1 here, as most sibling setters do for the same case.
        return -1;
    }

    @Override
    public int setDeviceAlarm(String jsonString, int alarm) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.setDeviceAlarm(alarm, param.getChannelNo()));
        if (response != null) {
            return response.getResponse();
        }
        return -1;
    }

    @Override
    public int setDeviceSnapshot(String jsonString, String flashEnable, int width, int height, boolean uploadCloudDirectly) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.setDeviceSnapshot(flashEnable, width, height, uploadCloudDirectly, param.getChannelNo()));
        if (response != null) {
            return response.getResponse();
        }
        return -1;
    }

    /**
     * Sends the PTZ type, speed and coordinates for the device's channel and returns the response
     * code or -1.
     */
    @Override
    public int setPtzPosition(String jsonString, CLXPTZType ptzType, int speed, int[] coordinates) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        return responseCode(sendRequest(param, XmppManager.setPtzPosition(
                param.getDeviceId(),
                ptzType,
                speed,
                coordinates,
                param.getChannelNo())));
    }

    @Override
    public int[] getPtzPosition(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.getPtzPosition(
                param.getDeviceId(),
                param.getChannelNo()));
        // response is type-checked, which also rules out null, before it is dereferenced. A
        // non-null cast result is assumed, so the ptzResponse null test never catches a missing response.
        if (response instanceof XmppPtzResponse && response.getResponse() == 0) {
            XmppPtzResponse ptzResponse = (XmppPtzResponse) response;
            if (ptzResponse != null) {
                // Holds pan at index 0 and tilt at index 1. A successful response without ptz info
                // returns null, the same as a failure.
                int[] currentCoordinate = null;
                if (ptzResponse.getPtzInfo() != null) {
                    currentCoordinate = new int[2];
                    currentCoordinate[0] = ptzResponse.getPtzInfo().getPan();
                    currentCoordinate[1] = ptzResponse.getPtzInfo().getTilt();
                }
                return currentCoordinate;
            }
        }
        return null;
    }

    /**
     * The request is built from the whole JSON string, not from parsed fields. Returns the
     * response params value on code 0 and -1 otherwise.
     */
    @Override
    public long get4GSignalStrength(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.get4GSignalStrength(jsonString));

        long result = -1;
        if (response != null) {
            if (response.getResponse() == 0) {
                XmppResponse.MessageContent.ResponseParams responseParams = ((XmppResponse) response).getResponseParams();
                if (responseParams != null) {
                    result = responseParams.getValue();
                }
            }
        }

        return result;
    }

    /**
     * Follows the same pattern and -1 fallback as get4GSignalStrength, for the current month's
     * flow bytes.
     */
    @Override
    public long get4GSIMFlowBytesCurMonth(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.get4GFlowBytesCurMonth(jsonString));

        long result = -1;
        if (response != null) {
            if (response.getResponse() == 0) {
                XmppResponse.MessageContent.ResponseParams responseParams = ((XmppResponse) response).getResponseParams();
                if (responseParams != null) {
                    result = responseParams.getValue();
                }
            }
        }
        return result;
    }

    /**
     * Replaces whatever timeout XmppManager set on the request with 0 before sending.
     */
    @Override
    public int setCameraWiFiInfo(String jsonString, CLXDeviceWifiInfo wifiInfo) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        XmppSettingsRequest msg = XmppManager.setCameraWiFiInfo(param.getDeviceId(), wifiInfo, param.getChannelNo());
        msg.setTimeout(0);
        return responseCode(sendRequest(param, msg));
    }

    /**
     * The response, possibly null, goes straight to GetCameraWiFiListResult.parse.
     */
    @Override
    public GetCameraWiFiListResult getCameraWiFiList(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        IXmppResponse response = sendRequest(param, XmppManager.getCameraWiFiList(
                param.getDeviceId(), param.getChannelNo()));

        return GetCameraWiFiListResult.parse(response);
    }

    /**
     * Bypasses sendRequest and sends a JSON app message with a 50 second timeout and an empty app
     * id, returning -1 without a session. For example, device d1, channel 0 and value 1 send
     * wake_up d1, channel_no 0 and type "1", with the value turned into a string.
     */
    @Override
    public int wakeupDevice(String jsonString, int value) {
        CLXMsgParam param = new CLXMsgParam(jsonString);
        int response = -1;

        if (isSessionValid()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("wake_up", param.getDeviceId());
                obj.put("channel_no", param.getChannelNo());
                obj.put("type", "" + value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CLLog.d(TAG, obj.toString());
            response = tcpBufferProxy.AM_Tcp_Buffer_Send_APP_Message(handle,
                    obj.toString(), 50000, "");
        }

        return response;
    }

    /**
     * Returns the raw response, possibly null, rather than a code.
     */
    @Override
    public IXmppResponse captureDeviceLog(String jsonString, int status) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppSettingsRequest request = XmppManager.deviceLog(param.getDeviceId(),
                status, param.getChannelNo());

        return sendRequest(param, request);
    }

    /**
     * Returns the response code, or -1 without a response.
     */
    @Override
    public int clearDemolitionsAlarm(String jsonString) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        return responseCode(sendRequest(param, XmppManager.clearDemolitionsAlarm(param.getDeviceId(), param.getChannelNo())));
    }

    /**
     * Generic path for any settings request type: builds the request directly from the type, flags
     * and value, sets its timeout to 30000 and returns the raw response.
     */
    @Override
    public IXmppResponse sendMessageTo(String jsonString, int nRequestType, int nFlags, Object value) {
        CLXMsgParam param = new CLXMsgParam(jsonString);

        XmppSettingsRequest request = new XmppSettingsRequest(nRequestType, nFlags, value, param.getChannelNo());
        request.setTimeout(30000);
        return sendRequest(param, request);
    }

    /**
     * Each of the three GB methods formats its message through XmppManager and sends it with
     * sendAppMessage to the given app id, returning that result or -1 without a session.
     */
    @Override
    public int gbPTZCtrl(String jsonString, int type, int speed, String appid) {
        String msg = XmppManager.getGBPTZCtrl(jsonString, type, speed);
        return sendAppMessage(msg, appid);
    }

    @Override
    public int gbMediaCtrl(String jsonString, double speed, String appid) {
        String msg = XmppManager.getGBMediaCtrl(jsonString, speed);
        return sendAppMessage(msg, appid);
    }

    @Override
    public int gbSendStartPlay(String jsonString, String appid) {
        String msg = XmppManager.getGBStarPlay(jsonString);
        return sendAppMessage(msg, appid);
    }
}
