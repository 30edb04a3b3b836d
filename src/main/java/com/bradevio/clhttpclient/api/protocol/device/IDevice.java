package com.bradevio.clhttpclient.api.protocol.device;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;

/**
 * Device requests of the cloud client.
 */
public interface IDevice extends IBinder {

    <T extends GetDeviceListResult> void getDeviceList(CLCallback<T> callback);
}
