package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The richText setting of a camera's profile (general/richText): 富文本.
 */
@Root(name = "richText", strict = false)
public class RichText {
}
