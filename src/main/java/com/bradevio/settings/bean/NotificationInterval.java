package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The notificationInterval setting of a camera's profile (general/notificationInterval): 通知间隔.
 */
@Root(name = "notificationInterval", strict = false)
public class NotificationInterval extends BaseIntegerValueObject {
}
