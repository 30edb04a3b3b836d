package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The audioVideo setting of a camera's profile (general/audioVideo).
 */
@Root(name = "audioVideo", strict = false)
public class AudioVideo {
}
