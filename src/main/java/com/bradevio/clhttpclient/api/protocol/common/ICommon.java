package com.bradevio.clhttpclient.api.protocol.common;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.clhttpclient.api.model.GetProductKeyInfoResult;

/**
 * Common cloud service requests.
 */
public interface ICommon extends IBaseConfig {

    <T extends CloudRequestResult> void sendActivateEmail(String email, CLCallback<T> callback);

    <T extends EsdCheckCompatibilityRet> void checkCompatibility(String productKey, String deviceType, String[] os, boolean isMobile, String version, String deviceId, CLCallback<T> callback);

    <T extends GetProductKeyInfoResult> void getProductKeyInfoT(String productKey, CLCallback<T> callback);
}
