package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The binoCam setting of a camera's profile (general/binoCam).
 */
@Root(name = "binoCam", strict = false)
public class BinoCam {
}
