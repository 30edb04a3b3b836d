package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The screenshotWatermark setting of a camera's profile (general/screenshotWatermark): 截图水印.
 */
@Root(name = "screenshotWatermark", strict = false)
public class ScreenshotWatermark {
}
