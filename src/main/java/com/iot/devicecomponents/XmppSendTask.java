/*
 * Sends one request to a camera and waits for the matching reply. send picks a channel, registers
 * cameraListener with CLMessageManager before sending, and then blocks on the request object's
 * monitor. onCameraMessage2, called through that listener, stores a matching reply in the shared
 * response field and calls notifyAll on the same object to wake send. Both returns in send yield a
 * response object, either the reply or one built from an error code.
 */
package com.iot.devicecomponents;

import android.text.TextUtils;

import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.model.CLXMsgParam;
import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.XmppResponse;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.model.CLGPPTZMessage;
import com.v2.nhe.utils.CameraFeatureUtils;

import java.util.Map;

public class XmppSendTask {
    private static final String TAG = "SENDXMPPMESSAGETASK";
    private CLXMsgParam msgParam;
    private CameraDeviceInfo cameraInfo;
    private IXmppRequest request;
    private String srcId;
    private IXmppResponse response;
    /**
     * Only onCameraMessage is acted on; online and offline events are ignored.
     */
    final OnCameraMessageListener cameraListener = new OnCameraMessageListener() {
        @Override
        public void onCameraMessage(final MessageType item, final Object msg, final Map<String, String> extrasMap) {
            onCameraMessage2(item, msg);
        }

        @Override
        public void onCameraOnline(final String peerId, final String srcId, final Object msg) {

        }

        @Override
        public void onCameraOffline(final String peerId, final String srcId, final Object msg) {

        }
    };

    public XmppSendTask(CameraDeviceInfo cameraInfo, IXmppRequest request) {
        this.cameraInfo = cameraInfo;
        this.request = request;
    }

    public XmppSendTask(CameraDeviceInfo cameraInfo, CLXMsgParam msgParam, IXmppRequest request) {
        this.cameraInfo = cameraInfo;
        this.msgParam = msgParam;
        this.request = request;
    }

