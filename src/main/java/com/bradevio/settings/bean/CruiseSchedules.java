package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cruiseSchedules setting of a camera's profile (general/cruiseSchedules).
 */
@Root(name = "cruiseSchedules", strict = false)
public class CruiseSchedules {
}
