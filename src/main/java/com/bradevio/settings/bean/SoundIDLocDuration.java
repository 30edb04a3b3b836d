package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The soundIDLocDuration setting of a camera's profile (general/soundIDLocDuration).
 */
@Root(name = "soundIDLocDuration", strict = false)
public class SoundIDLocDuration {
}
