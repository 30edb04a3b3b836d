package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The scheduleCloudRecord setting of a camera's profile (general/scheduleCloudRecord): 日程云存储.
 */
@Root(name = "scheduleCloudRecord", strict = false)
public class ScheduleCloudRecord {
}
