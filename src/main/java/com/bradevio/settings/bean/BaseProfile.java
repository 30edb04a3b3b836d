package com.bradevio.settings.bean;

/**
 * Base of the setting profiles that a camera's XML settings are read into.
 */
public class BaseProfile {
}
