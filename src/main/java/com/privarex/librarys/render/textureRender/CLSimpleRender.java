/*
 * Draws frames that arrive as byte arrays together with an EffectParams description. queueFrame,
 * called from outside the GL thread, only queues a task. Each shouldDraw runs the oldest queued
 * task, which records the frame size and parameters and uploads the bytes to a texture through
 * YuvTextureUploader; it then redraws that texture with a mirror matrix. A change in size or
 * parameters sets needsReconfigure, so the next draw recomputes texture coordinates and effects
 * first. onSurfaceReady discards the texture, the drawer and any pending tasks, then notifies the
 * listener.
 */
package com.privarex.librarys.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.support.annotation.Keep;

import com.privarex.librarys.render.common.EffectParams;
import com.privarex.librarys.render.common.FrameCallback;
import com.privarex.librarys.render.gles.util.YuvTextureUploader;

import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 处理帧相关的数据
 */
public class CLSimpleRender extends CLTextureViewGLRender {
    private final String logTag = "CLSimpleRender";

    private SimpleFrameDrawer renderer; ///绘制的程序
    private OnCLSimpleRenderListener renderListener;

    private int textureId = -1;
    private int frameWidth;
    private int frameHeight;
    private EffectParams frameInfo = null; ///当前帧

    private boolean paused3 = false;   /// 暂停时不再接收帧

    /**
     * Set by a queued task when the size or parameters change, and cleared by shouldDraw once it
     * has reconfigured.
     */
    private boolean needsReconfigure = false; ///配置数据是否有变化

    /**
     * Stays true until the next actual upload, so a frame queued with IUpdate true after a size
     * change still makes the following upload allocate a new texture.
     */
    private boolean textureSizeStale = false; ///纹理尺寸与当前分辨率不一致

    /**
     * Limit on queued tasks before shouldDraw drops the oldest ones; the default is never
     * exceeded, so nothing is trimmed unless setBufferSize lowers it.
     */
    private int maxQueueSize = Integer.MAX_VALUE; ///最大容量

    private Vector<Runnable> taskQueue = new Vector<>();  ///任务队列

    public CLSimpleRender(Context context, FrameCallback callback) {
        super(context, callback);
    }

    @Keep
    public void setBufferSize(int size) {
        maxQueueSize = size;
    }

    @Keep
    public void setOnCLSimpleRenderListener(OnCLSimpleRenderListener listener) {
        renderListener = listener;
    }

    @Override
    protected void onSurfaceCreated() {
        renderer = new SimpleFrameDrawer(context);
        renderer.init();
    }

    @Override
    protected void onSizeChanged(int w, int h) {
        float[] textureCoords = TEXTURE_COORDS;
        if (frameWidth != 0) { ///视频帧数据来了

            if (frameInfo != null && 1 == frameInfo.kind) {
                // Transposed frames, or frames with flip 1, are fitted with the view width and
                // height swapped; with kind 1 and neither set, the default coordinates remain.
                if (frameInfo.isTransposed() || 1 == frameInfo.flip) { ///转置 便于竖屏显示
                    textureCoords = computeAspectCoords(h, w, frameWidth, frameHeight);
                }
                if (1 == frameInfo.flip) { ///旋转
                    TexCoordBuffer newTextureBuffer = new TexCoordBuffer(textureCoords);
                    newTextureBuffer.rotate(270); ///旋转270°
                    textureCoords = newTextureBuffer.getData();
                }
            } else {
                /**
                 * 普通情况 按宽高比计算
                 */
                textureCoords = computeAspectCoords(w, h, frameWidth, frameHeight);
            }
        }

        textureBuffer.clear();
        textureBuffer.put(textureCoords);
        textureBuffer.position(0);

        applyOrientation();
        // Update viewport.
        GLES30.glViewport(0, 0, width, height);
    }

    @Override
    protected boolean shouldDraw() {
        int sz = taskQueue.size();
        if (sz > 0) {
            // The oldest surplus tasks are dropped first, then one task runs per draw in arrival
            // order: with maxQueueSize 3 and 5 queued, two are dropped and the third oldest runs.
            if (sz > maxQueueSize) {
                for (int n = 0; n < sz - maxQueueSize; n++) {
                    taskQueue.remove(0);
                }
            }
            taskQueue.get(0).run();
            taskQueue.remove(0);
        }

        // Clear the view.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);


        // The task above may have changed size or parameters, so coordinates and effects are
        // rebuilt before this draw uses them.
        if (needsReconfigure) { ///配置随传随改

            onSizeChanged(width, height);

            applyEffect(width, height, frameInfo);
            needsReconfigure = false;
        }

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0); ///初始化
        applyMirror(matrix, mirrorEffect); ///只改变x坐标
        renderer.setMatrix(matrix);

        /**
         * 绘制当前的帧
         */
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);///GL_FRAMEBUFFER绑定到默认的帧
        // Binding framebuffer 0 just above makes the draw go to the default framebuffer; textureId
        // is still -1 if no frame has been uploaded yet.
        renderer.draw(textureId, vertexBuffer, textureBuffer);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused3 = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused3 = false;
    }

    @Override
    protected void onSurfaceReady(SurfaceTexture surfaceTexture) {
        // Deletes the texture and resets its id to -1 so the next upload allocates a new one,
        // releases the drawer, and drops tasks queued for the old surface.
        if (textureId != -1) {
            int textures[] = new int[]{textureId};

            GLES30.glDeleteTextures(1, textures, 0);
            textureId = -1;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        taskQueue.clear();

        if (renderListener != null) {
            renderListener.onSurfaceTextureDestroy();
        }
    }

    /**
     * 上传数据  上传数据和画图分割
     *
     * @param IUpdate  为 true 时不上传纹理
     */
    public void queueFrame(final byte[] data, final boolean IUpdate, final int w, final int h, final EffectParams frameInfo) {
        if (paused3) {
            return;
        }

        taskQueue.add(new Runnable() {
            @Override
            public void run() {
                /**
                 * 是否需要重新配置 matrix
                 */
                boolean sizeChanged;
                // The first frame counts as a size change because frameWidth starts at 0, unless w
                // is also 0.
                if (frameWidth == w && frameHeight == h) {
                    sizeChanged = false;
                } else { ///分辨率，需要更改
                    needsReconfigure = true;
                    sizeChanged = true;
                }

                /**
                 * 更新分辨率大小
                 */
                frameWidth = w;
                frameHeight = h;

                // A parameter change only counts once a previous frameInfo exists; the first frame
                // is reconfigured through the size change instead.
                if (CLSimpleRender.this.frameInfo != null && !CLSimpleRender.this.frameInfo.equals(frameInfo)) {
                    needsReconfigure = true;
                }

                CLSimpleRender.this.frameInfo = frameInfo;

                if (sizeChanged) {
                    textureSizeStale = true;
                }

                // With IUpdate true the existing texture is kept, and only the size and parameters
                // are updated.
                if (!IUpdate) {
                    int reuseId = textureSizeStale ? -1 : textureId;
                    textureId = YuvTextureUploader.upload(ByteBuffer.wrap(data), w, h, reuseId);///YUV Upload 接口
                    textureSizeStale = false;
                }
            }
        });
    }

    @Keep
    public interface OnCLSimpleRenderListener {
        /**
         * surfacetexture destroy
         */
        void onSurfaceTextureDestroy();
    }
}
