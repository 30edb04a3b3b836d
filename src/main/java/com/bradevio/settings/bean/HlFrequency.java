package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The hlFrequency setting of a camera's profile (general/hlFrequency): 左右垂直频率.
 */
@Root(name = "hlFrequency", strict = false)
public class HlFrequency {
}
