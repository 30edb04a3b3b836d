/*
 * start records the start time, and onDraw derives each ring from the time since then and
 * schedules the next frame. The rings therefore move only while mRunning is set, and stop() ends
 * the loop at the next draw. The core bitmap is drawn centred over the rings either way.
 */
package com.iot.industry.view.diffuseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A core image in the middle with rings that spread out from it and fade while it runs (the
 * ringing of an incoming call).
 */
public class DiffuseView extends View {

    private static final long PERIOD_MS = 2000;
    private static final int RINGS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mCoreImage;
    private boolean mRunning;
    private long mStartTime;

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff2e7dd1);
    }

    public void setCoreImage(Bitmap bitmap) {
        mCoreImage = bitmap;
        invalidate();
    }

    public void start() {
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings start at the edge of the core image (half its larger side), or at the centre when
        // there is no image.
        float core = mCoreImage == null ? 0 : Math.max(mCoreImage.getWidth(), mCoreImage.getHeight()) / 2f;
        if (mRunning) {
            float max = Math.min(cx, cy);
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            for (int i = 0; i < RINGS; i++) {
                // The rings start a third of a period apart. At 500 ms the offsets 0, 666 and 1333
                // ms give phases 0.25, 0.58 and 0.92, and so alphas 191, 106 and 21. Each ring
                // grows from the core to half the smaller side while it fades.
                float phase = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
                mPaint.setAlpha((int) (255 * (1 - phase)));
                canvas.drawCircle(cx, cy, core + (max - core) * phase, mPaint);
            }
            postInvalidateOnAnimation();
        }
        if (mCoreImage != null) {
            // The paint is shared with the rings, so its alpha is set back to full before drawing
            // the bitmap.
            mPaint.setAlpha(255);
            canvas.drawBitmap(mCoreImage, cx - mCoreImage.getWidth() / 2f, cy - mCoreImage.getHeight() / 2f, mPaint);
        }
    }
}
