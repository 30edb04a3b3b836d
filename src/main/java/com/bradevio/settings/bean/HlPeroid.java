package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The hlPeroid setting of a camera's profile (general/hlPeroid): 小时间隔时间段.
 */
@Root(name = "hlPeroid", strict = false)
public class HlPeroid {
}
