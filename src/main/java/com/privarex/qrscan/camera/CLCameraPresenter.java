package com.privarex.qrscan.camera;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.TextureView;

public abstract class CLCameraPresenter {
    /**
     * Public and non-final, so any caller can change these defaults for every presenter.
     */
    public static int PREVIEW_WIDTH = 1280;
    public static int PREVIEW_HEIGHT = 720;
    public static int DEFAULT_ANGLE = 180;

    protected Context context;
    protected CLCameraDataCallback dataCallback;

    public CLCameraPresenter(Context context, CLCameraDataCallback dataCallback) {
        this.context = context;
        this.dataCallback = dataCallback;
    }

    /**
     * Start previewing
     */
    public abstract void startPreview();

    /**
     * Set camera rotation angle
     * @param degree rotation angle
     */
    public abstract void setDisplayOrientation(int degree);

    /**
     * Bind TextureView widget
     */
    public abstract void bindTextureView(TextureView textureView);

    /**
     * Turn on/off flash mode
     * @param on true for turning on, false for turning off
     */
    public abstract void setFlashOn(boolean on);

    /**
     * Stop preview and unbinding.
     */
    public abstract void stopPreview();

    /**
     * release resources
     */
    public abstract void release();

    public abstract void pausePreview();

    public abstract void resumePreview();

    public abstract void openCamera();

    public abstract void switchCamera();

    @Keep
    public interface CLCameraDataCallback {
        /**
         * Called with raw preview bytes plus size and orientation so the consumer can decode
         * frames without querying the camera.
         */
        void onPreviewFrame(byte[] data, int width, int height, int orientation);
        /**
         * The presenter asks the consumer for the rotation to apply to preview frames.
         */
        int onPreviewOrientation();
    }
}
