/*
 * Builds row views for WheelView. getItem makes a new view or reuses the one it is given, then
 * fills its TextView with getItemText. Subclasses supply getItemText together with getItemsCount.
 */
package com.iot.industry.view.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView given as text: each row is inflated from an item layout (the text going
 * into the TextView of the given id), or is a plain centred TextView when no layout is given.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final int mItemResource;
    private final int mItemTextResource;

    /**
     * A resource id of 0 means none: there is no layout to inflate, or no child id to look up.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    /**
     * @return the text of the item, or null when index is outside the items
     */
    public abstract CharSequence getItemText(int index);

    /** The row view of the item at index, reusing convertView when given. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mItemResource != 0) {
                // The layout is inflated against parent without being attached, so its size params
                // resolve but the view is not added to parent.
                view = LayoutInflater.from(context).inflate(mItemResource, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view = textView;
            }
        }
        // With no text id, the row itself must be a TextView. convertView must come from this same
        // adapter, or the cast can fail.
        TextView textView = mItemTextResource != 0 ? (TextView) view.findViewById(mItemTextResource) : (TextView) view;
        textView.setText(getItemText(index));
        return view;
    }
}
