package com.bradevio.clhttpclient.api.protocol.device;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;

/**
 * The requests a device-adding flow needs: a check id to give the camera, and binding a wired
 * camera.
 */
public interface IBinder extends IBaseConfig {

    <T extends BindWiredCameraInfoResult> void bindWiredCameraInfo(String token, String hub, String name, String subDeviceId, String channelNo, int ledStatus, CLCallback<T> callback);

    <T extends GetCheckIdResultInfo> void getCheckId(String token, String hub, String modelId, CLCallback<T> callback);
}
