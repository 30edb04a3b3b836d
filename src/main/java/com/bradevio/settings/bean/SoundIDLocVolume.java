package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The soundIDLocVolume setting of a camera's profile (general/soundIDLocVolume).
 */
@Root(name = "soundIDLocVolume", strict = false)
public class SoundIDLocVolume {
}
