package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The image setting of a camera's profile (general/image): 截图.
 */
@Root(name = "image", strict = false)
public class ScreenShot {
}
