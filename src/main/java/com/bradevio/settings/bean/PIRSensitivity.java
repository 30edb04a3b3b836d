package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The PIRSensitivity setting of a camera's profile (general/PIRSensitivity).
 */
@Root(name = "PIRSensitivity", strict = false)
public class PIRSensitivity {
}
