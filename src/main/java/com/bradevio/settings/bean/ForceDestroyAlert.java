package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The forceDestroyAlert setting of a camera's profile (general/forceDestroyAlert).
 */
@Root(name = "forceDestroyAlert", strict = false)
public class ForceDestroyAlert {
}
