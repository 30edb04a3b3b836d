package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The wifiNetWork setting of a camera's profile (general/wifiNetWork): 无线网络.
 */
@Root(name = "wifiNetWork", strict = false)
public class WifiNetWork {
}
