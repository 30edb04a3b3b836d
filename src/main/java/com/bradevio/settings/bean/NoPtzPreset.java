package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The noPtzPreset setting of a camera's profile (general/noPtzPreset).
 */
@Root(name = "noPtzPreset", strict = false)
public class NoPtzPreset {
}
