package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The recordTime setting of a camera's profile (general/recordTime).
 */
@Root(name = "recordTime", strict = false)
public class RecordTime {
}
