/*
 * A ViewPager whose paging a listener can switch off. When canScroll returns false, both intercept
 * and touch handling return false, so swipes do not turn pages. With no listener set, it behaves
 * as a plain ViewPager. canScroll is asked on every event, so its answer can change during a
 * gesture.
 */
package com.iot.industry.ui.multi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {

    private OnScrollListener mScrollListener;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {

        boolean canScroll();

    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollListener != null && !mScrollListener.canScroll())
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollListener != null && !mScrollListener.canScroll())
            return false;
        return super.onTouchEvent(ev);
    }
}
