package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The acoustoOpticAlarmFeature setting of a camera's profile (general/acoustoOpticAlarmFeature).
 */
@Root(name = "acoustoOpticAlarmFeature", strict = false)
public class AcoustoOpticAlarmFeature {
}
