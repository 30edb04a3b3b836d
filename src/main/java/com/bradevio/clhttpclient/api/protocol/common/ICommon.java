package com.bradevio.clhttpclient.api.protocol.common;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;

/**
 * Common cloud service requests.
 */
public interface ICommon extends IBaseConfig {

    <T extends CloudRequestResult> void sendActivateEmail(String email, CLCallback<T> callback);
}
