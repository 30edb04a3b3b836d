package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The motionTrackBackTime setting of a camera's profile (general/motionTrackBackTime): 拓展跟踪：回看时间.
 */
@Root(name = "motionTrackBackTime", strict = false)
public class MotionTrackBackTime {
}
