package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The soundIDLoc setting of a camera's profile (general/soundIDLoc): 声音识别.
 */
@Root(name = "soundIDLoc", strict = false)
public class SoundIDLoc {
}
