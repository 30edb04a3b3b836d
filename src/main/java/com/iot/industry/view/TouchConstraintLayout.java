/*
 * Each event goes to the registered listener first, whether or not a child consumes it later. The
 * layout's own dispatch result is returned unchanged, so watching touches here does not change how
 * they are delivered. Registering again replaces the listener, and null stops the calls.
 */
package com.iot.industry.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ConstraintLayout that shows every touch event passing through it to a registered listener
 * before handing it on to its children.
 */
public class TouchConstraintLayout extends ConstraintLayout {

    private ITouchListener mListener;

    public interface ITouchListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerListener(ITouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            mListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
