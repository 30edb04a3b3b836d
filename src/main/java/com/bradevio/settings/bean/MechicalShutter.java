package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The mechicalShutter setting of a camera's profile (general/mechicalShutter): 机械快门.
 */
@Root(name = "mechicalShutter", strict = false)
public class MechicalShutter {
}
