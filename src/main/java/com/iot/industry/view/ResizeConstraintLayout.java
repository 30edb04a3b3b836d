/*
 * A ConstraintLayout that passes each size change to one optional listener, after the superclass
 * has handled it.
 */
package com.iot.industry.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * 功能：尺寸变化的约束布局
 */
public class ResizeConstraintLayout extends ConstraintLayout {

    public interface OnResizeListener {
        void onResize(int w, int h, int oldW, int oldH);
    }

    private OnResizeListener resizeListener;

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    public ResizeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no listener set, size changes are handled by ConstraintLayout alone; on the first
        // layout the old width and height passed on are 0.
        if (null != resizeListener) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }

}
