/*
 * Connects a camera back end to ZXing decoding. Camera frames go to one shared PreviewCallback,
 * which is handed to the CaptureActivityHandler built on each startScan along with the caller's
 * ScanQrcodeCallback. startScan replaces any earlier handler, builds and configures a new camera,
 * attaches the render, then sends the handler its first message. Lifecycle calls go to the camera
 * once it exists.
 */
package com.iot.industry.uitls.qrcode.camera.tools;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;

import com.iot.industry.uitls.qrcode.ScanQrcodeCallback;
import com.iot.industry.uitls.qrcode.camera.CLCameraFactory;
import com.iot.industry.uitls.qrcode.camera.CLCameraPresenter;
import com.iot.industry.uitls.qrcode.decoding.PreviewCallback;
import com.iot.industry.uitls.qrcode.utils.CaptureActivityHandler;

public class CLCameraDecodeManager {

	private final String TAG = "CLCameraDecodeManager";

	private CLCameraPresenter mCamera;
	private PreviewCallback mPreviewCallback;
	private CaptureActivityHandler handler;
	
	private Context mContext;
	
	public CLCameraDecodeManager(Context context){
		mContext = context;
		mPreviewCallback = new PreviewCallback();
	}

	public void startScan(TextureView textureView,
			final ScanQrcodeCallback callback) {

		// Stops the earlier scan's handler before a new one is created around the same
		// PreviewCallback.
		if (this.handler != null) {
			handler.quitSynchronously();
			handler = null;
			Log.d(TAG, "release handler end!");
		}
		this.handler = new CaptureActivityHandler(callback,
				mPreviewCallback, 512);

		this.setupCamera();
		this.mCamera.setUpRender(textureView);
		this.mCamera.startPreview();

		if (this.handler != null) {
			// Sends what 0, equal to QRCodeUtils.COMMAND_RESTART_PREVIEW, with no object.
			Message m = Message.obtain(this.handler, 0, null);
			m.sendToTarget();
		}
	}

	public void setupCamera(){
		// Binds a new presenter on every call. Each frame's orientation is dropped when it is
		// forwarded to PreviewCallback, and a fixed orientation of 1 is reported.
		this.mCamera = CLCameraFactory.bindCamera(mContext,
				new CLCameraPresenter.CLCameraDataCallback() {
					@Override
					public void onPreviewFrame(byte[] data, int width,
							int height, int orientation) {
						mPreviewCallback.onPreviewFrame(data, width, height);
					}

					@Override
					public int onPreviewOrientation() {
						return 1;
					}
				});
		this.mCamera.setUpCamera();
	}
	
	
	public void onResume() {
		if (this.mCamera != null) {
			this.mCamera.onResume();
		}
	}

	public void onPause() {
		if (this.mCamera != null) {
			this.mCamera.onPause();
		}
	}

	public void onDestroy() {
		// The handler is quit before the camera is destroyed.
		if (this.handler != null) {
			handler.quitSynchronously();
			handler = null;
			Log.d(TAG, "release handler end!");
		}
		if (this.mCamera != null) {
			this.mCamera.onDestroy();
		}
	}

}
