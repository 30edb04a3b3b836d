package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The localRecording setting of a camera's profile (general/localRecording): 本地录像.
 */
@Root(name = "localRecording", strict = false)
public class LocalRecording {
}
