/*
 * Extends the binding calls with device list, update check, share token, share list, batch share,
 * relay, wake-up and share cancel requests. All of them report through callbacks except one token
 * batch call, which returns its result.
 */
package com.bradevio.clhttpclient.api.protocol.device;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BellWakeUpResult;
import com.bradevio.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetPrivateShareListResult;
import com.bradevio.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.bradevio.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;

import org.json.JSONArray;

import java.util.List;

/**
 * Device requests of the cloud client.
 */
public interface IDevice extends IBinder {

    <T extends GetDeviceListResult> void getDeviceList(CLCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(String srcId, CLCallback<T> callback);

    /**
     * Takes the device ids and the device types as two separate lists and reports a
     * CheckDeviceUpdateResult.
     */
    void getDevicesUpdateInfo(List<String> deviceIds, List<Integer> deviceTypes, CLCallback<CheckDeviceUpdateResult> callback);

    <T extends ShareTokenBatch> void getShareTokenByBatch(String iotId, JSONArray rawData, CLCallback<T> callback);

    /**
     * Counterpart of getShareTokenByBatch that returns the ShareTokenBatch itself rather than
     * passing it to a callback.
     */
    ShareTokenBatch getShareTokenByBatchSync(String id, JSONArray jsonArray);

    <T extends GetPrivateShareListResult> void getPrivateShareList(String userId, CLCallback<T> callback);

    <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String id, String uuid, String rawData, String timeout, CLCallback<T> callback);

    <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String iotId, String uid, String relayId, int channelNum, CLCallback<T> callback);

    <T extends BellWakeUpResult> void bellWakeUp(String content, CLCallback<T> callback);

    <T extends EsdRequestResult> void cancelDeviceShare(String api, String care, int timeout, CLCallback<T> callback);
}
