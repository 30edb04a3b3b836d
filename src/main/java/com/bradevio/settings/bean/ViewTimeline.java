package com.bradevio.settings.bean;

import com.v2.settings.bean.BaseIntegerValueObject;

import org.simpleframework.xml.Root;

/**
 * The viewTimeline setting of a camera's profile (general/viewTimeline).
 */
@Root(name = "viewTimeline", strict = false)
public class ViewTimeline extends BaseIntegerValueObject {
}
