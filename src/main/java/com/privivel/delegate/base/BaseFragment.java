/*
 * Base fragment that keeps the host activity and its application context from onAttach, and
 * subscribes to two event sources for its whole lifetime. It registers with NetworkManager in
 * onCreate and with the default EventBus in onStart, and leaves both in onDestroy. Subclasses
 * react by overriding the empty onNetworkStatusChanged and onMessageEvent. The public keyDown and
 * newIntent methods let the host activity forward key presses and intents to the protected hooks.
 */
package com.privivel.delegate.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.privivel.delegate.network.NetworkManager;
import com.iot.common.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements NetworkManager.INetworkStatusListener{

	public Context mContext;
	public Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("savedInstanceState: "+savedInstanceState);
		NetworkManager.addListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again after every stop, but unregistering only happens in onDestroy, so
		// this check stops EventBus from being asked to register the same object twice, which it
		// rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		NetworkManager.removeListener(this);
	}

	public String getFragmentTag() {
		return null;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returns the subclass hook's answer, so by default a key press is reported as not consumed
	 * (false).
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	protected void onNewIntent(Intent intent){ }

	public void newIntent(Intent intent){ onNewIntent(intent); }

	@Override
	public void onNetworkStatusChanged(boolean isAvail) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) { }

	public static class MessageEvent {

	}
}
