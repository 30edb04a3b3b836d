/*
 * Every scroll runs for 400 ms whatever duration the caller asked for. The five-argument
 * startScroll, which the shorter form also goes through, is overridden to drop the requested
 * duration.
 */
package com.iot.industry.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager so that every page change runs for the same fixed time.
 */
public class ViewPagerScroller extends Scroller {

    private static final int SCROLL_DURATION = 400;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
