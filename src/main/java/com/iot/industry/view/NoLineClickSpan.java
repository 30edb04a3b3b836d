/*
 * Every tap goes to the listener given at construction, which must not be null. The text keeps
 * ClickableSpan's link styling except for the underline.
 */
package com.iot.industry.view;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable stretch of text drawn without the usual link underline; a tap goes to the listener.
 */
public class NoLineClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public NoLineClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Turned off after the super call, which sets both the link colour and the underline, so
        // only the colour stays.
        ds.setUnderlineText(false);
    }
}
