/*
 * Declares one factory call that returns an IDeviceData to the caller.
 */
package com.v2.proxy.nhe;

import com.bradevio.cldevicedata.protocol.IDeviceData;

/**
 * Part of the SDK protocol that hands out the cloud recording data API.
 */
public interface IOpenModule {

    IDeviceData createDeviceData();
}
