package com.bradevio.clhttpclient.api.protocol.operation;

import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;

/**
 * Operation (start page, advert) requests of the cloud client.
 */
public interface IOperation extends IBaseConfig {
}