    /**
     * 发送xmpp消息到摄像头：
     * 1.如果有视频流连接，且是ptz请求（摄像头支持直播控制）、AP模式或需走视频流的请求，则走视频流连接发送xmpp消息。
     * 2.否则如果是刚创建摄像头，或摄像头支持websocket，则走websocket发送xmpp消息。
     * 发送成功后等待摄像头的响应，直到超时。
     *
     * @return 摄像头的响应，发送失败或超时时为对应错误码的响应
     */
    public IXmppResponse send() {
        int sendResult;
        // A missing camera or request returns error code 4097 at once, before any listener is
        // registered.
        if (cameraInfo == null || request == null) {
            return new XmppResponse(4097, "CameraInfo or request is null");
        }
        // The relay srcId, when non-empty, is used both for sending and for matching
        // download-progress messages.
        srcId = !TextUtils.isEmpty(cameraInfo.getRelaySrcId()) ? cameraInfo.getRelaySrcId() : cameraInfo.getSrcId();
        boolean isPTZ = CameraFeatureUtils.isPtzRequest(request.getSubrequest());
        boolean isAp = cameraInfo.isApMode();
        boolean isLiveCount = CameraFeatureUtils.viaStreamSession(request.getSubrequest());
        boolean supportLiveCtrl = cameraInfo.isSupportLiveCtrl();
        CLXDeviceSession session = new CLXDeviceSession(cameraInfo);
        CLStreamSession streamSession = session.getStreamSession(false, false, false);

        CLLog.d(TAG, String.format("Send xmpp message task start: srcId=[%s],isRelayOnline=[%s],isP2POnline=[%s],supportWebsocket:[%s],isPTZ:[%s],isAp:[%s],supportLiveCtrl:[%s],isLiveCount:[%s],streamSession:[%s]", srcId, cameraInfo.isRelayOnline(), CLMessageManager.getInstance().isCameraOnline(srcId), cameraInfo.isSupportWebsocket(), isPTZ, isAp, supportLiveCtrl, isLiveCount, streamSession));

        // Stays -1 when none of the three routes below applies, and then becomes the response
        // code.
        sendResult = -1;
        CLMessageManager.getInstance().getFullPeerId(srcId);
        String request2 = request.toJsonString();

        // Registered before sending, so a reply that arrives before the wait begins is still
        // captured. The check of response inside the synchronized block below then skips the wait.
        CLMessageManager.getInstance().addMessageListener(cameraListener);
        CLLog.d(TAG, String.format("Camera is created just now: [%s], createTime=[%s], srcId=[%s], msg=[%s]", cameraInfo.isCreatedJustNow(), cameraInfo.getCreateTime(), srcId, request2));
        CLGPPTZMessage gpMsg = (CLGPPTZMessage) CLGPManager.getInstance().newEventMsg("70025");
        // This default parameter built from srcId is used only when the constructor was given no
        // msgParam.
        CLXMsgParam param = new CLXMsgParam(srcId);
        //有streamSession，sd和hd都支持的摄像头，ptz也发到pivp通道，其他的走websocket
        if (streamSession != null && ((isPTZ && supportLiveCtrl) || isAp || isLiveCount)) {
            sendResult = cameraInfo.sendMessage(request);
            if (streamSession.isViaNewP2P()) {
                CLLog.d(TAG, String.format("Send xmpp message via newP2P result = [%s], srcId=[%s]", sendResult, srcId));
            } else {
                CLLog.d(TAG, String.format("Send xmpp message via relay result = [%s], srcId=[%s]", sendResult, srcId));
            }
        } else if (cameraInfo.isCreatedJustNow()) {  //摄像头是刚新建的则走websocket
            sendResult = CLSessionRouter.getInstance().getWebsocketSession().sendMessage((msgParam != null ? msgParam : param), this.request);
            CLLog.d(TAG, String.format("Send xmpp message via WebSocket result = [%s], srcId=[%s], camera is created just now", sendResult, srcId));
        } else if (cameraInfo.isSupportWebsocket()) {//摄像头不是刚新建的则判断是否支持websocket
            sendResult = CLSessionRouter.getInstance().getWebsocketSession().sendMessage((msgParam != null ? msgParam : param), this.request);
            CLLog.d(TAG, String.format("Send xmpp message via Websocket, result = [%s], supportWebsocket:[%s], srcId=[%s]", sendResult, cameraInfo.isSupportWebsocket(), srcId));
        }
        gpMsg.setMac(srcId);
        gpMsg.setStatusCode(sendResult);
        //本地sendXmppMessage失败
        if (sendResult != 0) {
            response = new XmppResponse(sendResult, request2);
            gpMsg.setEndTime(System.currentTimeMillis());
        } else {
            long timeout = request.getTimeout();
            // A positive timeout waits for the listener. A zero or negative timeout reports
            // success code 0 without waiting for any reply.
            if (timeout > 0) {
                try {
                    synchronized (request) {
                        if (response == null) {
                            CLLog.d(TAG, String.format("start to wait timeout=[%s]", timeout));
                            // wait releases the lock on request so that onCameraMessage2 can set
                            // response and notify. A wake without a reply, or the timeout, simply
                            // ends the wait.
                            request.wait(timeout);
                        } else {
                            CLLog.d(TAG, "skip waiting, because response is not null");
                        }
                    }

                } catch (Exception e) {
                    CLLog.info(TAG, e, "IXmppResponse start() error");
                } finally {
                    // If there is still no reply after the wait or after an exception, the fixed
                    // error code below is used.
                    if (response == null) {
                        response = new XmppResponse(-1879048194, request2);
                    }
                    gpMsg.setEndTime(System.currentTimeMillis());
                }
            } else {
                response = new XmppResponse(0, request2);
                gpMsg.setEndTime(System.currentTimeMillis());
            }
        }
        // Removed once the outcome is known, so this task stops receiving camera messages.
        CLMessageManager.getInstance().removeMessageListener(cameraListener);
        // Only PTZ requests report the event message, with its status code and end time.
        if (isPTZ) {
            CLGPManager.getInstance().onEvent("70025", gpMsg, "");
        }

        CLLog.d(TAG, String.format("Send xmpp message task end, result: response=[%s], request=[%s], subrequest=[%s]", response.getResponse(), response.getResponseRequest(), response.getResponseSubrequest()));
        return response;
    }

    /**
     * Three message kinds can end the wait. The first is a settings reply whose session and
     * request identifiers both match. The second is any update response. The third is a
     * download-progress message for this srcId, which is turned into a success response.
     */
    private void onCameraMessage2(OnCameraMessageListener.MessageType item, Object msg) {
        if (item == OnCameraMessageListener.MessageType.Setting && msg != null && msg instanceof IXmppResponse) {
            IXmppResponse response = (IXmppResponse) msg;
            // Settings replies that do not match are ignored, so a reply meant for another request
            // cannot wake this one.
            if (request.getSession() == response.getSession() && request.getRequest() == response.getResponseRequest()) {
                synchronized (request) {
                    this.response = response;
                    request.notifyAll();
                }
            }
        } else if (item == OnCameraMessageListener.MessageType.UpdatingCamera && XmppUpdateResponse.class.isInstance(msg)) {
            synchronized (request) {
                response = (XmppUpdateResponse) msg;
                request.notifyAll();
            }
        } else if (item == OnCameraMessageListener.MessageType.DownloadProgress && DownloadProgressInfo.class.isInstance(msg)) {
            DownloadProgressInfo downInfo = (DownloadProgressInfo) msg;
            // Compared case-insensitively against the srcId chosen in send, which is set before
            // the listener is registered.
            if (srcId.equalsIgnoreCase(downInfo.getSrcId())) {
                synchronized (request) {
                    response = new XmppResponse(0, request.toJsonString());
                    request.notifyAll();
                }
            }
        }
    }
}
