/*
 * Lets Simple XML read the motionRegions element into a list of MotionRegionValue entries.
 */
package com.bradevio.settings.bean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The motion detection regions setting (profile/general/motionRegions).
 */
@Root(name = "motionRegions", strict = false)
public class MotionRegions {

    /**
     * Optional, so this stays null when the value element is missing; callers must check for null
     * before iterating.
     */
    @ElementList(name = "value", required = false)
    private List<MotionRegionValue> value;

    public List<MotionRegionValue> getValue() {
        return value;
    }
}
