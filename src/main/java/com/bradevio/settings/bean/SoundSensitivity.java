package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The soundSensitivity setting of a camera's profile (general/soundSensitivity): 声音侦测灵敏度.
 */
@Root(name = "soundSensitivity", strict = false)
public class SoundSensitivity extends BaseIntegerValueObject {
}
