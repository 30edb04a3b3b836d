package com.bradevio.clhttpclient.api.protocol.fd;

import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;

/**
 * Face detection requests of the cloud client.
 */
public interface IFd extends IBaseConfig {
}
