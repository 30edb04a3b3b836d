package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The videoQuality setting of a camera's profile (general/videoQuality): 视频质量.
 */
@Root(name = "videoQuality", strict = false)
public class VideoQuality extends BaseStringValueObject {
}
