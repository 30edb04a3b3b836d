package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The bootSound setting of a camera's profile (general/bootSound): 开机提示音.
 */
@Root(name = "bootSound", strict = false)
public class BootSound {
}
