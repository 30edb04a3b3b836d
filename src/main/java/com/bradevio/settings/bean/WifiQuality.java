package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The wifiQuality setting of a camera's profile (general/wifiQuality): 无线质量.
 */
@Root(name = "wifiQuality", strict = false)
public class WifiQuality {
}
