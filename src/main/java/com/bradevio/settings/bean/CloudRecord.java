package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

/**
 * The cloudRecord setting of a camera's profile (general/cloudRecord): 云存储.
 */
@Root(name = "cloudRecord", strict = false)
public class CloudRecord extends BaseStringValueObject {
}
