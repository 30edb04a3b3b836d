package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The p2pthumb setting of a camera's profile (general/p2pthumb): 缩略图.
 */
@Root(name = "p2pthumb", strict = false)
public class P2pthumb {
}
