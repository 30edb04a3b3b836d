package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The hlStatus setting of a camera's profile (general/hlStatus): 防晕车.
 */
@Root(name = "hlStatus", strict = false)
public class HlStatus {
}
