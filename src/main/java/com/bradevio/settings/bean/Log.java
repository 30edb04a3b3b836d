package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The log setting of a camera's profile (general/log).
 */
@Root(name = "log", strict = false)
public class Log {
}
