/*
 * Draws an orange rectangular outline around the whole view, with a stroke width taken from the
 * divider_medium dimension; the paint and rect are built once and reused on every draw.
 */
package com.iot.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.iot.industry.R;

public class OutlineView extends View
{
    private Paint mOutlinePaint = new Paint();
    private Rect mOutlineRect = new Rect();

    public OutlineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A plain View skips onDraw unless this flag is cleared, so the border would never appear
        // without it.
        setWillNotDraw(false);
        mOutlinePaint.setColor(Color.parseColor("#EA541F"));
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the view's edges and its outer half is clipped, so doubling
        // leaves a visible border of divider_medium.
        mOutlinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.divider_medium) * 2);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        final int w = getWidth();
        final int h = getHeight();

        //draw border
        mOutlineRect.set(0, 0, w, h);
        canvas.drawRect(mOutlineRect, mOutlinePaint);

        super.onDraw(canvas);
    }
}
