/*
 * Maps wheel index i to the number minValue + i and formats it. With a range of 1 to 12 and
 * "%02d", there are 12 items and index 0 reads "01".
 */
package com.iot.industry.view.wheel.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items that are the whole numbers from a minimum to a maximum, written with a format
 * such as "%02d".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int mMinValue;
    private int mMaxValue;
    private final String mFormat;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemResource, int itemTextResource, String format) {
        super(context, itemResource, itemTextResource);
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormat = format;
    }

    /**
     * Neither setter redraws the wheel; the new range shows only after invalidateWheel.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // A maximum below the minimum gives zero or fewer items, and the wheel then draws nothing.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = mMinValue + index;
        // plain digits whatever the locale: the dialogs read the text back as a number
        return String.format(Locale.US, mFormat, value);
    }
}
