/*
 * Scrolls one line of text right to left across the view, restarting from the display's right edge
 * once the whole string has passed the left edge. A handler loop starts 2 s after setText or
 * attachment and stops on detach. While it runs it moves offsetX 5 px every 30 ms and redraws, and
 * onDraw paints the stored string at that offset.
 */
package com.iot.industry.view.marquee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iot.industry.module.log.AppLogger;

import java.util.Locale;

public class CustomMarqueeText extends AppCompatTextView {
    private static final String TAG = "CustomMarqueeText";

    private String text;
    private float textWidth;
    private float viewWidth;
    private float offsetX;
    private float drawY;
    private boolean heightMeasured;
    private float textHeight;
    private boolean detached;

    public CustomMarqueeText(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Overloads rather than overrides the TextView setter, so the string lives only in this.text.
     * It must not be null, because it is measured at once. Removing the queued step first keeps
     * repeated calls from running two loops.
     */
    public void setText(String text) {
        this.text = text;
        this.textWidth = getPaint().measureText(this.text);
        this.viewWidth = getResources().getDisplayMetrics().widthPixels;
        if (scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }
        if (!detached) {
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        detached = false;
        if (this.text != null && !this.text.isEmpty()) {
            // Restarts the loop that onDetachedFromWindow removed. Removing first avoids starting
            // a second loop.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (scrollHandler.hasMessages(0)) {
            scrollHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.text == null || this.text.isEmpty()) {
            return;
        }
        // Done only once, so later text keeps the first baseline. For example, view height 40 and
        // text height 20 give drawY 30.
        if (!heightMeasured) {
            Rect textBounds = new Rect();
            getPaint().getTextBounds(text, 0, text.length(), textBounds);
            this.textHeight = textBounds.height();
            this.drawY = (this.textHeight + getHeight()) / 2f;
            heightMeasured = true;
            AppLogger.log(String.format(Locale.getDefault(), "mTextHeight = %s, mCalculateHeight = %s", this.textHeight, this.drawY));
        }
        canvas.drawText(this.text, this.offsetX, this.drawY, getPaint());
    }

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // With textWidth 300, offsetX falls 0, -5, ... -305, then jumps back to viewWidth.
                if (offsetX < 0 && Math.abs(offsetX) > textWidth) { // scroll over, restart
                    offsetX = viewWidth;
                } else {
                    offsetX -= 5;
                }
                invalidate();
                sendEmptyMessageDelayed(0, 30);
            }
        }
    };

}
