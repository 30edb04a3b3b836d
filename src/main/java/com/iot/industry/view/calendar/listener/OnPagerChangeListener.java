package com.iot.industry.view.calendar.listener;

/**
 * Hears the calendar turning to another month.
 */
public interface OnPagerChangeListener {
    /**
     * @param date {year, month (1-12), day} of the first day of the month now shown
     */
    void onPagerChanged(int[] date);
}
