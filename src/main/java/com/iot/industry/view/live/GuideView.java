/*
 * Builds, through its Builder, a full-size overlay that is added to the activity's view tree. The
 * overlay draws a shade with a hole over a target and lays a guide picture beside the hole. show()
 * attaches it and registers a global-layout listener. Every layout, its own or anywhere in the
 * tree, reruns placeCustomView, which reads the target's window position, places the picture by
 * hand, rebuilds the hole path and redraws. hide() removes the listener and detaches the view.
 */
package com.iot.industry.view.live;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * First-use hint laid over the screen: a shade with a hole (circle or rounded rectangle) around
 * the target view and a picture (the custom guide view) placed beside the hole in the given
 * direction. Without a target the picture sits in the middle of the shade.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        /** the picture goes above the target */
        TOP,
        /** the picture goes above and left of the target */
        LEFT_TOP,
        /** the picture goes below and left of the target */
        LEFT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    private final Activity mActivity;
    private final Paint mShadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mShade = new Path();
    private final RectF mTarget = new RectF();
    private final int[] mLocation = new int[2];
    private View mTargetView;
    private View mCustomView;
    private Direction mDirection;
    private MyShape mShape = MyShape.CIRCULAR;
    private int mOffsetX;
    private int mOffsetY;
    private int mRadius;
    private boolean mStripStatusBar;
    /**
     * Runs on every global layout of the tree, so the hole and the picture follow the target when
     * it moves or resizes after show().
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::placeCustomView;

    private GuideView(Activity activity) {
        super(activity);
        mActivity = activity;
        // FrameLayout skips onDraw by default, and the shade is drawn there, so drawing is
        // switched on.
        setWillNotDraw(false);
        // the shade takes every touch, so the screen under it does not react
        setClickable(true);
    }

    /**
     * Lays the guide over the activity: over its content, or with setStripStatusBar(false) over
     * the whole window.
     */
    public void show() {
        // Either parent fills its area, and MATCH_PARENT makes the guide cover all of it.
        ViewGroup parent = mStripStatusBar
                ? (ViewGroup) mActivity.findViewById(android.R.id.content)
                : (ViewGroup) mActivity.getWindow().getDecorView();
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void hide() {
        // The listener is removed while the view is still attached, so getViewTreeObserver() gives
        // the same observer that show() used.
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout places the picture by FrameLayout's own rules; placeCustomView then lays
        // it out again at the computed spot.
        placeCustomView();
    }

    /** Finds the target on this view and puts the hole and the picture by it. */
    private void placeCustomView() {
        // Nothing has been laid out yet, so there is nothing to place against.
        if (getWidth() == 0) {
            return;
        }
        // The measured size comes from FrameLayout's measure pass, which needs build() to have
        // added the custom view as a child.
        int width = mCustomView.getMeasuredWidth();
        int height = mCustomView.getMeasuredHeight();
        int x;
        int y;
        if (mTargetView == null) {
            mTarget.setEmpty();
            x = (getWidth() - width) / 2;
            y = (getHeight() - height) / 2;
        } else {
            // Both locations are in window coordinates, and subtracting this view's origin gives
            // the target's box in this view's coordinates. Example: a guide at window (0, 72) and
            // an 80×80 target at (100, 300) give a hole box from 100,228 to 180,308.
            getLocationInWindow(mLocation);
            int originX = mLocation[0];
            int originY = mLocation[1];
            mTargetView.getLocationInWindow(mLocation);
            mTarget.set(mLocation[0] - originX, mLocation[1] - originY,
                    mLocation[0] - originX + mTargetView.getWidth(), mLocation[1] - originY + mTargetView.getHeight());
            // setDirection must be set whenever a target is set. Example: a target box with left
            // 400, top 300 and centerX 500, a 200×100 picture and offsets of 10 give (190, 190)
            // for LEFT_TOP, (190, bottom + 10) for LEFT_BOTTOM and (410, 190) for TOP. offsetX is
            // subtracted in the LEFT cases but added in TOP.
            switch (mDirection) {
                case LEFT_TOP:
                    x = (int) mTarget.left - width - mOffsetX;
                    y = (int) mTarget.top - height - mOffsetY;
                    break;
                case LEFT_BOTTOM:
                    x = (int) mTarget.left - width - mOffsetX;
                    y = (int) mTarget.bottom + mOffsetY;
                    break;
                case TOP:
                default:
                    x = (int) mTarget.centerX() - width / 2 + mOffsetX;
                    y = (int) mTarget.top - height - mOffsetY;
                    break;
            }
        }
        mCustomView.layout(x, y, x + width, y + height);

        mShade.reset();
        // INVERSE_WINDING fills everything outside the path, so the hole stays clear and the rest
        // of the view is shaded. With no target the path is empty and the whole view is shaded.
        mShade.setFillType(Path.FillType.INVERSE_WINDING);
        if (!mTarget.isEmpty()) {
            if (mShape == MyShape.CIRCULAR) {
                // Without a radius the circle takes half the target's longer side: a 120×80 target
                // gives 60.
                float radius = mRadius > 0 ? mRadius : Math.max(mTarget.width(), mTarget.height()) / 2;
                mShade.addCircle(mTarget.centerX(), mTarget.centerY(), radius, Path.Direction.CW);
            } else {
                // An mRadius of 0 gives square corners.
                mShade.addRoundRect(mTarget, mRadius, mRadius, Path.Direction.CW);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // FrameLayout draws its children after onDraw, so the picture sits on top of the shade.
        canvas.drawPath(mShade, mShadePaint);
    }

    /**
     * Sets the fields of one GuideView straight away. build() must be called once, after
     * setCustomGuideView, since it adds that view as the only child.
     */
    public static class Builder {
        private final GuideView mGuideView;

        public Builder(Activity activity) {
            mGuideView = new GuideView(activity);
        }

        public Builder setTargetView(View targetView) {
            mGuideView.mTargetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customView) {
            mGuideView.mCustomView = customView;
            return this;
        }

        public Builder setDirection(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        /** Gap between the hole and the picture, across and down. */
        public Builder setOffset(int offsetX, int offsetY) {
            mGuideView.mOffsetX = offsetX;
            mGuideView.mOffsetY = offsetY;
            return this;
        }

        /** Radius of a round hole, or of the corners of a rectangular one. */
        public Builder setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mShadePaint.setColor(color);
            return this;
        }

        /** true: the guide covers the activity's content only, leaving the status bar clear. */
        public Builder setStripStatusBar(boolean stripStatusBar) {
            mGuideView.mStripStatusBar = stripStatusBar;
            return this;
        }

        public GuideView build() {
            mGuideView.addView(mGuideView.mCustomView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return mGuideView;
        }
    }
}
