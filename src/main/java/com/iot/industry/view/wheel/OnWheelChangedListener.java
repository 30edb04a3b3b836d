/*
 * WheelView calls this with the old and new index of each change.
 */
package com.iot.industry.view.wheel;

/**
 * Hears the current item of a WheelView change.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
