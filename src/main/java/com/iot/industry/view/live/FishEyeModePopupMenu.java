/*
 * Wraps a PopupWindow around a given content view and places it beside an anchor view on screen.
 * The constructor builds the window once. show() measures the content, works out a screen position
 * from the anchor's location and size, and shows the window there; dismiss() closes it. The side
 * is fixed at construction and is LEFT by default.
 */
package com.iot.industry.view.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Small popup of buttons (fisheye display modes, light modes) shown beside the button that opens
 * it, on its left or right and level with it. A tap outside closes it.
 */
public class FishEyeModePopupMenu {

    public enum Position {
        LEFT, RIGHT
    }

    private final View mAnchor;
    private final View mContent;
    private final Position mPosition;
    private final PopupWindow mPopupWindow;

    public FishEyeModePopupMenu(Activity activity, View anchor, View content, boolean focusable) {
        this(activity, anchor, content, focusable, Position.LEFT);
    }

    /**
     * @param focusable whether the popup takes the keys (and Back) from the screen under it
     */
    public FishEyeModePopupMenu(Activity activity, View anchor, View content, boolean focusable, Position position) {
        mAnchor = anchor;
        mContent = content;
        mPosition = position;
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // On older platform versions a PopupWindow needs a background drawable before an outside
        // touch can close it; a transparent one keeps the content's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // The content has not been laid out before its first show, so it is measured here to get
        // the width and height used for placing.
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        // Example: an anchor at x 500 that is 80 wide and content 200 wide give x 300 for LEFT,
        // ending at the anchor's left edge, and x 580 for RIGHT.
        int x = mPosition == Position.LEFT
                ? location[0] - mContent.getMeasuredWidth()
                : location[0] + mAnchor.getWidth();
        // Centres the popup vertically on the anchor: an anchor at y 1000 that is 80 high and
        // content 120 high give y 980.
        int y = location[1] + (mAnchor.getHeight() - mContent.getMeasuredHeight()) / 2;
        mPopupWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
