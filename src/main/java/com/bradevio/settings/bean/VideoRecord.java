package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The videoRecord setting of a camera's profile (general/videoRecord).
 */
@Root(name = "videoRecord", strict = false)
public class VideoRecord {
}
