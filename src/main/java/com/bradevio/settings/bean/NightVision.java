package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The nightVision setting of a camera's profile (general/nightVision): 夜视仪开关.
 */
@Root(name = "nightVision", strict = false)
public class NightVision extends BaseStringValueObject {
}
