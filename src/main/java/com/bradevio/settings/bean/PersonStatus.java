package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The personStatus setting of a camera's profile (general/personStatus).
 */
@Root(name = "personStatus", strict = false)
public class PersonStatus {
}
