package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The motionSensitivity setting of a camera's profile (general/motionSensitivity): 移动侦测灵敏度.
 */
@Root(name = "motionSensitivity", strict = false)
public class MotionSensitivity extends BaseIntegerValueObject {
}
