/*
 * CLCalendar calls this after a tapped day becomes the selection, passing the tapped cell and that
 * day.
 */
package com.iot.industry.view.calendar.listener;

import android.view.View;

import com.iot.industry.view.calendar.bean.DateBean;

/**
 * Hears a day being picked in the calendar.
 */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
