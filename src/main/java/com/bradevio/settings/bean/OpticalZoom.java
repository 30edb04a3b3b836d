package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The opticalZoom setting of a camera's profile (general/opticalZoom).
 */
@Root(name = "opticalZoom", strict = false)
public class OpticalZoom extends BaseIntegerValueObject {
}
