package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cruiseInterval setting of a camera's profile (general/cruiseInterval).
 */
@Root(name = "cruiseInterval", strict = false)
public class CruiseInterval {
}
