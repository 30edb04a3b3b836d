package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The statusLight setting of a camera's profile (general/statusLight): 状态灯.
 */
@Root(name = "statusLight", strict = false)
public class StatusLight extends BaseStringValueObject {
}
