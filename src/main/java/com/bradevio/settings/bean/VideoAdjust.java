package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The videoAdjust setting of a camera's profile (general/videoAdjust).
 */
@Root(name = "videoAdjust", strict = false)
public class VideoAdjust {
}
