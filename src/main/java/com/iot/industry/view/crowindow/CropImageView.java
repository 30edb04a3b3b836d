/*
 * mCropRect is the rectangle in view pixels; callers read a copy with getCropRect and set it with
 * setCropRect. getCropBgRect gives the bounds that every move is clamped to. A down decides
 * whether the gesture resizes or drags, each move applies the finger's change since the last event
 * within those bounds, and any other action ends the gesture. onDraw darkens everything outside
 * the rectangle and outlines it.
 */
package com.iot.industry.view.crowindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image with a rectangle on it that the user drags over the image (from its inside) or
 * resizes (from its lower right corner); the rectangle stays within the image's area.
 */
public class CropImageView extends ImageView {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final RectF mCropRect = new RectF();
    /**
     * 32 dp, used both as how near the lower right corner a down must land to resize and as the
     * smallest width and height a resize leaves.
     */
    private final float mCornerSize;
    /**
     * Position of the previous event, updated after every event so that each move applies only the
     * change since the one before.
     */
    private float mLastX;
    private float mLastY;
    private boolean mResizing;
    private boolean mDragging;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCornerSize = 32 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(0xffffc107);
        mShadePaint.setColor(0x88000000);
    }

    /**
     * The area the rectangle may cover: the view without its padding.
     */
    public RectF getCropBgRect() {
        return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    public RectF getCropRect() {
        return new RectF(mCropRect);
    }

    public void setCropRect(RectF rect) {
        mCropRect.set(rect);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resizing takes priority: a down near the corner, even inside the rectangle,
                // resizes instead of dragging.
                mResizing = Math.abs(x - mCropRect.right) < mCornerSize && Math.abs(y - mCropRect.bottom) < mCornerSize;
                mDragging = !mResizing && mCropRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                RectF bg = getCropBgRect();
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (mResizing) {
                    // Only the right and bottom edges move, while the left and top stay put. Each
                    // moving edge is kept between the minimum size and the bound.
                    mCropRect.right = Math.max(mCropRect.left + mCornerSize, Math.min(bg.right, mCropRect.right + dx));
                    mCropRect.bottom = Math.max(mCropRect.top + mCornerSize, Math.min(bg.bottom, mCropRect.bottom + dy));
                } else if (mDragging) {
                    // The delta is clamped rather than the rectangle, so the size never changes
                    // while dragging. Example: bounds right 500, rectangle right 480, finger moves
                    // 50 right; dx becomes min(20, 50) = 20 and the rectangle stops at the edge.
                    dx = Math.max(bg.left - mCropRect.left, Math.min(bg.right - mCropRect.right, dx));
                    dy = Math.max(bg.top - mCropRect.top, Math.min(bg.bottom - mCropRect.bottom, dy));
                    mCropRect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end the gesture; later moves change nothing
                // until the next down.
                mResizing = false;
                mDragging = false;
                break;
        }
        mLastX = x;
        mLastY = y;
        // Always true, so the view receives the whole gesture even when the down missed the
        // rectangle.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty rectangle, as before setCropRect is first called, shows the image without shade
        // or frame.
        if (mCropRect.isEmpty()) {
            return;
        }
        // Four bands around the rectangle cover the full view including its padding: above, below,
        // and then left and right between its top and bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
    }
}
