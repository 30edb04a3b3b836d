package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The fullDuplexTalk setting of a camera's profile (general/fullDuplexTalk): 双向通话模式.
 */
@Root(name = "fullDuplexTalk", strict = false)
public class FullDuplexTalk {
}
