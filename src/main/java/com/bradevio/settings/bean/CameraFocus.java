package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cameraFocus setting of a camera's profile (general/cameraFocus).
 */
@Root(name = "cameraFocus", strict = false)
public class CameraFocus {
}
