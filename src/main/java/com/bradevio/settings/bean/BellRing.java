package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The bellRing setting of a camera's profile (general/bellRing).
 */
@Root(name = "bellRing", strict = false)
public class BellRing {
}
