/*
 * Draws a translucent circle filling the smaller side of the view and a blue knob, and moves the
 * knob with the finger. A down calls onStart; the down and every move then go to moveKnob, which
 * clamps the knob, redraws it and maps its offset from the centre to a Direction. The listener
 * hears a direction only when it differs from the last one reported. Up or cancel puts the knob
 * back in the centre and calls onFinish.
 */
package com.iot.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Joystick for pan/tilt: a knob dragged inside a round pad. While it is held the listener hears
 * the start, each change of direction (the knob near the middle is the centre) and the release.
 */
public class RockerView extends View {

    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Knob centre in view pixels, set to the view centre on every size change and on release.
     */
    private float mKnobX;
    private float mKnobY;
    /**
     * Last direction reported; moveKnob compares against it so that many moves within one
     * direction call the listener once.
     */
    private Direction mDirection = Direction.DIRECTION_CENTER;
    private OnShakeListener mListener;

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_CENTER
    }

    /**
     * How the pad is cut into directions.
     */
    public enum DirectionMode {
        /** Four directions, each a quarter of the pad centred on an axis. */
        DIRECTION_4_ROTATE_45
    }

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAreaPaint.setColor(0x33000000);
        mKnobPaint.setColor(0xFF3A8EF6);
    }

    /**
     * @param directionMode how to cut the pad; DIRECTION_4_ROTATE_45 is the one way there is
     */
    public void setOnShakeListener(DirectionMode directionMode, OnShakeListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mKnobX = w / 2f;
        mKnobY = h / 2f;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dimmed to 40% while disabled; onTouchEvent then returns false, so touches pass on.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mAreaPaint);
        // The knob radius is a third of the pad radius, and its centre is held at most two thirds
        // out, so its edge reaches at most the pad edge.
        canvas.drawCircle(mKnobX, mKnobY, radius / 3, mKnobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStart();
                }
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mKnobX = getWidth() / 2f;
                mKnobY = getHeight() / 2f;
                // Reset without calling direction(), so onFinish alone marks the release and the
                // next press starts from the centre.
                mDirection = Direction.DIRECTION_CENTER;
                invalidate();
                if (mListener != null) {
                    mListener.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double dx = x - cx;
        double dy = y - cy;
        // The distance is measured before clamping, so the dead-zone test below uses the finger's
        // real offset.
        double distance = Math.hypot(dx, dy);
        // the knob stays inside the pad
        double limit = radius * 2 / 3;
        if (distance > limit) {
            dx = dx * limit / distance;
            dy = dy * limit / distance;
        }
        mKnobX = (float) (cx + dx);
        mKnobY = (float) (cy + dy);
        invalidate();

        // Example on a 300 by 300 view: radius 150, limit 100, dead zone 50. A touch at (150, 30)
        // gives dx 0, dy -120 and distance 120, so dy is scaled to -100; atan2 gives -90 degrees,
        // plus 360 is 270, so the direction is UP. A touch at (250, 150) gives distance 100, which
        // is not scaled, and angle 0, so RIGHT.
        Direction direction;
        // Inside a third of the radius counts as the centre, so moving back there reports
        // DIRECTION_CENTER.
        if (distance < radius / 3) {
            direction = Direction.DIRECTION_CENTER;
        } else {
            // angle clockwise from the right, the screen's y axis pointing down
            double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
            // Each direction covers 90 degrees centred on its axis. The boundary angles 45, 135,
            // 225 and 315 go to DOWN, LEFT, UP and RIGHT respectively.
            if (angle >= 315 || angle < 45) {
                direction = Direction.DIRECTION_RIGHT;
            } else if (angle < 135) {
                direction = Direction.DIRECTION_DOWN;
            } else if (angle < 225) {
                direction = Direction.DIRECTION_LEFT;
            } else {
                direction = Direction.DIRECTION_UP;
            }
        }
        if (direction != mDirection) {
            mDirection = direction;
            if (mListener != null) {
                mListener.direction(direction);
            }
        }
    }
}
