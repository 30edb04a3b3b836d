package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The recordModel setting of a camera's profile (general/recordModel): 录像模式.
 */
@Root(name = "recordModel", strict = false)
public class RecordModel {
}
