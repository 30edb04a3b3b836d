package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The timeZone setting of a camera's profile (general/timeZone): 时区.
 */
@Root(name = "timeZone", strict = false)
public class TimeZone extends BaseStringValueObject {
}
