package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The offlineConfig setting of a camera's profile (general/offlineConfig): 离线通知的配置.
 */
@Root(name = "offlineConfig", strict = false)
public class OfflineConfig {
}
