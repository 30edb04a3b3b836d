package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The deviceType setting of a camera's profile (general/deviceType): 设备类型.
 */
@Root(name = "deviceType", strict = false)
public class DeviceType extends BaseStringValueObject {
}
