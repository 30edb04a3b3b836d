/*
 * A FrameLayout that lets any number of listeners watch every touch event before its children get
 * it.
 */
package com.iot.industry.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame of the player screen that shows every touch event passing through it to the registered
 * listeners (gestures on the video) before handing it on to its children.
 */
public class LayoutForTouch extends FrameLayout {

    private final List<ITouchListener> mListeners = new ArrayList<>();

    /**
     * Listeners only observe each event; they cannot consume it or keep it from the children.
     */
    public interface ITouchListener {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    public LayoutForTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerListener(ITouchListener listener) {
        // A listener that is already present is not added again, so it hears each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(ITouchListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterates over a copy so that a listener may register or unregister during the callback
        // without disturbing the loop.
        for (ITouchListener listener : new ArrayList<>(mListeners)) {
            listener.onDispatchTouchEvent(ev);
        }
        // Handling goes on as usual whatever the listeners did, so the children still get the
        // event.
        return super.dispatchTouchEvent(ev);
    }
}
