package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The autoTracking setting of a camera's profile (general/autoTracking).
 */
@Root(name = "autoTracking", strict = false)
public class AutoTracking extends BaseStringValueObject {
}
