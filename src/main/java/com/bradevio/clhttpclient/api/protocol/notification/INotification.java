package com.bradevio.clhttpclient.api.protocol.notification;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.UpnsRequestResult;

/**
 * Push notification (upns) requests.
 */
public interface INotification extends IBaseConfig {

    <T extends UpnsRequestResult> void subscribeAll(String srcId, int platform, String appId, boolean enable, CLCallback<T> callback);
}
