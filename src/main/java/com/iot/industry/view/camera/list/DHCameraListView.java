/*
 * A list with a pull-to-refresh header. While the first row is visible, onTouchEvent tracks finger
 * movement and grows the header through moveHeader. On release it decides whether to start a
 * refresh and calls resetHeader, whose Scroller computeScroll reads each frame to animate the
 * header height. A refresh stays active, with the header held at headerHeight, until the owner
 * calls finishRefresh.
 */
package com.iot.industry.view.camera.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.iot.industry.R;
import com.iot.industry.utils.KeyboardUtils;
import com.iot.industry.module.camera.CameraItemCache;
import com.iot.industry.view.camera.base.BaseCameraListView;

public class DHCameraListView extends BaseCameraListView implements AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this, so a 60 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RATIO = 1.2f;

    private static final float MIN_RATIO = 1.0f;
    private static final int SCROLL_DURATION = 400;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;

    private AbsListView.OnScrollListener scrollListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private boolean refreshEnabled = true;
    private CameraListHeaderView headerView;
    private ImageView largeImage, smallImage;
    private int headerHeight;
    private boolean refreshing;
    private boolean holdAtHeader;
    /**
     * -1 marks that no previous touch Y is known; the next event sets it before any delta is
     * computed.
     */
    private float lastY = -1;
    private OnRefreshListener refreshListener;
    private Scroller scroller;
    private Context appContext;
    private int cameraListType = -1;
    private CameraItemCache itemCache;

    public int getCameraListType() {
        return cameraListType;
    }

    public DHCameraListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        appContext = context.getApplicationContext();

        initView();
    }

    private void initView() {

        // Registers with the superclass directly because the override below only stores an outside
        // listener; without this the forwarding callbacks would never run.
        super.setOnScrollListener(this);

        scroller = new Scroller(appContext, new DecelerateInterpolator());

        headerView = new CameraListHeaderView(appContext);

        addHeaderView(headerView);

        // The trigger height is 70 times the density value, e.g. 210 px at density 3.
        headerHeight = (int) (KeyboardUtils.getDensity(appContext) * 70);

        largeImage = headerView.findViewById(R.id.camera_list_header_iv_large);
        largeImage.setVisibility(GONE);

        smallImage = headerView.findViewById(R.id.camera_list_header_iv_small);
        smallImage.setVisibility(GONE);
    }

    /**
     * Clearing the flag first makes resetHeader collapse the header to 0 and reset its state
     * instead of holding it at headerHeight.
     */
    public void finishRefresh() {
        if (refreshing == true) {
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * Animates the header towards its resting height over SCROLL_DURATION. A hidden header is left
     * alone, and a refreshing header at or below headerHeight stays put. Otherwise it goes to
     * headerHeight when held or still refreshing, else to 0. Example: refreshing at 300 with
     * headerHeight 210 scrolls by -90.
     */
    private void resetHeader() {
        int height = headerView.getVisibleHeight();

        if (height == 0) {
            return;
        }
        if (refreshing == true && height <= headerHeight) {
            return;
        }

        if (holdAtHeader) {
            scroller.startScroll(0, height, 0, headerHeight - height, SCROLL_DURATION);
            invalidate();
            return;
        }
        int finalHeight = 0;
        if (refreshing == true && height > headerHeight) {
            finalHeight = headerHeight;
        } else {
            headerView.setState(STATE_NORMAL);
        }
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (isPullDisabled()) {
            return super.onTouchEvent(ev);
        }

        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header reacts only while the first row is on screen and starts opening only
                // on a downward drag; once open it follows drags in both directions.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    moveHeader(deltaY / OFFSET_RATIO);
                }
                break;
            // Any other action, such as up or cancel, ends the gesture: lastY is reset and, at the
            // top, the release height decides between refresh and collapse.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (headerView.getVisibleHeight() >= headerHeight * MIN_RATIO) {
                        holdAtHeader = false;
                        if (refreshEnabled == true && refreshing == false) {
                            refreshing = true;
                            // 刷新中
                            headerView.setState(2);
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    } else if (headerView.getVisibleHeight() >= headerHeight) {
                        if (refreshing == false) {
                            holdAtHeader = true;
                        }
                    } else {
                        holdAtHeader = false;
                    }
                    resetHeader();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its current Y into the header height and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
            headerView.setVisibleHeight(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    private void moveHeader(float deltaY) {
        headerView.setVisibleHeight((int) deltaY + headerView.getVisibleHeight());
        if (refreshEnabled == true && refreshing == false) {
            if (headerView.getVisibleHeight() > headerHeight * MIN_RATIO) {
                headerView.setState(STATE_READY);
            } else {
                headerView.setState(STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row while the header is dragged.
        setSelection(0);
    }

    public void setCameraListListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Stores the caller's listener rather than replacing this view's own registration; the two
     * callbacks below forward to it when set.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
