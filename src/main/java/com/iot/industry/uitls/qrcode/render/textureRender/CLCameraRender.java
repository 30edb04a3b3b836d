/*
 * Extends CLTextureViewGLRender and overrides its hooks config, onSizeChanged, drawDetail and
 * onSurfaceTextureWillDestroy. The fields they use, mSurfaceTexture, mOrientation, mirrorEffect,
 * textureCoords, vertexCoords, mLock and mContext, come from that base. The camera thread sets a
 * flag under mLock in onFrameAvailable, and drawDetail consumes it on the render thread, so each
 * signalled frame leads to at most one draw.
 */
package com.iot.industry.uitls.qrcode.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.iot.industry.uitls.qrcode.render.extra.CLTextureViewGLRenderCallback;

/**
 * Draws the camera preview into the TextureView: the camera streams into an external OES texture
 * (the SurfaceTexture handed to the callback), and each new frame is drawn cropped to the view's
 * aspect ratio, rotated by setOrientation and mirrored by mirrorEffect.
 */
public class CLCameraRender extends CLTextureViewGLRender implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * -1 marks no texture; onSurfaceTextureWillDestroy checks it so the texture is deleted only
     * once.
     */
    private int mTextureId = -1;
    private SurfaceTexture mCameraTexture;
    private CLVideoComposeFilter mFilter;
    private boolean mFrameAvailable = false;
    /**
     * Fixed at construction and read only by onSizeChanged, so a different preview size needs a
     * new renderer.
     */
    private final Camera.Size mPreviewSize;

    public CLCameraRender(Context context, Camera.Size previewSize, CLTextureViewGLRenderCallback callback) {
        super(context, callback);
        mPreviewSize = previewSize;
    }

    /**
     * Makes the OES texture and the SurfaceTexture over it on the renderer thread; from then on
     * that SurfaceTexture is the one the callback receives.
     */
    @Override
    protected void config() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        mTextureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        // External OES textures allow only linear or nearest filtering and clamp-to-edge wrapping,
        // hence these settings.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mCameraTexture = new SurfaceTexture(mTextureId);
        mCameraTexture.setOnFrameAvailableListener(this);
        mSurfaceTexture = mCameraTexture;

        mFilter = new CLVideoComposeFilter(mContext, true);
        mFilter.init();
    }

    @Override
    protected void onSurfaceTextureWillDestroy(SurfaceTexture localSurfaceTexture) {
        // Texture, filter and SurfaceTexture are each freed and then reset, so a repeated call
        // does nothing.
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
        if (mFilter != null) {
            mFilter.destroy();
            mFilter = null;
        }
        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
    }

    /**
     * At 90 and 270 degrees the frame stands on its side, so its width and height swap for the
     * aspect crop.
     */
    @Override
    protected void onSizeChanged(int displayWidth, int displayHeight) {
        // Example: a 1280×720 preview at mOrientation 90 is cropped as a 720×1280 frame; at 0 or
        // 180 it stays 1280×720.
        boolean transpose = mOrientation % 180 != 0;
        int frameWidth = transpose ? mPreviewSize.height : mPreviewSize.width;
        int frameHeight = transpose ? mPreviewSize.width : mPreviewSize.height;
        float[] textureCoor = fillTextureCoordinates(displayWidth, displayHeight, frameWidth, frameHeight);
        // Clear, put and position(0) refill the shared buffer in place and rewind it, so drawing
        // reads from the first coordinate.
        textureCoords.clear();
        textureCoords.put(textureCoor);
        textureCoords.position(0);

        resetVertex();

        GLES20.glViewport(0, 0, displayWidth, displayHeight);
    }

    /**
     * Draws only when the camera has delivered a new frame since the last draw.
     */
    @Override
    protected boolean drawDetail() {
        synchronized (mLock) {
            if (!mFrameAvailable) {
                // Returns without touching GL when no new frame has arrived.
                return false;
            }
            // The flag is cleared inside the lock before updateTexImage, so a frame signalled
            // during drawing sets it again and gets its own draw rather than being lost.
            mFrameAvailable = false;
        }
        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // updateTexImage must run on the thread whose GL context owns the texture, which is why it
        // is called here and not in onFrameAvailable.
        mCameraTexture.updateTexImage();
        // A new 16-float matrix per frame; getTransformMatrix fills it with the camera texture's
        // transform, and applyMatrix then changes it in place using mirrorEffect.
        float[] matrix = new float[16];
        mCameraTexture.getTransformMatrix(matrix);
        applyMatrix(matrix, mirrorEffect);

        mFilter.setTextureTransformMatrix(matrix);
        mFilter.onDrawFrame(mTextureId, vertexCoords, textureCoords);
        return true;
    }

    @Override   // called on whatever thread the camera delivers on
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mLock) {
            // Only sets the flag; no GL call is made here because this thread has no GL context.
            mFrameAvailable = true;
        }
    }
}
