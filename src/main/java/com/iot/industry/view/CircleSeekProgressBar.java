package com.iot.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Countdown ring: a circle filled clockwise from the top to progress (0 to 100) in the colours
 * given, with the count in the middle. Progress goes in tenths of the ring, so 100 shows as
 * "10" followed by the template text (for example "10s").
 */
public class CircleSeekProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int[] mColors = {Color.GRAY, Color.GRAY};
    private int mProgress;
    private String mTemple = "";

    public CircleSeekProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x1A000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** Text put after the count, such as a unit. */
    public void setDisplayTextTemple(String temple) {
        mTemple = temple;
        invalidate();
    }

    public void setDisplayTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /** @param size text size in sp */
    public void setDisplayTextSize(int size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Colours the ring runs through from the top round to the top again. */
    public void setColorArray(int[] colors) {
        mColors = colors;
        mProgressPaint.setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the gradient is centred on the view, so it is made again for the new size
        mProgressPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mProgressPaint.getShader() == null) {
            mProgressPaint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, mColors, null));
        }
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        canvas.save();
        // the gradient starts at three o'clock; turn it to start at the top
        canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
        canvas.drawArc(mOval, 0, 360f * mProgress / MAX, false, mProgressPaint);
        canvas.restore();
        float textY = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText((mProgress + 9) / 10 + mTemple, getWidth() / 2f, textY, mTextPaint);
    }
}
