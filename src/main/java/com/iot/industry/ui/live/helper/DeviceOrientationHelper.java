/*
 * Switches the activity between portrait and sensor-driven landscape as the device is physically
 * turned, while a manual toggle holds its chosen side until the device is actually rotated to
 * match it. setOrientation records the chosen side, sets mClick and clears that side's flag.
 * onOrientationChanged then ignores readings that contradict the click until the device reaches
 * the clicked side, after which automatic switching resumes. Readings change nothing while system
 * auto-rotate is off.
 */
package com.iot.industry.ui.live.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.iot.common.logger.Logger;

public class DeviceOrientationHelper extends OrientationEventListener {

	private Activity mActivity;

	private boolean  mClick    = false;
	private boolean  mLand     = false;

	/**
	 * mClickLand and mClickPort become false while a manual landscape or portrait click is waiting
	 * for the device to reach that side.
	 */
	private boolean mClickLand = true;
	private boolean mClickPort = true;

	public DeviceOrientationHelper(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	public void enable() {
		super.enable();
	}

	public void disable() {
		super.disable();
	}

	/**
	 * 点击了切换按钮，设置方向，并记录该方向
	 * @param land true：横屏；false:竖屏
	 */
	public void setOrientation(boolean land) {
		Logger.i("setOrientation island : " + land);
		mClick = true;
		mLand  = land;
		if(land) {
			// SENSOR_LANDSCAPE lets the sensor choose either landscape side, whereas portrait is
			// fixed.
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			mClickLand = false;
		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mClickPort = false;
		}
	}

	public boolean isLand() {
		return mLand;
	}

	public void onOrientationChanged(int rotation) {

		Logger.i("onOrientationChanged rotation : " + rotation + " mClick : " + mClick + " mClickLand : " + mClickLand + " island : " + isLand());

        // Defaults to 1, so if the auto-rotate setting cannot be read, auto-rotate is treated as
        // on.
        int screenRotation = 1;
		try {
			screenRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (final Exception ignored) {
		}

		// A value of 0 means system auto-rotate is off, so sensor readings never override the
		// current orientation.
		if (screenRotation == 0) {
			return;
		}

		// This is the near-upright band, 0–30 or 330–359 degrees. An unknown reading of -1 (device
		// flat) matches no band, nor do 31–59, 121–229 or 311–329, so those readings leave all
		// state unchanged.
		if((rotation >= 0 && rotation <= 30) || rotation >= 330) {
			if(mClick) {
				// After a landscape click, portrait readings are ignored until a landscape reading
				// arrives and sets mClickLand back to true.
				if(isLand() && !mClickLand) {
					return;
				}
				mClickPort = true;
				mClick     = false;
			} else {
				if(isLand()) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mClick = false;
					mLand  = false;
				}
			}
		} else if((rotation>=230)&&(rotation <= 310)) {
			// This is the 230–310 degree band, handled the same way as 60–120 below: both count as
			// landscape.
			if(mClick) {
				if(!isLand() && !mClickPort) {
					return;
				}
				mClickLand = true;
				mClick     = false;
			} else {
				if(!isLand()) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					mClick = false;
					mLand  = true;
				}
			}
		} else if((rotation >= 60) && (rotation <= 120)) {
			if(mClick) {
				if(!isLand() && !mClickPort) {
					return;
				}
				mClickLand = true;
				mClick     = false;
			} else {
				if(!isLand()) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					mClick = false;
					mLand  = true;
				}
			}
		}
	}
}
