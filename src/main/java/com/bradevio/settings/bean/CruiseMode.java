package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cruiseMode setting of a camera's profile (general/cruiseMode).
 */
@Root(name = "cruiseMode", strict = false)
public class CruiseMode {
}
