package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The HDVideo setting of a camera's profile (general/HDVideo): 高清视频.
 */
@Root(name = "HDVideo", strict = false)
public class HDVideo extends BaseStringValueObject {
}
