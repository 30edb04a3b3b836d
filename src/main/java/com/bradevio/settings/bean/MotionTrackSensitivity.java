package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The motionTrackSensitivity setting of a camera's profile (general/motionTrackSensitivity).
 */
@Root(name = "motionTrackSensitivity", strict = false)
public class MotionTrackSensitivity {
}
