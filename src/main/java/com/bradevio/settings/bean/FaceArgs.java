package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The args element of the face recognition setting.
 */
@Root(name = "args", strict = false)
public class FaceArgs {
}
