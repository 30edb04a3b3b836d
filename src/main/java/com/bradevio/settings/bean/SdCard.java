package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The sdCard setting of a camera's profile (general/sdCard): sd卡状态.
 */
@Root(name = "sdCard", strict = false)
public class SdCard {
}
