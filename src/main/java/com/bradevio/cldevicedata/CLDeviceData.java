package com.bradevio.cldevicedata;

import com.bradevio.cldevicedata.protocol.IDeviceData;

/**
 * The device data API as a class: the interfaces it implements are the ones the proxy made by
 * impl.CLInvocationHandler offers.
 */
public abstract class CLDeviceData implements IDeviceData {
}
