package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The infraredLight setting of a camera's profile (general/infraredLight): 夜视灯开关.
 */
@Root(name = "infraredLight", strict = false)
public class InfraredLight {
}
