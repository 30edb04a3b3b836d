package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The description setting of a camera's profile (general/description): 描述.
 */
@Root(name = "description", strict = false)
public class Description {
}
