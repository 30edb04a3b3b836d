package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The soundDetection setting of a camera's profile (general/soundDetection): 声音侦测.
 */
@Root(name = "soundDetection", strict = false)
public class SoundDetection extends BaseStringValueObject {
}
