/*
 * An immutable value: the constructor fixes start and end, and the direction is always backward,
 * because interval is a final field that has no setter.
 */
package com.bradevio.cldevicedata;

/**
 * Time span of a timeline query, in milliseconds, paged backward from its end.
 */
public class CLXTimeSection {
    private final long startTime;
    private final long endTime;
    private final TimelineInterval interval = TimelineInterval.Timeline_Interval_Backward;

    public CLXTimeSection(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public TimelineInterval getInterval() {
        return interval;
    }
}
