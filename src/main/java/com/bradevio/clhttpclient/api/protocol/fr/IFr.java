package com.bradevio.clhttpclient.api.protocol.fr;

import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;

/**
 * Face recognition requests of the cloud client.
 */
public interface IFr extends IBaseConfig {
}
