package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The privacyRegion setting of a camera's profile (general/privacyRegion).
 */
@Root(name = "privacyRegion", strict = false)
public class PrivacyRegion {
}
