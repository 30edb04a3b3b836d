package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The ptzPano setting of a camera's profile (general/ptzPano).
 */
@Root(name = "ptzPano", strict = false)
public class PTZPano {
}
