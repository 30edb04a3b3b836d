package com.bradevio.clhttpclient.api.protocol.purchase;

import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;

/**
 * Purchase service requests of the cloud client.
 */
public interface IPurchase extends IBaseConfig {
}
