package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The selfUnreg setting of a camera's profile (general/selfUnreg): 注销.
 */
@Root(name = "selfUnreg", strict = false)
public class SelfUnreg {
}
