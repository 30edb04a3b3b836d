package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The lowPowerMode setting of a camera's profile (general/lowPowerMode).
 */
@Root(name = "lowPowerMode", strict = false)
public class LowPowerMode {
}
