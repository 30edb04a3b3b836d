package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The phoneNotification setting of a camera's profile (general/phoneNotification): 通知远程电话.
 */
@Root(name = "phoneNotification", strict = false)
public class PhoneNotification extends BaseStringValueObject {
}
