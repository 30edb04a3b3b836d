/*
 * Two constants; CLXTimeSection fixes every time section to Timeline_Interval_Backward.
 */
package com.bradevio.cldevicedata;

/**
 * Direction in which a timeline query pages: forward from the start time, or backward from the
 * end time.
 */
public enum TimelineInterval {
    Timeline_Interval_Foward,
    Timeline_Interval_Backward
}
