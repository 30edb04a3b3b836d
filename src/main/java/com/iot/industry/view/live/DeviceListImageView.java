/*
 * An ImageView whose measured size can be fixed from outside, so that a parent working out tile
 * sizes gets exactly those pixels.
 */
package com.iot.industry.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of a camera tile: once given a size (the tile keeps it at 16:9) it measures to
 * exactly that size, whatever the picture.
 */
public class DeviceListImageView extends ImageView {

    private int mWidth;
    private int mHeight;

    public DeviceListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // A new size only counts at the next measure pass, hence the layout request.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a positive width switches to the fixed size; mHeight is then used as it is, even if
        // it is zero.
        if (mWidth > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
