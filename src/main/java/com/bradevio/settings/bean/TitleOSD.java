package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The titleOSD setting of a camera's profile (general/titleOSD).
 */
@Root(name = "titleOSD", strict = false)
public class TitleOSD {
}
