/*
 * Fragment that turns size changes of its layout into calls to two overridable hooks, one for when
 * the soft keyboard is shown and one for when it is hidden. OnResize compares the new height with
 * the old one, sorts the change as shrinking or growing and posts the result as a message to a
 * WeakHandler. The handler's callback then calls hideAreaForSoftInput or
 * showAreaWhenSoftInputHide. onAttach also picks up the host as an OnFragmentInteractionListener
 * when it implements that interface.
 */
package com.privivel.delegate.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.logger.Logger;
import com.iot.common.util.WeakHandler;

public class BaseResizeFragment extends BaseFragment implements ResizeConstraintLayout.OnResizeListener {
	/**
	 * This field hides the mActivity inherited from BaseFragment. It is filled in
	 * onAttach(Context) and cleared in onDetach, and OnResize reads it.
	 */
	public Activity mActivity;
	private WeakHandler mHandler;
	private static final int LAYOUTRESIZELARGER = 1;
	private static final int LAYOUTRESIZESMALLER = 2;
	private static final int Msg_LayoutResized = 3;
	public OnFragmentInteractionListener mInteractionListener;

	public BaseResizeFragment() {
		mHandler = new WeakHandler(callback);
	}

	/**
	 * Ignores any message other than Msg_LayoutResized. Only LAYOUTRESIZELARGER counts as the
	 * keyboard closing, so every other arg1 is treated as the keyboard opening.
	 */
	private Handler.Callback callback = (Message msg) -> {
		if (msg.what == Msg_LayoutResized) {
			if (msg.arg1 == LAYOUTRESIZELARGER) {
				showAreaWhenSoftInputHide();
			} else {
				hideAreaForSoftInput();
			}
		}
		return false;
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the context is not an Activity.
		mActivity = (Activity) context;
		if (context instanceof OnFragmentInteractionListener) {
			mInteractionListener = (OnFragmentInteractionListener) context;
		} else {
			Logger.e(context.toString() + "don't implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// An old height of zero means this is the first layout pass, so there is no earlier size
		// to compare with.
		if (oldh == 0) {
			return;
		}

		Rect rect = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		Resources resources = mActivity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		//get the height of navigation_bar , if exists.
		int statusHeight = resources.getDimensionPixelSize(resourceId);
		int type;
		// A shrink counts as the keyboard opening only if the height lost is larger than both the
		// status bar height (rect.top) and the navigation bar height. For example, with oldh 1920,
		// h 1100, status bar 72 and navigation bar 144, the 820 lost is larger than both, so the
		// result is SMALLER. Any growth, or a smaller shrink, gives LARGER.
		if (h < oldh && (oldh - h) > statusBarHeight && (oldh - h) > statusHeight) {
			type = LAYOUTRESIZESMALLER;
		} else {
			type = LAYOUTRESIZELARGER;
		}
		Message msg = new Message();
		msg.what = Msg_LayoutResized;
		msg.arg1 = type;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		// Drops the activity reference so the fragment does not keep the detached activity.
		mActivity = null;
		super.onDetach();
	}

	public void showAreaWhenSoftInputHide(){}
	public void hideAreaForSoftInput(){}
}
