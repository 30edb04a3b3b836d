package com.bradevio.settings.bean;

/**
 * Base of the setting beans that carry a device attribute's arguments (face recognition).
 */
public class BaseSettingAttribute {
}
