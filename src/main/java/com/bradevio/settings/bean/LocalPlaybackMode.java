package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The localPlaybackMode setting of a camera's profile (general/localPlaybackMode).
 */
@Root(name = "localPlaybackMode", strict = false)
public class LocalPlaybackMode {
}
