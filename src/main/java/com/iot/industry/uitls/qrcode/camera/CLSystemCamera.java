/*
 * Runs the device camera through the shared CLCameraManager and shows its preview through a
 * CLCameraRender attached to a TextureView. setUpCamera must run first to set the preview size.
 * setUpRender reads that size and starts the camera only once the TextureView's surface is
 * available. Each frame lands in one reused buffer and goes, with its size and rotation, to the
 * CLCameraDataCallback.
 */
package com.iot.industry.uitls.qrcode.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.iot.industry.uitls.qrcode.camera.tools.CLCameraLog;
import com.iot.industry.uitls.qrcode.camera.tools.CLCameraManager;
import com.iot.industry.uitls.qrcode.render.extra.CLTextureViewGLRenderCallback;
import com.iot.industry.uitls.qrcode.render.textureRender.CLCameraRender;

public class CLSystemCamera extends CLCameraPresenter {
	 private final String TAG = "CLSystemCamera";

	private byte[] previewBuffer;

	protected int mCameraRotation = 0;

	private CLCameraRender mRender;

	public CLSystemCamera(Context context, CLCameraDataCallback cameraInit) {
		super(context, cameraInit);
	}

	@Override
	public void onResume() {
		if (mRender != null) {
			mRender.onResume();
		}
	}

	@Override
	public void onPause() {
		// Closes the camera before pausing the render. onResume here only resumes the render and
		// does not reopen the camera itself.
		CLCameraManager.sharedCameraManager().closeCamera();
		if (mRender != null) {
			mRender.onPause();
		}
	}

	@Override
	public void onDestroy() {
		if (mRender != null) {
			mRender.halt();
		}
	}

	@Override
	public void disableCamera(boolean disable) {
		if (disable) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		CLCameraManager.sharedCameraManager().getCameraInstance()
				.stopPreview();
		if (mRender != null) {
			mRender.halt();
		}
	}

	@Override
	public void startPreview() {
		
	}
	
	
	private int face = Camera.CameraInfo.CAMERA_FACING_BACK;

	@Override
	public void switchCameraToFace(int faceType) {
		face = faceType;
		CLCameraManager.sharedCameraManager().swapCameraFacingTo(face);
		// Needs setUpRender to have run, since it restarts the preview on the render's surface
		// texture.
		startCameraPreview(mRender.getSurfaceTexture());
	}

	@Override
	public void closeCamera() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		CLCameraManager.sharedCameraManager().closeCamera();
	}

	@Override
	public void setUpCamera() {
		try {
			CLCameraManager.sharedCameraManager().setExpectedPreviewSize(
					DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
			CLCameraManager.sharedCameraManager().config(null);
		} catch (Exception e) {
			e.printStackTrace();
			CLCameraLog.trace(TAG, "init inter camera error!");
		}
	}

	@Override
	public void setUpRender(TextureView videoView) {
		// Reads the size set by setUpCamera, so that call must come first.
		final Camera.Size cameraSize = CLCameraManager.sharedCameraManager()
				.getCameraPreviewSize();
		this.mRender = new CLCameraRender(mContext, cameraSize,
				new CLTextureViewGLRenderCallback() {

					@Override
					public void onSurfaceTextureAvailable(
							SurfaceTexture surface, int width, int height) {
						CLCameraLog.trace(TAG, "setUpCameraView : width: "
								+ width + ", height : " + height);
						startCameraPreview(surface);
					}
				});
		this.mRender.start();
		// The render becomes the TextureView's listener and calls back with the surface once it is
		// available, which starts the camera preview.
		videoView.setSurfaceTextureListener(mRender);
	}

	private AutoFocusManager autoFocusManager;

	private void startCameraPreview(SurfaceTexture surface) {
		try {
			final Camera.Size previewSize = CLCameraManager.sharedCameraManager()
					.getCameraPreviewSize();
			Camera camera = CLCameraManager.sharedCameraManager()
					.getCameraInstance();
			// For example, a 1280x720 preview in a 12-bit format such as NV21 needs 921600*12/8 =
			// 1382400 bytes.
			int mPreviewSizeInBytes = Math.round((previewSize.width * previewSize.height * 1.0f)
					* ImageFormat.getBitsPerPixel(camera.getParameters()
							.getPreviewFormat()) / 8.0f);
			previewBuffer = new byte[mPreviewSizeInBytes];

			Camera.CameraInfo info = CLCameraManager.sharedCameraManager()
					.getCameraInfo();
			// CLCameraDecodeManager returns 1 here, so degree is not 2 on that path.
			int degree = mCallback.onPreviewOrientation();
			CLCameraLog.trace(TAG, "origin orientation : " + info.orientation);
			if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
				// Front camera: orientation 270 gives (270-90+360)%360 = 180, and mirroring is on
				// only when degree is 2.
				mCameraRotation = (info.orientation - 90 + 360) % 360;
				mRender.mirrorEffect = 2 == degree;
			} else {
				int extraDegree = 2 == degree ? 90 : 270;
				// Back camera: orientation 90 with degree 1 adds 270, giving (90+270+360)%360 = 0.
				mCameraRotation = (info.orientation + extraDegree + 360) % 360;
				mRender.mirrorEffect = true;
			}

			CLCameraLog.trace(TAG, "final orientation : " + mCameraRotation);
			// With the default of 180 this replaces the value computed above. Setting the static
			// to 0 keeps the computed value.
			if (DEFAULT_CAMERA_ROTATION != 0) {
				mCameraRotation = DEFAULT_CAMERA_ROTATION;
			}

			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(previewSize.width, previewSize.height);

			camera.setParameters(parameters);
			camera.addCallbackBuffer(previewBuffer);
			camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (camera == null) {
						return;
					}
					// With setPreviewCallbackWithBuffer, a frame is delivered only into a queued
					// buffer. Re-queuing the single buffer each time keeps frames coming.
					camera.addCallbackBuffer(previewBuffer);
					mCallback.onPreviewFrame(data,
							previewSize.width, previewSize.height,
							mCameraRotation);
				}
			});
			camera.setPreviewTexture(surface);

			// A sensor orientation of 0 is treated as 90 for the render.
			int temp = info.orientation;
			if (temp == 0) {
				temp = 90;
			}
			// With degree 1, orientation 90 gives |270-360| = 90 and orientation 270 gives
			// |450-360| = 90. With degree 2, orientation 90 gives 360.
			int rotationDegrees = 2 == degree ? temp + 270
					: Math.abs((temp + 180) - 360);
			mRender.setOrientation(rotationDegrees);
			camera.startPreview();
			// A new autofocus manager is made on each preview start, and stopPreview and
			// closeCamera stop it and clear the field.
			this.autoFocusManager = new AutoFocusManager(mContext, camera);
		} catch (Exception e) {
			e.printStackTrace();
			CLCameraLog.trace(TAG, "startPlaying error!");
		}

	}

}
