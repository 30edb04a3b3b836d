/*
 * Adds nothing to Switch: the constructor only passes the context and XML attributes on, so the
 * class can be inflated from a layout.
 */
package com.iot.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a setting row (SettingItemView).
 */
public class SettingsSwitch extends Switch {

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
