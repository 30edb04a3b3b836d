package com.bradevio.settings.bean;

import org.simpleframework.xml.Root;

/**
 * The DVRPlan setting of a camera's profile (general/DVRPlan): 计划任务录像.
 */
@Root(name = "DVRPlan", strict = false)
public class DVRPlan {
}
