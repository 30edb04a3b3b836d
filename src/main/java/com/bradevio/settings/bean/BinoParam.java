package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The binoParam setting of a camera's profile (general/binoParam).
 */
@Root(name = "binoParam", strict = false)
public class BinoParam {
}
