/*
 * Sends one XMPP request to a camera off the main thread using AsyncTask. doInBackground sends it
 * with XmppSendTask and waits for the response. onPostExecute passes the response, the camera's
 * source id and the original request to the caller's callback.
 */
package com.iot.industry.business.xmpp;

import android.os.AsyncTask;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.XmppSendTask;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.protocol.IXmppRequest;

public class XmppTaskWrapper extends AsyncTask<Void, Void, IXmppResponse> {

    private CameraDeviceInfo cameraInfo;
    private IXmppRequest request;

    private XmppMessageCallback callback;

    public XmppTaskWrapper(CameraDeviceInfo camera, IXmppRequest request, XmppMessageCallback callback) {
        this.cameraInfo = camera;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected IXmppResponse doInBackground(Void... params) {
        return new XmppSendTask(this.cameraInfo, this.request).send();
    }

    @Override
    protected void onPostExecute(IXmppResponse ixmppResponse) {
        // Runs on the main thread. If there is no callback or no camera info, the response is
        // dropped silently.
        if (null != callback && null != cameraInfo) {
            callback.onXmppMessageCallback(cameraInfo.getSrcId(), request, ixmppResponse);
        }
    }

    public interface XmppMessageCallback {
        void onXmppMessageCallback(String srcId, IXmppRequest request, IXmppResponse response);
    }

}
