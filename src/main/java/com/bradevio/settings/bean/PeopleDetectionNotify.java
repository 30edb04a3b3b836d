package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The peopleDetectionNotify setting of a camera's profile (general/peopleDetectionNotify).
 */
@Root(name = "peopleDetectionNotify", strict = false)
public class PeopleDetectionNotify extends BaseStringValueObject {
}
