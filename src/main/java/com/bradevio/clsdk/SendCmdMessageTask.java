/*
 * Sends one command request to a camera and blocks the caller until a matching reply arrives or
 * the request's timeout passes. start registers an internal listener with CLMessageManager, sends
 * through ISendCmdCallback, then waits on the request object. The listener runs on the main
 * thread, stores a matching response and wakes the waiter. The outcome is then logged as a "71000"
 * event through CLGPManager and the listener is removed. With a positive timeout, start must not
 * run on the main thread, because the reply is delivered by the main looper and could not arrive
 * during the wait.
 */
package com.bradevio.clsdk;

import android.text.TextUtils;

import com.bradevio.clsdk.model.CLXMsgParam;
import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.XmppResponse;
import com.bradevio.clsdk.model.XmppSettingsResponse;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.CLCmdSession;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.clsdk.session.TcpBufferSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.nhe.model.CLGPSessionCmdMessage;

import java.util.Map;

public class SendCmdMessageTask {

    private static final String LOG_TAG = "SendCmdMessageTask";

    public interface ISendCmdCallback {
        /**
         * A return of 0 means the message was sent; any other value becomes the response code and
         * no wait happens.
         */
        int sendMsg(String did, IXmppRequest message);
    }

    /**
     * Only onCameraMessage matters here; online and offline events are ignored.
     */
    final OnCameraMessageListener messageListener = new OnCameraMessageListener() {

        @Override
        public void onCameraMessage(MessageType messageType, Object data, Map<String, String> parameter) {
            handleCameraMessage(messageType, data);
        }

        @Override
        public void onCameraOnline(String srcId, String peerId, Object data) {

        }

        @Override
        public void onCameraOffline(String srcId, String peerId, Object data) {

        }
    };

    private CLXMsgParam param;
    private ISendCmdCallback sendCallback;
    private IXmppRequest request;
    private int sessionType;
    private IXmppResponse response;
    private CLStreamSession streamSession;
    private CLCmdSession cmdSession;

    public SendCmdMessageTask(CLXMsgParam param, int sessionType, TcpBufferSession streamSession, ISendCmdCallback sendCallback, IXmppRequest request) {
        this.param = param;
        this.sendCallback = sendCallback;
        this.sessionType = sessionType;
        this.request = request;
        this.streamSession = streamSession;
    }

    private void handleCameraMessage(OnCameraMessageListener.MessageType msgType, Object data) {
        // A Setting reply matches only when both its session and its request code equal those of
        // the sent request. It is then stored, and the thread waiting in start is woken.
        if (msgType == OnCameraMessageListener.MessageType.Setting && data != null && data instanceof IXmppResponse) {
            IXmppResponse temp = (IXmppResponse) data;
            if (request.getSession() == temp.getSession() &&
                    request.getRequest() == temp.getResponseRequest()) {
                synchronized (request) {
                    response = temp;
                    request.notifyAll();
                }
            }
        } else if (msgType == OnCameraMessageListener.MessageType.UpdatingCamera && XmppUpdateResponse.class.isInstance(data)) {
            XmppUpdateResponse temp = (XmppUpdateResponse) data;
            // Matches on session and request code, the same way as the Setting branch.
            if (request.getSession() == temp.getSession() &&
                    request.getRequest() == temp.getResponseRequest()) {
                synchronized (request) {
                    response = temp;
                    request.notifyAll();
                }
            }
        } else if (msgType == OnCameraMessageListener.MessageType.DownloadProgress && DownloadProgressInfo.class.isInstance(data)) {
            DownloadProgressInfo info = (DownloadProgressInfo)data;
            // A download progress report from the same device (id compared case-insensitively)
            // counts as success. A code-0 response echoing the request JSON wakes the waiter.
            if (param.getDeviceId().equalsIgnoreCase(info.getSrcId())){
                synchronized (request) {
                    response = new XmppResponse(0,request.toJsonString());
                    request.notifyAll();
                }
            }
        }
    }

    public IXmppResponse start() {
        // Checked before the listener is registered, so this early return leaves nothing to
        // unregister.
        if (TextUtils.isEmpty(param.getDeviceId()) || null == request) {
            return new XmppResponse(4097, "device id or request is null");
        }
        String requestString = request.toJsonString();
        CLLog.d(LOG_TAG, "start cmd start message : " + requestString);
        CLGPSessionCmdMessage requestMessage = (CLGPSessionCmdMessage) CLGPManager.getInstance().newEventMsg("71000");
        // Start time is taken before sending; the end time set later covers both the send and the
        // wait.
        requestMessage.setClackTime(System.currentTimeMillis());
        int result = -1;

        // Registered before sending so that a reply arriving right after the send is still
        // captured.
        CLMessageManager.getInstance().addMessageListener(messageListener);
        long timeout = -1;
        if (sendCallback != null) {
            result = sendCallback.sendMsg(param.getDeviceId(), request);
        }
        if (result == 0) {
            timeout = request.getTimeout();
            // A non-positive timeout means no reply is awaited, and success is reported at once
            // with the request JSON as the body.
            if (timeout <= 0) {
                response = new XmppResponse(0, requestString);
            } else {
                try {
                    synchronized (request) {
                        CLLog.d(LOG_TAG, String.format("start to wait timeout=[%s]", timeout));
                        // Wait until the camera's response arrives or the timeout elapses.
                        request.wait(timeout);
                    }
                } catch (Exception e) {
                    // An interrupted wait lands here; the finally block then supplies the timeout
                    // response if none arrived.
                    CLLog.info(LOG_TAG, e, "IXmppResponse start() error");
                } finally {
                    if (response == null) {
                        // No response received in time.
                        response = new XmppResponse(-1879048194, requestString);
                    }
                }
            }
        } else {
            // A failed send skips the wait, and the send result becomes the response code.
            response = new XmppResponse(result, requestString);
        }
        if (response instanceof XmppSettingsResponse) {

        }
        requestMessage.setRes(response.toString());
        requestMessage.setCmd(request.getRequest());
        requestMessage.setSubcmd(request.getSubrequest());
        requestMessage.setEndTime(System.currentTimeMillis());
        requestMessage.setDid(param.getDeviceId());
        requestMessage.setStatusCode(response.getResponse());

        // Type recorded in the event: with a stream session, 4 or 3 depending on isViaNewP2P;
        // otherwise 2 when sessionType is 2, else 0.
        if (streamSession != null) {
            requestMessage.setType(streamSession.isViaNewP2P() ? 4 : 3);
        } else if (sessionType == 2) {
            requestMessage.setType(2);
        } else {
            requestMessage.setType(0);
        }
        CLGPManager.getInstance().onEvent("71000", requestMessage,
                ProtoLogManager.generateRequestId());

        // Unregistered after the event is logged, so the singleton stops delivering messages to
        // this finished task.
        CLMessageManager.getInstance().removeMessageListener(messageListener);
        CLLog.d(LOG_TAG, String.format("Send xmpp message task end, result: response=[%s], request=[%s], subrequest=[%s]",
                response.getResponse(), response.getResponseRequest(), response.getResponseSubrequest()));
        return response;
    }

}
