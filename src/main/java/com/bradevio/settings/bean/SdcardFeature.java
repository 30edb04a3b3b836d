package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The sdcardFeature setting of a camera's profile (general/sdcardFeature): sdcard特性.
 */
@Root(name = "sdcardFeature", strict = false)
public class SdcardFeature {
}
