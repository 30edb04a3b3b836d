package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The zoomRatio setting of a camera's profile (general/zoomRatio).
 */
@Root(name = "zoomRatio", strict = false)
public class ZoomRatio {
}
