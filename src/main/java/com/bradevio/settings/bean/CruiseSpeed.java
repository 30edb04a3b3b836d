package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cruiseSpeed setting of a camera's profile (general/cruiseSpeed).
 */
@Root(name = "cruiseSpeed", strict = false)
public class CruiseSpeed {
}
