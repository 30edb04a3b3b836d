package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The idLocBackTime setting of a camera's profile (general/idLocBackTime).
 */
@Root(name = "idLocBackTime", strict = false)
public class IdLocBackTime {
}
