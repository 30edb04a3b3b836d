package com.iot.common.widget.rv;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller that returns SNAP_TO_END on both axes, so a target item comes to rest aligned
 * with the RecyclerView's bottom or right edge.
 */
public class BottomSmoothScroller extends LinearSmoothScroller {
    public BottomSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_END;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_END;
    }
}
