package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The HDR setting of a camera's profile (general/HDR).
 */
@Root(name = "HDR", strict = false)
public class HDR {
}
