package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The recordTo setting of a camera's profile (general/recordTo): 录像类型.
 */
@Root(name = "recordTo", strict = false)
public class RecordTo {
}
