/*
 * Base for camera back ends. It keeps the context and a frame callback that subclasses call with
 * each preview frame, and it declares the lifecycle the caller drives: set up camera, set up
 * render, preview, pause, resume and destroy.
 */
package com.iot.industry.uitls.qrcode.camera;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.TextureView;

public abstract class CLCameraPresenter {
	protected Context mContext;
	protected CLCameraDataCallback mCallback;

	@Keep
	public interface CLCameraDataCallback {
		/**
		 * Receives raw preview bytes with the preview size and the rotation that the camera
		 * computed.
		 */
		void onPreviewFrame(final byte[] data, final int width,
				final int height, int orientation);

		int onPreviewOrientation();
	}

	/**
	 * Mutable statics shared by every instance. CLSystemCamera requests width by height, and a
	 * non-zero rotation here replaces the one it computes.
	 */
	public static int DEFAULT_PREVIEW_HEIGHT = 720;
	public static int DEFAULT_PREVIEW_WIDTH = 1280;
	public static int DEFAULT_CAMERA_ROTATION = 180;

	public CLCameraPresenter(Context context, CLCameraDataCallback cameraCallback) {
		this.mContext = context;
		this.mCallback = cameraCallback;
	}

	public abstract void setUpCamera();

	public abstract void stopPreview();

	public abstract void startPreview();

	public abstract void closeCamera();

	public abstract void switchCameraToFace(int facing);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void setUpRender(TextureView videoView);

	public abstract void disableCamera(boolean disable);

}
