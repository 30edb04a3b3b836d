package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The title setting of a camera's profile (general/title): 摄像机名字.
 */
@Root(name = "title", strict = false)
public class Title extends BaseStringValueObject {
}
