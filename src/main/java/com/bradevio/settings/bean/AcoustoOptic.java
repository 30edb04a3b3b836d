package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The acoustoOptic setting of a camera's profile (general/acoustoOptic).
 */
@Root(name = "acoustoOptic", strict = false)
public class AcoustoOptic extends BaseStringValueObject {
}
