package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The personDirection setting of a camera's profile (general/personDirection).
 */
@Root(name = "personDirection", strict = false)
public class PersonDirection {
}
