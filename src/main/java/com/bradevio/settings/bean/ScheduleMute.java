package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The scheduleMute setting of a camera's profile (general/scheduleMute): 日程开关和定时.
 */
@Root(name = "scheduleMute", strict = false)
public class ScheduleMute {
}
