package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The selfDefine setting of a camera's profile (general/selfDefine): 自定义检测.
 */
@Root(name = "selfDefine", strict = false)
public class SelfDefine {
}
