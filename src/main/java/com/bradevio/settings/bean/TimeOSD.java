package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The timeOSD setting of a camera's profile (general/timeOSD): 时间戳OSD.
 */
@Root(name = "timeOSD", strict = false)
public class TimeOSD {
}
