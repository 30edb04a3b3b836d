/*
 * Shows frames pushed through fillData on the renderer thread that the base class runs. fillData,
 * from any caller thread, queues one task per frame. drawDetail runs the oldest task once per
 * frame, first dropping the oldest extras beyond mBufferSize, and that task uploads non-YUV pixels
 * into mOutPutTexture and records the frame size and render info. A change of size or info sets
 * dataSizeChanged, so the next drawDetail rebuilds texture and vertex coordinates before drawing
 * the texture through a CLVideoComposeFilter. When the surface goes away, the texture, the filter
 * and pending tasks are dropped and the listener is told.
 */
package com.iot.industry.uitls.qrcode.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.support.annotation.Keep;

import com.iot.industry.uitls.qrcode.render.extra.CLRenderInfo;
import com.iot.industry.uitls.qrcode.render.extra.CLTextureViewGLRenderCallback;
import com.iot.industry.uitls.qrcode.render.thirdparty.Utils.OpenGlUtils;

import java.nio.ByteBuffer;
import java.util.Vector;

public class CLSimpleRender extends CLTextureViewGLRender {

    private final String TAG = "CLSimpleRender";
    /**
     * Id of the last uploaded texture; -1 marks that none exists yet or it was deleted.
     */
    private int mOutPutTexture = -1;

    private CLVideoComposeFilter mOutputVideoFilter;
    private CLRenderInfo mInfo = null;
    /**
     * Set by onPause and cleared by onResume; while set, fillData discards frames instead of
     * queuing them.
     */
    private boolean bDropData = false;
    /**
     * Set by a queued frame task when frame size or render info differs; drawDetail consumes it
     * once and clears it.
     */
    private boolean dataSizeChanged = false;
    private int mReturnWidth;
    private int mReturnHeight;
    /**
     * Pending frame tasks, appended by fillData and consumed from index 0 by drawDetail on the
     * renderer thread.
     */
    private Vector<Runnable> mRunOnDraw;
    private OnCLSimpleRenderListener mOnCLSimpleRenderListener;
    /**
     * Largest queue length drawDetail keeps; with this default the queue is never trimmed.
     */
    private int mBufferSize = Integer.MAX_VALUE;

    @Keep
    public interface OnCLSimpleRenderListener {
        void onSurfaceTextureDestroy();
    }

    public CLSimpleRender(Context context, CLTextureViewGLRenderCallback callback) {
        super(context, callback);
        mRunOnDraw = new Vector<Runnable>();
    }

    @Keep
    public void setBufferSize(int size){mBufferSize = size;}

    @Keep
    public void setOnCLSimpleRenderListener(OnCLSimpleRenderListener listener) {
        mOnCLSimpleRenderListener = listener;
    }

    @Override
    protected void config() {
        mOutputVideoFilter = new CLVideoComposeFilter(mContext);
        mOutputVideoFilter.init();
    }

    @Override
    protected void onSurfaceTextureWillDestroy(SurfaceTexture surfaceTexture) {
        // Deletes only a texture that was created; resetting to -1 means the next upload starts
        // without an old id.
        if(mOutPutTexture != -1){
            int[] textures = new int[1];
            textures[0] = mOutPutTexture;
            GLES30.glDeleteTextures(1, textures, 0);
            mOutPutTexture = -1;
        }

        if(mOutputVideoFilter != null){
            mOutputVideoFilter.destroy();
            mOutputVideoFilter = null;
        }

        // Queued frames are discarded so none of them run against the next surface.
        mRunOnDraw.clear();

        if(mOnCLSimpleRenderListener != null) {
            mOnCLSimpleRenderListener.onSurfaceTextureDestroy();
        }
    }

    @Override
    protected void onSizeChanged(int displayWidth, int displayHeight) {
        // Until a frame has arrived (mReturnWidth still 0) the whole texture is shown.
        float[] textureCoor = FULL_COOR_TEXTURE;

        if (0 != mReturnWidth) {
            if (null == mInfo || 1 != mInfo.localOrientation) {
                textureCoor = fillTextureCoordinates(displayWidth, displayHeight, mReturnWidth, mReturnHeight);
            } else {
                // With localOrientation 1, display width and height are passed swapped when
                // orientation changed or remoteOrientation is 1, and remoteOrientation 1 also
                // turns the corners by three quarter steps.
                if (mInfo.isOrientationChanged() || 1 == mInfo.remoteOrientation) {
                    textureCoor = fillTextureCoordinates(displayHeight, displayWidth, mReturnWidth, mReturnHeight);
                }

                if (1 == mInfo.remoteOrientation) {
                    CLTextureMatrix matrix = new CLTextureMatrix(textureCoor);
                    matrix.applyRotate(270);
                    textureCoor = matrix.toMatrix();
                }
            }
        }
        // Overwrites the shared buffer in place and rewinds it so the filter reads from the first
        // float.
        textureCoords.clear();
        textureCoords.put(textureCoor);
        textureCoords.position(0);

        resetVertex();

        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
    }

    @Override
    protected boolean drawDetail() {
        // Only one queued frame is applied per draw; e.g. with mBufferSize 3 and 5 queued, the two
        // oldest are removed, one is run, and 2 remain.
        int size = mRunOnDraw.size();
        if (size>0) {
            if (size > mBufferSize) {
                int remove= size - mBufferSize;
                for (int i=0;i<remove;i++)
                    mRunOnDraw.remove(0);
            }
            Runnable r = mRunOnDraw.get(0);
            r.run();
            mRunOnDraw.remove(0);
        }

        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Coordinates are rebuilt after the frame task ran, so they use the new mReturnWidth,
        // mReturnHeight and mInfo.
        if (dataSizeChanged) {
            onSizeChanged(mDisplayWidth, mDisplayHeight);
            fitOrientation(mDisplayWidth, mDisplayHeight, mInfo);
            dataSizeChanged = false;
        }

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Starts from identity so only the mirror transform from applyMatrix reaches the filter.
        applyMatrix(matrix, mirrorEffect);

        mOutputVideoFilter.setTextureTransformMatrix(matrix);
        // Draws to framebuffer 0, the window surface that draw swaps afterwards.
        GLES20.glBindFramebuffer(36160, 0);
        mOutputVideoFilter.onDrawFrame(mOutPutTexture, vertexCoords, textureCoords);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        bDropData = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        bDropData = false;
    }

    public void fillData(final byte[] pdata, final boolean isYUV, final int width, final int height, final CLRenderInfo info) {    //mRunOnDraw에 아무데이터 들어오는 부분.

        if (bDropData)
            return;

        mRunOnDraw.add(new Runnable() {
            @Override
            public void run() {
                // True when this frame's dimensions differ from the last; a first frame of
                // non-zero size always counts, since mReturnWidth starts at 0.
                boolean isFrequentlySizeChanged = false;
                if (mReturnWidth != width || mReturnHeight != height) {
                    dataSizeChanged = true;
                    isFrequentlySizeChanged = true;
                }
                mReturnWidth = width;
                mReturnHeight = height;

                // Info changes trigger a rebuild only after some info was already stored; the
                // first non-null info does not.
                if (null != mInfo && !mInfo.equals(info)) {
                    dataSizeChanged = true;
                }
                mInfo = info;
                if (!isYUV) {
                    // On a size change -1 is passed in place of the current texture id;
                    // loadTexture's result becomes the texture that drawDetail draws.
                    int sendMode = isFrequentlySizeChanged? -1 :mOutPutTexture;
                    mOutPutTexture = OpenGlUtils.loadTexture(ByteBuffer.wrap(pdata), width, height, sendMode);
                }
            }
        });
    }
}
