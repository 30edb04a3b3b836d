/*
 * A PopupWindow set up once in its constructor to fill the space it is shown in, take focus and
 * close on outside taps.
 */
package com.iot.industry.view.spinnerpopwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup filling the space it is shown in; a tap outside it or Back closes it.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(FragmentActivity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup on older platform versions;
        // transparent keeps the content's look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
