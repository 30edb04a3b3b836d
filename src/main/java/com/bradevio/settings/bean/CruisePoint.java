package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cruisePoint setting of a camera's profile (general/cruisePoint).
 */
@Root(name = "cruisePoint", strict = false)
public class CruisePoint {
}
