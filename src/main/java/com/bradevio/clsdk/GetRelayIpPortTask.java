/*
 * Performs one blocking relay address query. run asks the logon-server info getter for the relay
 * ip and port of srcId on the given server and channel. It then wraps the raw reply string and the
 * ids in a StreamResultInfo and hands that to the callback.
 */
package com.bradevio.clsdk;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.model.StreamResultInfo;
import com.v2.nhe.common.CLLog;

public class GetRelayIpPortTask implements ITaskRunnable {

    private static final String LOG_TAG = "GetRelayIpPortTask";

    private String peerId;
    String srcId;
    String serverIp;
    int serverPort;
    String channel;
    String accessToken;

    SessionDef.IGetLogonServerInfo serverInfoGetter;
    CLCallback<StreamResultInfo> callback;

    public GetRelayIpPortTask(SessionDef.IGetLogonServerInfo serverInfoGetter, CLCallback<StreamResultInfo> callback, String srcId, String peerId, String serverIp,
                              int serverPort, String channel, String accessToken) {
        this.srcId = srcId;
        this.peerId = peerId;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.channel = channel;
        this.accessToken = accessToken;
        this.serverInfoGetter = serverInfoGetter;
        this.callback = callback;
    }

    @Override
    public void stop() { }

    @Override
    public void run() {
        CLLog.d(LOG_TAG, String.format("getRelayIpPort:%s_%s_%s,start", srcId, peerId, channel));
        // Blocks the worker thread; peerId isn't sent and is only carried into the result.
        String res = serverInfoGetter.getRelayIpPort(srcId, serverIp, serverPort, channel, accessToken);
        StreamResultInfo result = new StreamResultInfo(srcId, peerId, channel, res);
        CLLog.d(LOG_TAG, String.format("getRelayIpPort:%s_%s_%s,end", srcId, peerId, channel));
        // The callback runs on the pool thread, not the main thread; with a null callback the
        // result is discarded.
        if (callback != null)
            callback.onResponse(result);
    }
}
