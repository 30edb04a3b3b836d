package com.bradevio.clhttpclient.api.protocol.bms;

import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;

/**
 * Industry (bms) requests of the cloud client.
 */
public interface IBms extends IBaseConfig {
}
