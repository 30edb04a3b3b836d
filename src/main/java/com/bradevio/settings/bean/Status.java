package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The status setting of a camera's profile (general/status): 设备状态.
 */
@Root(name = "status", strict = false)
public class Status extends BaseStringValueObject {
}
