/*
 * Shows list items as text, either through toString or, for TYPE_MONTH_DAY, as a month-day date.
 * Rows are plain centred TextViews, because both layout ids passed up are 0.
 */
package com.iot.industry.view.wheel.adapter;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wheel items taken from a list. Items of the month-day type are millisecond times shown as
 * "MM-dd".
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    /** Type of a list of millisecond times, shown as month-day. */
    public static final int TYPE_MONTH_DAY = 3;

    private final List<T> mItems;
    private final int mType;

    public ListWheelAdapter(Context context, List<T> items, int type) {
        super(context, 0, 0);
        // The caller's list is stored, not copied, so later edits to it show once the wheel is
        // invalidated.
        mItems = items;
        mType = type;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        T item = mItems.get(index);
        if (mType == TYPE_MONTH_DAY) {
            // Items must be Long here, or the cast throws. The date is formatted in the default
            // time zone.
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date((Long) item));
        }
        return item.toString();
    }
}
