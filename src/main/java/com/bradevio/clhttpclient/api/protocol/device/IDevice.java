package com.bradevio.clhttpclient.api.protocol.device;

/**
 * Device requests of the cloud client.
 */
public interface IDevice extends IBinder {
}
