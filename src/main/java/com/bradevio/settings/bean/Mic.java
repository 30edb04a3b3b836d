package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The mic setting of a camera's profile (general/mic).
 */
@Root(name = "mic", strict = false)
public class Mic {
}
