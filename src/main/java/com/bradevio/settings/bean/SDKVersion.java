package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The SDKVersion setting of a camera's profile (general/SDKVersion).
 */
@Root(name = "SDKVersion", strict = false)
public class SDKVersion {
}
