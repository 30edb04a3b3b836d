package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The motionDetection setting of a camera's profile (general/motionDetection): 移动侦测.
 */
@Root(name = "motionDetection", strict = false)
public class MotionDetection extends BaseStringValueObject {
}
