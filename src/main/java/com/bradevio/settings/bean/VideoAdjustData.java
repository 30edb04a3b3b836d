package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The videoAdjustData setting of a camera's profile (general/videoAdjustData).
 */
@Root(name = "videoAdjustData", strict = false)
public class VideoAdjustData {
}
