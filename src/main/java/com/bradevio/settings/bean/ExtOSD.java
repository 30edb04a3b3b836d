package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The extOSD setting of a camera's profile (general/extOSD): 扩展OSD.
 */
@Root(name = "extOSD", strict = false)
public class ExtOSD {
}
