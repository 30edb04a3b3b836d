package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The deviceLensPTZ setting of a camera's profile (general/deviceLensPTZ).
 */
@Root(name = "deviceLensPTZ", strict = false)
public class DeviceLensPTZ {
}
