package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The personSchedules setting of a camera's profile (general/personSchedules).
 */
@Root(name = "personSchedules", strict = false)
public class PersonSchedules {
}
