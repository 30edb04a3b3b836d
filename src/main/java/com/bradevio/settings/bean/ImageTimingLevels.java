package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The imageTimingLevels setting of a camera's profile (general/imageTimingLevels): 当前定时图片等级.
 */
@Root(name = "imageTimingLevels", strict = false)
public class ImageTimingLevels {
}
