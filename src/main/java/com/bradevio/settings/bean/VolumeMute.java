package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The volumeMute setting of a camera's profile (general/volumeMute): 音量静音.
 */
@Root(name = "volumeMute", strict = false)
public class VolumeMute extends BaseStringValueObject {
}
