package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The g4NetWork setting of a camera's profile (general/g4NetWork).
 */
@Root(name = "g4NetWork", strict = false)
public class G4NetWork {
}
