package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The antiFlicker setting of a camera's profile (general/antiFlicker): 抗闪烁.
 */
@Root(name = "antiFlicker", strict = false)
public class AntiFlicker extends BaseIntegerValueObject {
}
