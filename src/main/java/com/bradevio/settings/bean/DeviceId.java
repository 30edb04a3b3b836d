package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The deviceId setting of a camera's profile (general/deviceId): 设备ID.
 */
@Root(name = "deviceId", strict = false)
public class DeviceId {
}
