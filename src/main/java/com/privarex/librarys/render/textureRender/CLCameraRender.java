/*
 * Renders camera preview frames that arrive in an external OES texture through a SurfaceTexture.
 * onSurfaceCreated creates that texture, wraps it in a SurfaceTexture that reports new frames to
 * this object, and builds the drawer. onFrameAvailable only raises a flag under lock. shouldDraw
 * consumes that flag on the GL thread, latches the frame and draws it with the SurfaceTexture
 * transform plus mirroring. setOrientation swaps in rotated vertex positions and, for 90 and 270
 * degrees, swaps the frame size, which onSizeChanged then uses to fit the image to the view.
 */
package com.privarex.librarys.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.privarex.librarys.render.common.FrameCallback;
import com.privarex.librarys.render.gles.drawer.CameraTextureDrawer;

import java.nio.FloatBuffer;

public class CLCameraRender extends CLTextureViewGLRender implements SurfaceTexture.OnFrameAvailableListener {

    private final String logTag = "CLCameraRender";

    private int textureId;

    /**
     * Set by onFrameAvailable and read and cleared by shouldDraw, each time while holding lock, so
     * several arrivals before one draw collapse into a single draw.
     */
    private boolean frameAvailable = false;  ///新一帧到来

    private CameraTextureDrawer frameRenderer; ///绘制渲染

    private Camera.Size previewSize; ///预览尺寸

    /**
     * Frame size as seen after rotation; it starts as the preview size and setOrientation swaps it
     * for 90 and 270 degrees.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    /**
     * Vertex positions passed to the drawer; setOrientation replaces this buffer, while
     * onSizeChanged rewrites texCoordBuffer in place.
     */
    private FloatBuffer vertexBuffer2 = createFloatBuffer(VERTEX_COORDS);
    private FloatBuffer texCoordBuffer = createFloatBuffer(TEXTURE_COORDS); /// 顶点buffer - 纹理buffer

    public CLCameraRender(Context context, Camera.Size previewSize, FrameCallback callback) {
        super(context, callback);
        this.previewSize = previewSize;
        frameWidth = this.previewSize.width;
        frameHeight = this.previewSize.height;
    }

    /**
     * 按角度旋转顶点坐标，90°和270°时交换宽高
     * @param degrees 旋转角度
     */
    @Override
    public void setOrientation(int degrees) {
        // The size is reset to the unrotated preview first so repeated calls do not swap twice:
        // for a 640x480 preview, calling with 90 two times still ends at 480x640.
        frameWidth = previewSize.width;
        frameHeight = previewSize.height;

        float[] newCoords;
        boolean indicateTranspose;

        // Each case lists four (x, y) corners in clip space; any angle other than 90, 180 or 270
        // falls to the unrotated layout.
        switch (degrees) {
            case 90: {
                newCoords = new float[]{-1, 1, -1, -1, 1, 1, 1, -1};
                indicateTranspose = true;
                break;
            }
            case 180: {
                newCoords = new float[]{1, 1, -1, 1, 1, -1, -1, -1};
                indicateTranspose = false;
                break;
            }
            case 270: {
                newCoords = new float[]{1, -1, 1, 1, -1, -1, -1, 1};
                indicateTranspose = true;
                break;
            }
            default: {
                newCoords = new float[]{-1, -1, 1, -1, -1, 1, 1, 1};
                indicateTranspose = false;
                break;
            }
        }
        // XOR swap of the two sizes, so 640x480 becomes 480x640 and aspect fitting uses the
        // rotated shape.
        if (indicateTranspose) {
            frameWidth = frameWidth ^ frameHeight;
            frameHeight = frameWidth ^ frameHeight;
            frameWidth = frameWidth ^ frameHeight;
        }

        vertexBuffer2 = createFloatBuffer(newCoords);

        dirty = true;
    }

    @Override
    protected void onSurfaceReady(SurfaceTexture surfaceTexture) {
        // Releases the GL texture and the drawer tied to the surface; a textureId of 0 means no
        // texture was created.
        if (textureId != 0) {
            int textures[] = new int[]{textureId};
            GLES30.glDeleteTextures(1, textures, 0);
        }

        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }
    }

    /**
     * 创建纹理  用来承载 相机输出的图像
     *
     * @return 纹理ID
     */
    int createOesTexture() {
        int[] tex = new int[1];
        int len = tex.length;
        GLES30.glGenTextures(len, tex, 0);

        // Camera frames must be sampled through the external OES target rather than GL_TEXTURE_2D,
        // so the filters and the edge clamping below are set on that target.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);

        /**
         * 缩小 放大 都用线性过滤
         */
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        /**
         * 边缘环绕方式
         */
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    /**
     * 创建一个GLES11Ext.GL_TEXTURE_EXTERNAL_OES纹理用来作为surfacetexture的接收surface
     */
    @Override
    protected void onSurfaceCreated() {
        textureId = createOesTexture();
        // The SurfaceTexture streams each camera frame into textureId; the same id is later passed
        // to the drawer in shouldDraw.
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);

        surfaceTexture.setOnFrameAvailableListener(this); /// 监听

        super.surfaceTexture = surfaceTexture;
        frameRenderer = new CameraTextureDrawer(context);
        frameRenderer.init();
    }

    @Override
    protected void onSizeChanged(int w, int h) {
        // Texture coordinates are refit from the view size against the rotated frame size, then
        // written into the same buffer with its position reset to 0 for the drawer.
        float[] textureCoords = super.computeAspectCoords(w, h, frameWidth, frameHeight);

        texCoordBuffer.clear();
        texCoordBuffer.put(textureCoords);
        texCoordBuffer.position(0);
        GLES30.glViewport(0, 0, w, h);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        /**
         * onFrameAvailable may be called on another thread,
         * so the information is passed to the opengl thread through a synchronized boolean flag
         */
        synchronized (lock) {
            frameAvailable = true;
        }
    }

    @Override
    protected boolean shouldDraw() {
        synchronized (lock) {
            // With no new frame since the last draw, returning false skips the draw and leaves the
            // screen uncleared.
            if (!frameAvailable) {
                return false;
            }
            frameAvailable = false;
        }
        /**
         * clear the buffer
         */
        GLES30.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // 16384 is the value of GL_COLOR_BUFFER_BIT.
        GLES30.glClear(16384);

        /**
         * attach the latest frame to gles environment
         */
        surfaceTexture.updateTexImage();

        float[] matrix = new float[16];
        // updateTexImage must come before getTransformMatrix, because the matrix belongs to the
        // frame just latched; mirroring is then applied on top of it.
        surfaceTexture.getTransformMatrix(matrix);
        applyMirror(matrix, mirrorEffect);

        frameRenderer.setMatrix(matrix);
        frameRenderer.draw(textureId, vertexBuffer2, texCoordBuffer);
        return true;
    }
}
