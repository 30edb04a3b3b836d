package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The imageTimingSchedule setting of a camera's profile (general/imageTimingSchedule): 定时设置.
 */
@Root(name = "imageTimingSchedule", strict = false)
public class ImageTimingSchedule {
}
