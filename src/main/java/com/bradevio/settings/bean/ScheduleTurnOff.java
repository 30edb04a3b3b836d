package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The scheduleTurnOff setting of a camera's profile (general/scheduleTurnOff): 定时关机.
 */
@Root(name = "scheduleTurnOff", strict = false)
public class ScheduleTurnOff {
}
