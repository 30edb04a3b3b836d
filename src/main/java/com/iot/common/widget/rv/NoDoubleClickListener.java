package com.iot.common.widget.rv;

import android.view.View;

/**
 * 防止一个view的连续点击（防止0.8秒内重复点击）
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    /**
     * A click counts only if more than this many milliseconds have passed since the last accepted
     * click. Example: accepted at 1000, a click at 1700 is dropped (700 is not above 800), and one
     * at 1900 passes. Dropped clicks do not reset lastClickTime, and the first click always passes
     * because lastClickTime starts at 0.
     */
    public static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * 控制点击事件
     */
    public abstract void onNoDoubleClick(View v);
}
