package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The acoustoOpticAlarmDur setting of a camera's profile (general/acoustoOpticAlarmDur).
 */
@Root(name = "acoustoOpticAlarmDur", strict = false)
public class AcoustoOpticAlarmDur {
}
