package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The sdCardRecordDuration setting of a camera's profile (general/sdCardRecordDuration): 本地录像最大时长.
 */
@Root(name = "sdCardRecordDuration", strict = false)
public class SDCardRecordDuration {
}
