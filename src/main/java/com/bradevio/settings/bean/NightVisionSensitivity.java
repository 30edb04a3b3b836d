package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The nightVisionSensitivity setting of a camera's profile (general/nightVisionSensitivity): 夜视灵敏度.
 */
@Root(name = "nightVisionSensitivity", strict = false)
public class NightVisionSensitivity {
}
