package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The reboot setting of a camera's profile (general/reboot): 重启.
 */
@Root(name = "reboot", strict = false)
public class Reboot {
}
