/*
 * Pull-to-refresh header that wraps an inflated layout whose height is driven from outside,
 * starting at zero height. setState swaps a static progress view for an animated one and picks the
 * hint text, while setVisibleHeight and getVisibleHeight let the owning list stretch, shrink and
 * read the header during a pull.
 */
package com.iot.industry.view.camera.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.industry.R;

public class CameraListHeaderView extends LinearLayout {

	private View mContainer;
	private View mProgressBarNoAnim;
	private View mProgressBarWithAnim;
	private TextView mRefreshTips;
	
	/**
	 * Refresh states for setState; any other value still toggles the progress views but leaves the
	 * hint text unchanged.
	 */
	public static final int RefreshStatus_Normal = 0; 
	public static final int RefreshStatus_Ready = 1; 
	public static final int RefreshStatus_Refreshing = 2;  

	@SuppressWarnings("unused")
	private int mState = RefreshStatus_Normal;

	public CameraListHeaderView(Context context) {
		super(context);
		initViews(context);
	}

	public CameraListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Zero height keeps the header hidden until a pull sets a height through setVisibleHeight.
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		
		mContainer = LayoutInflater.from(context).inflate(R.layout.camera_list_header, null);
		addView(mContainer,p);
		
		mProgressBarNoAnim = (View) mContainer.findViewById(R.id.camera_list_header_pb_loading1);
		mProgressBarWithAnim = (View) mContainer.findViewById(R.id.camera_list_header_pb_loading2);
		mRefreshTips = (TextView) mContainer.findViewById(R.id.camera_list_header_tv_loading_tips);
	}

	public void setState(int state) {
		// A call with the current state returns early, so moves within one state cause no view
		// updates.
		if (state == mState){
			return;
		}

		if (state == RefreshStatus_Refreshing) { // 显示进度
			mProgressBarNoAnim.setVisibility(View.GONE);
			mProgressBarWithAnim.setVisibility(View.VISIBLE);
		}else{
			mProgressBarNoAnim.setVisibility(View.VISIBLE);
			mProgressBarWithAnim.setVisibility(View.GONE);
		}

		switch (state) {
		case RefreshStatus_Normal:
			mRefreshTips.setText(R.string.homepage_scroll_refresh);
			break;
		case RefreshStatus_Ready:
			mRefreshTips.setText(R.string.homepage_release_refresh);
			break;
		case RefreshStatus_Refreshing:
			mRefreshTips.setText(R.string.homepage_refreshing);
			break;
		default:
			break;
		}
		mState = state;
	}

	public int getState(){
		return mState;
	}
	
	public void setVisibleHeight(int height) {
		// Negative heights clamp to zero, because -1 and -2 are the layout values for match-parent
		// and wrap-content.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// Reports the laid-out height, which shows a new setVisibleHeight value only after the
		// next layout pass.
		return mContainer.getHeight();
	}

}
