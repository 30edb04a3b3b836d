package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The PIRStatus setting of a camera's profile (general/PIRStatus).
 */
@Root(name = "PIRStatus", strict = false)
public class PIRStatus {
}
