package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The personRegion setting of a camera's profile (general/personRegion).
 */
@Root(name = "personRegion", strict = false)
public class PersonRegion {
}
