package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The speaker setting of a camera's profile (general/speaker).
 */
@Root(name = "speaker", strict = false)
public class Speaker {
}
