package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The subStatusLight setting of a camera's profile (general/subStatusLight): 副灯.
 */
@Root(name = "subStatusLight", strict = false)
public class SubStatusLight {
}
