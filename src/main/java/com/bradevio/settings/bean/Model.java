package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The model setting of a camera's profile (general/model).
 */
@Root(name = "model", strict = false)
public class Model {
}
