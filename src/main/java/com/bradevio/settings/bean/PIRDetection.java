package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The PIRDetection setting of a camera's profile (general/PIRDetection).
 */
@Root(name = "PIRDetection", strict = false)
public class PIRDetection {
}
