package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The magicZoom setting of a camera's profile (general/magicZoom): 变焦.
 */
@Root(name = "magicZoom", strict = false)
public class MagicZoom {
}
