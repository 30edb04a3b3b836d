package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The emailNotification setting of a camera's profile (general/emailNotification): 通知远程邮箱.
 */
@Root(name = "emailNotification", strict = false)
public class EmailNotification extends BaseStringValueObject {
}
