package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The andlink setting of a camera's profile (general/andlink).
 */
@Root(name = "andlink", strict = false)
public class Andlink {
}
