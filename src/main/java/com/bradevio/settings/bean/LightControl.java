package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The light setting of a camera's profile (general/light): led 灯.
 */
@Root(name = "light", strict = false)
public class LightControl extends BaseStringValueObject {
}
