package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The lightIntensity setting of a camera's profile (general/lightIntensity).
 */
@Root(name = "lightIntensity", strict = false)
public class LightIntensity extends BaseIntegerValueObject {
}
