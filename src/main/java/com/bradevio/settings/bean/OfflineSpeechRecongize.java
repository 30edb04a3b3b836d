package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The offlineSpeechRecongize setting of a camera's profile (general/offlineSpeechRecongize).
 */
@Root(name = "offlineSpeechRecongize", strict = false)
public class OfflineSpeechRecongize {
}
