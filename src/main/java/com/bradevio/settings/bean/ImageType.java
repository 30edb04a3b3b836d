package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The imageType setting of a camera's profile (general/imageType): 单双目类型.
 */
@Root(name = "imageType", strict = false)
public class ImageType {
}
