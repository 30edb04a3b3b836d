package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The ptz setting of a camera's profile (general/ptz).
 */
@Root(name = "ptz", strict = false)
public class Ptz {
}
