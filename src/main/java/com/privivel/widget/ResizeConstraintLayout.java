/*
 * A ConstraintLayout that forwards each size change to at most one listener. A new listener
 * replaces the previous one, and setting null stops the callbacks. Only the XML-style two-argument
 * constructor exists.
 */
package com.privivel.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class ResizeConstraintLayout extends ConstraintLayout {

    public void setOnResizeListener(OnResizeListener l) {
        resizeListener = l;
    }

    private OnResizeListener resizeListener;

    public ResizeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call runs first, so the listener sees the layout after its own size handling
        // is done.
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
