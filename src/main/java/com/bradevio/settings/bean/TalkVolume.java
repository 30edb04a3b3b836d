package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The talkVolume setting of a camera's profile (general/talkVolume).
 */
@Root(name = "talkVolume", strict = false)
public class TalkVolume {
}
