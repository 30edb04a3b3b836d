package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The macAddress setting of a camera's profile (general/macAddress): 设备Mac地址.
 */
@Root(name = "macAddress", strict = false)
public class MacAddress {
}
