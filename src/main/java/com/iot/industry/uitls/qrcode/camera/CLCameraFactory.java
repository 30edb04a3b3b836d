/*
 * Initializes the shared CLCameraManager, enables camera swapping, and returns a new
 * CLSystemCamera that reports frames to the given callback.
 */
package com.iot.industry.uitls.qrcode.camera;

import android.content.Context;

import com.iot.industry.uitls.qrcode.camera.tools.CLCameraManager;

public class CLCameraFactory {

	public static CLCameraPresenter bindCamera(Context mContext,
			CLCameraPresenter.CLCameraDataCallback dataCallback) {
		CLCameraManager.init(mContext);
		CLCameraManager.sharedCameraManager().setSwapAble(true);
		return new CLSystemCamera(mContext, dataCallback);
	}

}
