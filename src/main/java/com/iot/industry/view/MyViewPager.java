/*
 * Both touch hooks read one flag. While it is set, the pager never intercepts its children's
 * touches and ignores the ones that reach it, so swipes cannot turn the page. A page change made
 * from code still goes through.
 */
package com.iot.industry.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (while the shown file is downloading).
 */
public class MyViewPager extends ViewPager {

    private boolean mDisableScroll;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        mDisableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mDisableScroll && super.onTouchEvent(ev);
    }
}
