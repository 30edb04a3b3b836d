package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The motionDetectionSchedules setting of a camera's profile (general/motionDetectionSchedules).
 */
@Root(name = "motionDetectionSchedules", strict = false)
public class MotionDetectionSchedules {
}
