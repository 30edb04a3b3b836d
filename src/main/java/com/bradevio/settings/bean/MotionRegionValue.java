package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * One motion detection region of a camera.
 */
@Root(name = "motionRegionValue", strict = false)
public class MotionRegionValue {
}
