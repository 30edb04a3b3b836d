/*
 * Holds a process-wide instance, created by init and returned by sharedCameraManager, which gives
 * null until init has run. The camera opens lazily through config or any getter, using the first
 * camera whose facing matches mFacing. closeCamera releases it, and the next getter reopens it
 * with the same facing and expected size. All camera methods lock on the instance, so opening,
 * swapping and closing from different threads do not interleave.
 */
package com.iot.industry.uitls.qrcode.camera.tools;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The one system camera the code scanner uses: which way it faces, the preview size closest to
 * the expected one, and opening it on demand (again after closeCamera).
 */
public class CLCameraManager {
    private static final String TAG = "CLCameraManager";

    private static CLCameraManager sInstance;

    private Camera mCamera;
    /**
     * Reused for every camera query; after config it describes the opened camera.
     */
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Defaults to false, so swapCameraFacingTo does nothing until setSwapAble(true).
     */
    private boolean mSwapAble;
    private int mExpectedWidth;
    /**
     * Zero until setExpectedPreviewSize; with 0×0 the smallest supported size has the least
     * distance and wins.
     */
    private int mExpectedHeight;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new CLCameraManager();
        }
    }

    public static CLCameraManager sharedCameraManager() {
        return sInstance;
    }

    /**
     * Whether swapCameraFacingTo may change the camera in use.
     */
    public void setSwapAble(boolean swapAble) {
        mSwapAble = swapAble;
    }

    public void setExpectedPreviewSize(int width, int height) {
        mExpectedWidth = width;
        mExpectedHeight = height;
    }

    /**
     * Opens the camera facing the chosen way (the first one if none does) and sets its preview
     * size to the supported one closest to the expected size.
     *
     * @param parameters settings applied after the preview size, or null for none
     */
    public synchronized void config(Camera.Parameters parameters) {
        if (mCamera == null) {
            // Falls back to camera 0 when no camera has the requested facing.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, mCameraInfo);
                if (mCameraInfo.facing == mFacing) {
                    id = i;
                    break;
                }
            }
            // Read again because, after a loop with no match, mCameraInfo holds the last camera
            // checked, not camera 0.
            Camera.getCameraInfo(id, mCameraInfo);
            // Camera.open throws a RuntimeException if the camera is in use or unavailable, and
            // mCamera then stays null.
            mCamera = Camera.open(id);
            CLCameraLog.trace(TAG, "opened camera " + id + ", facing " + mCameraInfo.facing);
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size size = closestSize(params.getSupportedPreviewSizes());
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }
        // Caller parameters go in a second setParameters, so a preview size in them overrides the
        // one chosen here.
        mCamera.setParameters(params);
        if (parameters != null) {
            mCamera.setParameters(parameters);
        }
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Distance is the area difference plus the width and height differences, computed in
            // long. Example for expected 1280×720: 1280×960 gives 307200+0+240 = 307440, 1920×1080
            // gives 1152000+640+360 = 1153000, and 1280×720 gives 0, so an exact match wins.
            long diff = Math.abs((long) s.width * s.height - (long) mExpectedWidth * mExpectedHeight)
                    + Math.abs(s.width - mExpectedWidth) + Math.abs(s.height - mExpectedHeight);
            // Strict < keeps the first of equally close sizes in the camera's list order.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    /**
     * The open camera; a closed one is opened and configured again.
     */
    public synchronized Camera getCameraInstance() {
        if (mCamera == null) {
            config(null);
        }
        return mCamera;
    }

    public synchronized Camera.CameraInfo getCameraInfo() {
        // Called only to make sure the camera is open, so that mCameraInfo describes it.
        getCameraInstance();
        return mCameraInfo;
    }

    public synchronized Camera.Size getCameraPreviewSize() {
        // Reports the size actually set on the camera, which may differ from the expected one or
        // from caller parameters.
        return getCameraInstance().getParameters().getPreviewSize();
    }

    /**
     * Reopens the camera that faces the given way (Camera.CameraInfo.CAMERA_FACING_*); nothing
     * changes unless swapping was allowed.
     */
    public synchronized void swapCameraFacingTo(int facing) {
        // A request for the current facing is ignored, so the camera is not reopened for nothing.
        if (!mSwapAble || facing == mFacing) {
            return;
        }
        mFacing = facing;
        // Closing first makes config open the camera with the new facing; preview is not restarted
        // here, so the caller must start it again.
        closeCamera();
        config(null);
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            // Preview is stopped and the buffer callback cleared before release.
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
