/*
 * Runs one XmppSendTask through the AsyncTask base class. doInBackground blocks in send() until
 * the camera answers, the send fails or the request's timeout expires. onPostExecute then passes
 * that response to deliver, which hands it to the callback along with the camera's srcId and the
 * original request.
 */
package com.iot.devicecomponents;

import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.v2.nhe.AsyncTask;

/**
 * 给camera发xmpp消息
 */
public class XmppRequestTask extends AsyncTask<Void, Void, IXmppResponse> {
    private CameraDeviceInfo cameraInfo;
    private IXmppRequest request;
    private XmppCallback callback;

    /**
     * xmpp发送消息的回调函数
     */
    public interface XmppCallback {
        void onXmppMessageCallback(String srcId, IXmppRequest request, IXmppResponse response);
    }

    public XmppRequestTask(CameraDeviceInfo cameraInfo, IXmppRequest request, XmppCallback callback) {
        this.cameraInfo = cameraInfo;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected IXmppResponse doInBackground(Void... voids) {
        XmppSendTask task = new XmppSendTask(cameraInfo, request);
        return task.send();
    }

    @Override
    protected void onPostExecute(IXmppResponse iXmppResponse) {
        deliver(iXmppResponse);
    }

    /**
     * With a null callback the response is dropped. The srcId reported comes from getSrcId, not
     * the relay id that the send may have used.
     */
    protected void deliver(IXmppResponse iXmppResponse) {
        if (callback != null) {
            callback.onXmppMessageCallback(cameraInfo.getSrcId(), request, iXmppResponse);
        }
    }
}
