package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The networkQuality setting of a camera's profile (general/networkQuality): 网络质量.
 */
@Root(name = "networkQuality", strict = false)
public class NetworkQuality {
}
