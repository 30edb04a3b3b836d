package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The imageTimingLevel setting of a camera's profile (general/imageTimingLevel): 定时图片等级.
 */
@Root(name = "imageTimingLevel", strict = false)
public class ImageTimingLevel {
}
