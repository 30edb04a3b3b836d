package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The tamperDetection setting of a camera's profile (general/tamperDetection): 拆卸报警.
 */
@Root(name = "tamperDetection", strict = false)
public class TamperDetection {
}
