package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The videoRecordTime setting of a camera's profile (general/videoRecordTime): 设置录像时长.
 */
@Root(name = "videoRecordTime", strict = false)
public class VideoRecordTime {
}
