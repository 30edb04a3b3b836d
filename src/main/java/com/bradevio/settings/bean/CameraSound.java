package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The cameraSound setting of a camera's profile (general/cameraSound): 摄像机声音.
 */
@Root(name = "cameraSound", strict = false)
public class CameraSound {
}
