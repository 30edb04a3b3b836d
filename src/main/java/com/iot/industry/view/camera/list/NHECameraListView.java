/*
 * Pull-to-refresh list built on a drag-sortable list, with a CameraListHeaderView as its header.
 * While no item is dragged, downward moves at the top of the list stretch the header. On release
 * the header either starts a refresh, calling the CameraListListener, or collapses. Height changes
 * after release run through a Scroller that computeScroll applies frame by frame. A refresh stays
 * pending until stopRefresh is called, which lets the header shrink back.
 */
package com.iot.industry.view.camera.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.iot.common.ap.EncryptPreference;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.view.camera.drag.DragSortListView;

public class NHECameraListView extends DragSortListView implements AbsListView.OnScrollListener {

	/**
	 * The header height on release must reach this fraction of mHeaderViewHeight to start a
	 * refresh.
	 */
	private static final float RefreshThresholdRatio = 1.0f;
	/**
	 * Finger travel is divided by this, so a 60 px move grows the header by 50 px.
	 */
	private static final float OffsetRatio = 1.2f;
	private static final int ScrollDownDuration = 400;
	
	/**
	 * -1 means no tracked touch; the next event then records its own Y as the start.
	 */
	private float mLastY = -1;
	private Scroller mScroller; 
	private OnScrollListener mScrollListener; 
	private Context mContext;
	private EncryptPreference preferences;
	private ImageView iv_large;
	private ImageView iv_small;
	private CameraListListener mCameraListListener;
	public static final int CameraListType_Small = 0;
	public static final int CameraListType_Large = 1;
	private int mCameraListType = -1;
	
	private CameraListHeaderView mHeaderView;
	private int mHeaderViewHeight; 
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing; 
	private boolean mPullOnHold;
	
	public NHECameraListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context.getApplicationContext();
		initViews();
	}

	private void initViews() {
		// Registers this view as the base class's scroll listener; the setOnScrollListener
		// override only stores an outside listener, which the callbacks forward to.
		super.setOnScrollListener(this);
		mScroller = new Scroller(mContext, new DecelerateInterpolator());
	
		mHeaderView = new CameraListHeaderView(mContext);
		addHeaderView(mHeaderView);
		// Trigger height of 70 dp, e.g. 140 px at a density of 2.
		mHeaderViewHeight = (int) (ScreenUtils.getDeviceDensity(mContext)*70);
		
		iv_large = (ImageView)mHeaderView.findViewById(R.id.camera_list_header_iv_large);
		iv_large.setVisibility(View.GONE);
		iv_small = (ImageView)mHeaderView.findViewById(R.id.camera_list_header_iv_small);
		iv_small.setVisibility(View.GONE);
	}

	public int getCameraListType(){
		return this.mCameraListType;
	}
	
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0)
			return; 

		// refreshing 
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}

		// if i am on hold ,
		if(mPullOnHold){
			mScroller.startScroll(0, height, 0, mHeaderViewHeight - height,ScrollDownDuration);
			invalidate();
			return;
		}

		int finalHeight = 0; // default: scroll back to dismiss header.

		// A refreshing header pulled past the trigger height settles back to it, e.g. from 200 px
		// to 140 px by a -60 px scroll over 400 ms; otherwise it collapses to zero and the hint
		// resets to Normal.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		} else {
			mHeaderView.setState(CameraListHeaderView.RefreshStatus_Normal);
		}
		mScroller.startScroll(0, height, 0, finalHeight - height,ScrollDownDuration);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// During an item drag the drag-sort base handles the gesture and the header is left alone.
		if (isDragging()) {
			return super.onTouchEvent(ev);
		}
		
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
                
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Only at the top of the list, and only when pulling down or when the header is
				// already open, so an upward move shrinks an open header first.
				if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OffsetRatio);
				}
				break;
			default:
				// Any action other than down or move ends the gesture: the tracked Y resets and
				// the header's final size is decided.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (mHeaderView.getVisibleHeight() >= RefreshThresholdRatio * mHeaderViewHeight) {
						mPullOnHold = false;
						if (mEnablePullRefresh && !mPullRefreshing) {
							mPullRefreshing = true;
							mHeaderView.setState(CameraListHeaderView.RefreshStatus_Refreshing);
                            if (mCameraListListener != null) {
                            	mCameraListListener.onRefreshStart();
                            }
						}
					} else if (mHeaderView.getVisibleHeight() >= mHeaderViewHeight) {
						if(!mPullRefreshing){
							mPullOnHold = true;
						}
					} else {
						mPullOnHold = false;
					}
					resetHeaderHeight();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// The Scroller's current Y is the header height; postInvalidate asks for another frame
		// until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());

		// While idle, the hint flips between Ready and Normal as the header crosses the trigger
		// height.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight * RefreshThresholdRatio) {
				mHeaderView.setState(CameraListHeaderView.RefreshStatus_Ready);
			} else {
				mHeaderView.setState(CameraListHeaderView.RefreshStatus_Normal);
			}
		}
		// Keeps the list pinned to its first row while the header height changes.
		setSelection(0); 
	}
	
	public static interface CameraListListener {
        void onRefreshStart();
    }
	
	public void setCameraListListener(CameraListListener l) {
		this.mCameraListListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override   
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
    public boolean performClick() {
        return super.performClick();
    }

}
