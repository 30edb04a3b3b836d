package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The liveCtrl setting of a camera's profile (general/liveCtrl): 实况查看.
 */
@Root(name = "liveCtrl", strict = false)
public class LiveCtrl {
}
