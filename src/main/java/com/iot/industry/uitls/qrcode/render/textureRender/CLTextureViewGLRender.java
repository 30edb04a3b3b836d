/*
 * Runs an OpenGL ES render loop on its own thread for a TextureView whose surface callbacks arrive
 * on the UI thread. Those callbacks store the SurfaceTexture and display size under mLock and
 * notify. run waits for a surface, builds the EGL context and window surface once per surface,
 * calls config and the availability callback, then calls draw on each pass. draw applies pending
 * size changes through onSizeChanged, paces frames about 50 ms apart and swaps buffers when
 * drawDetail returns true. When the system destroys the surface or halt is called, the loop
 * releases EGL and calls onSurfaceTextureWillDestroy; subclasses supply these hooks and share the
 * vertex and texture buffers.
 */
package com.iot.industry.uitls.qrcode.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.TextureView;

import com.iot.industry.uitls.qrcode.render.extra.CLRenderInfo;
import com.iot.industry.uitls.qrcode.render.extra.CLRenderLog;
import com.iot.industry.uitls.qrcode.render.extra.CLTextureViewGLRenderCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

abstract class CLTextureViewGLRender extends Thread
        implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CLTextureViewGLRender";
    private static final float FORCE_FPS = 20f;

    // When true, the TextureView releases the SurfaceTexture; otherwise the
    // renderer thread releases it.
    private static volatile boolean sReleaseInCallback = true;
    protected Object mLock = new Object();        // guards mSurfaceTexture, mDone, mPause, isSizeChanged
    private boolean mDone;
    private boolean mPause;
    protected int mDisplayWidth;
    protected int mDisplayHeight;
    protected boolean isSizeChanged = false;

    // guarded by mLock
    protected SurfaceTexture mSurfaceTexture;
    protected Context mContext;

    private EglCore mEglCore;
    private WindowSurface windowSurface;

    protected static final float[] FULL_COOR_CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f};

    protected static final float[] FULL_COOR_TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};
    /**
     * Buffers read by subclasses when drawing; onSizeChanged, fitOrientation and resetVertex
     * refill or replace them on the renderer thread.
     */
    protected FloatBuffer vertexCoords = allocByteBuffer(FULL_COOR_CUBE);
    protected FloatBuffer textureCoords = allocByteBuffer(FULL_COOR_TEXTURE);

    private CLTextureViewGLRenderCallback mCallback;
    @Keep
    public boolean mirrorEffect = false;
    /**
     * Set by onSurfaceTextureDestroyed so that on its next pass the renderer thread tears down EGL
     * before waiting for a new surface.
     */
    private boolean bSurfaceDestroyedBySystem;
    /**
     * Start time of the previous frame, used by draw for pacing.
     */
    private long mLastTickInNanoSeconds;
    /**
     * Degrees read by resetVertex; 0, 90, 180 and 270 pick a corner order, and any other value
     * keeps the unrotated quad.
     */
    protected int mOrientation = 0;


    public CLTextureViewGLRender(Context context, CLTextureViewGLRenderCallback callback) {
        super("TextureViewGL Renderer");
        mContext = context;
        mCallback = callback;
    }


    public SurfaceTexture getSurfaceTexture() {
        synchronized (mLock) {
            return mSurfaceTexture;
        }
    }


    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    @Override
    public void run() {
        boolean mbPause;
        SurfaceTexture localSurfaceTexture;
        while (true) {
            mbPause = false;
            localSurfaceTexture = null;

            // Latch the SurfaceTexture when it becomes available.  We have to wait for
            // the TextureView to create it.
            synchronized (mLock) {
                // A pause waits for one notify, not until mPause clears, and then marks the pass
                // so the availability callback fires again.
                if (mPause) {
                    try {
                        mLock.wait();
                        mbPause = true;
                    } catch (InterruptedException ie) {
                        // shouldn't happen
                        throw new RuntimeException(ie);    // not expected
                    }
                }

                // Releases the EGL objects tied to the destroyed surface; with null, no
                // SurfaceTexture is released here.
                if (bSurfaceDestroyedBySystem) {
                    resetSurface(null);
                    bSurfaceDestroyedBySystem = false;
                }

                // Copies the surface into a local while still holding the lock, and sleeps until a
                // surface exists or halt is called.
                while (!mDone && (localSurfaceTexture = mSurfaceTexture) == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ie) {
                        throw new RuntimeException(ie);    // not expected
                    }
                }

                // halt wins even if a surface is present: EGL is torn down and the loop ends,
                // which ends the thread.
                if (mDone) {
                    localSurfaceTexture = null;
                    resetSurface(localSurfaceTexture);
                    break;
                }

                // EGL is built only when none exists, so a resize or resume reuses the same
                // context and window surface; config runs with that context current.
                if (mEglCore == null) {
                    mEglCore = new EglCore(null, 2);
                    windowSurface = new WindowSurface(mEglCore, localSurfaceTexture);
                    windowSurface.makeCurrent();

                    config();

                    // Forces the availability callback after a fresh EGL setup as well as after a
                    // pause.
                    mbPause = true;
                }

                if (mbPause) {
                    if (mCallback != null) {
                        mCallback.onSurfaceTextureAvailable(mSurfaceTexture, mDisplayWidth, mDisplayHeight);
                    }
                }
            }

            // Drawing runs outside the lock so UI-thread callbacks are not blocked during a frame.
            draw(windowSurface);
        }
        CLRenderLog.trace(TAG,"Renderer thread exiting");
    }

    /**
     * The EGL surface and context are released before onSurfaceTextureWillDestroy runs, and the
     * SurfaceTexture is released here only when the TextureView is not releasing it.
     */
    private void resetSurface(SurfaceTexture localSurfaceTexture) {
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }

        onSurfaceTextureWillDestroy(localSurfaceTexture);

        if (!sReleaseInCallback) {
            CLRenderLog.trace(TAG,"Releasing SurfaceTexture in renderer thread");
            if (localSurfaceTexture != null) {
                localSurfaceTexture.release();
            }
        }
    }

    private void draw(WindowSurface window) {

        synchronized (mLock) {
            if (mSurfaceTexture == null) {
                return;
            }
        }

        // Applies a size or orientation change flagged by the UI callbacks or setOrientation
        // before drawing.
        if (isSizeChanged) {
            onSizeChanged(mDisplayWidth, mDisplayHeight);

            isSizeChanged = false;
        }

        long diff = System.nanoTime() - mLastTickInNanoSeconds;
        // 50 ms between frame starts caps drawing at about 20 frames per second; e.g. if the last
        // frame began 30 ms ago, the thread sleeps 20 ms. The remaining gap is truncated to whole
        // milliseconds.
        long min_diff = 50000000;
        if (diff < min_diff) {
            try {
                Thread.sleep((min_diff - diff) / 1000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mLastTickInNanoSeconds = System.nanoTime();

        // Buffers are swapped only when the subclass reports that it drew.
        if (drawDetail()) {
            window.swapBuffers();
        }
    }

    /**
     * Called on the renderer thread with EGL current whenever isSizeChanged was set.
     */
    protected abstract void onSizeChanged(int displayWidth, int displayHeight);

    protected abstract void config();

    /**
     * Called after EGL has been released; the run loop always passes null.
     */
    protected abstract void onSurfaceTextureWillDestroy(SurfaceTexture localSurfaceTexture);

    protected abstract boolean drawDetail();

    @Keep
    public void onPause() {
        // onPause, onResume and halt each notify mLock so a waiting renderer thread rechecks its
        // state.
        synchronized (mLock) {
            mPause = true;
            mLock.notify();
        }
    }

    @Keep
    public void onResume() {
        synchronized (mLock) {
            mPause = false;
            mLock.notify();
        }
    }

    @Keep
    public void halt() {
        synchronized (mLock) {
            mDone = true;
            mLock.notify();
        }
    }

    @Override   // will be called on UI thread
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        CLRenderLog.trace(TAG,"onSurfaceTextureAvailable(" + width + "x" + height + ")");

        synchronized (mLock) {
            // Storing the surface and setting isSizeChanged wakes the run loop, which builds EGL
            // and computes coordinates on its first draw.
            mSurfaceTexture = st;
            mDisplayWidth = width;
            mDisplayHeight = height;
            isSizeChanged = true;
            mLock.notify();
        }
    }

    @Override   // will be called on UI thread
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        CLRenderLog.trace(TAG,"onSurfaceTextureSizeChanged(" + width + "x" + height + ")");

        synchronized (mLock) {
            mDisplayWidth = width;
            mDisplayHeight = height;
            isSizeChanged = true;
            mLock.notify();
        }
    }

    @Override   // will be called on UI thread
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        CLRenderLog.trace(TAG,"onSurfaceTextureDestroyed");

        synchronized (mLock) {
            // Cleared under the lock so draw stops using it; the renderer thread does the EGL
            // teardown.
            bSurfaceDestroyedBySystem = true;
            mSurfaceTexture = null;
        }

        if (sReleaseInCallback) {
            Log.i(TAG, "Allowing TextureView to release SurfaceTexture");
        }
        // Returning true lets the TextureView release the SurfaceTexture itself; false leaves that
        // to resetSurface.
        return sReleaseInCallback;
    }

    @Override   // will be called on UI thread
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /***
     * Wraps the given floats in a direct, native-order FloatBuffer positioned at 0.
     */
    protected static final FloatBuffer allocByteBuffer(float[] data) {
        FloatBuffer mBuffer;
        mBuffer = ByteBuffer.allocateDirect(data.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        mBuffer.put(data).position(0);
        return mBuffer;
    }

    /***
     * 화면에 보여줄 view 사이즈와 비율이 상이한 경우 이미지의 좌우,상하단을 일부 잘리게 할 경우 계산하는 함수
     */
    protected float[] fillTextureCoordinates(int comDisplayWidth, int comDisplayHeight, int comWidth, int comHeight) {
        float[] textureCoor;

        // Each size is reduced to its aspect ratio by dividing by the greatest common divisor.
        int temp = maxCommonDivisor(comDisplayWidth, comDisplayHeight);
        float comLocalRestoreHeight = comDisplayHeight / (float) temp;
        float comLocalRestoreWidth = comDisplayWidth / (float) temp;

        temp = maxCommonDivisor(comWidth, comHeight);
        float comRemoteRestoreHeight = comHeight / (float) temp;
        float comRemoteRestoreWidth = comWidth / (float) temp;

        // For a portrait frame both ratios are transposed, so afterwards the frame's height is
        // never greater than its width.
        if (comRemoteRestoreHeight > comRemoteRestoreWidth) {
            float extra;
            extra = comLocalRestoreHeight;
            comLocalRestoreHeight = comLocalRestoreWidth;
            comLocalRestoreWidth = extra;
            extra = comRemoteRestoreHeight;
            comRemoteRestoreHeight = comRemoteRestoreWidth;
            comRemoteRestoreWidth = extra;
        }

        // Worked case: display 1920x1080 gives 16:9 and frame 640x480 gives 4:3; extraScale is
        // 3/9, adjustWidth 12 is below 16 so extraScale becomes 0.25, giving fillW 0 and fillH
        // 0.125, so 12.5% is cropped from top and bottom.
        float extraScale = comRemoteRestoreHeight / comLocalRestoreHeight;// scale to make the height of remote and local equal
        float adjustWidth = comRemoteRestoreWidth / extraScale;
        if (adjustWidth < comLocalRestoreWidth) {
            extraScale *= adjustWidth / comLocalRestoreWidth;
        }
        float adjustHeight = comLocalRestoreHeight * extraScale;

        float fillW = Math.abs((comLocalRestoreWidth * extraScale - comRemoteRestoreWidth) / 2 / comRemoteRestoreWidth);
        float fillH = Math.abs((adjustHeight - comRemoteRestoreHeight) / 2 / comRemoteRestoreHeight);

        CLRenderLog.trace(TAG,"comDisplayWidth : " + comDisplayWidth + " --- comDisplayHeight :" + comDisplayHeight);
        CLRenderLog.trace(TAG,"comWidth : " + comWidth + " --- comHeight :" + comHeight);
        CLRenderLog.trace(TAG,"dx : " + fillW + " --- dy :" + fillH);

        // The values trim fillW from left and right and fillH from top and bottom of the texture,
        // in the A, D, B, C order that CLTextureMatrix reads.
        textureCoor = new float[]{fillW, fillH,//A
                1 - fillW, fillH,//D
                fillW, 1 - fillH,//B
                1 - fillW, 1 - fillH};//C

        return textureCoor;
    }

    /**
     * Euclid's algorithm after an XOR swap puts the larger value in m; e.g. 1920 and 1080 give
     * remainders 840, 240, 120, 0 and return 120. Any zero argument throws ArithmeticException
     * from m % 0.
     */
    protected int maxCommonDivisor(int m, int n) {
        CLRenderLog.trace(TAG,"m :" + m + " -- n : " + n);
        if (m < n) {
            n ^= m;
            m ^= n;
            n ^= m;
        }

        int v = m % n;

        if (v == 0) {
            return n;
        }

        return maxCommonDivisor(n, v);
    }

    /**
     * Builds T(0.5)·S·T(-0.5), so u maps to 0.5 + scaleX·(u - 0.5): with mirror false, u 0 becomes
     * 1 and the image flips horizontally; with mirror true the matrix stays identity.
     */
    protected void applyMatrix(float[] matrix, boolean mirror) {
        float scaleX = mirror ? 1.0f : -1.0f;
        Matrix.translateM(matrix, 0, .5f, .5f, 0);
        Matrix.scaleM(matrix, 0, scaleX, 1.f, 1.0f);
        Matrix.translateM(matrix, 0, -.5f, -.5f, 0);
    }

    /**
     * Returns false and changes nothing unless the info exists and reports an orientation change.
     */
    protected boolean fitOrientation(int displayWidth, int displayHeight, CLRenderInfo orientationInfo) {
        if (orientationInfo == null) {
            return false;
        }

        if (!orientationInfo.isOrientationChanged()) {
            return false;
        }

        int temp = maxCommonDivisor(displayWidth, displayHeight);
        float scaleW = displayWidth / (float) temp;
        float scaleH = displayHeight / (float) temp;

        // One axis of the quad keeps extent 1 and the other is stretched by the squared display
        // ratio; e.g. a 16:9 display with localOrientation not 2 gets a y extent of (16/9)^2,
        // about 3.16.
        float fillScaleH = -1f;
        float fillScaleW = -1f;
        if (2 == orientationInfo.localOrientation) {
            fillScaleW = (float) -Math.pow((scaleH * 1.f / scaleW), 2);
        } else {
            fillScaleH = (float) -Math.pow((scaleW * 1.f / scaleH), 2);
        }

        // resetVertex
        float[] vertex = new float[]{fillScaleW, fillScaleH,
                Math.abs(fillScaleW), fillScaleH,
                fillScaleW, Math.abs(fillScaleH),
                Math.abs(fillScaleW), Math.abs(fillScaleH)};
        CLRenderMatrix renderMatrix = new CLRenderMatrix(vertex);
        vertex = renderMatrix.getMatrix();
        vertexCoords = renderMatrix.toBuffer(vertex);

        //resetTextureBuffer
        float[] texCoords = {-1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f};

        // Overwrites all eight placeholder values with the current texture coordinates, read from
        // the buffer's current position.
        textureCoords.get(texCoords, 0, texCoords.length);

        CLTextureMatrix matrix = new CLTextureMatrix(texCoords);
        // Turns the corners by orientationInfo.rotation in quarter steps and replaces
        // textureCoords with a new buffer.
        matrix.applyRotate(orientationInfo.isOrientationChanged() ? orientationInfo.rotation : 0);
        textureCoords = matrix.toBuffer();

        return true;
    }

    /**
     * Each case lists the same four corners in a turned order, moving the vertex paired with
     * texture corner (0,0); at 90 it lands at (-1,1).
     */
    protected void resetVertex() {
        float[] vertex = new float[]{-1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f};

        switch (mOrientation) {
            case 0:
                vertex = new float[]{-1.0f, -1.0f,
                        1.0f, -1.0f,
                        -1.0f, 1.0f,
                        1.0f, 1.0f};
                break;
            case 90:
                vertex = new float[]{-1.0f, 1.0f,
                        -1.0f, -1.0f,
                        1.0f, 1.0f,
                        1.0f, -1.0f};
                break;
            case 180:
                vertex = new float[]{1.0f, 1.0f,
                        -1.0f, 1.0f,
                        1.0f, -1.0f,
                        -1.0f, -1.0f};
                break;
            case 270:
                vertex = new float[]{1.0f, -1.0f,
                        1.0f, 1.0f,
                        -1.0f, -1.0f,
                        -1.0f, 1.0f};
                break;
            default:
        }

        vertexCoords = allocByteBuffer(vertex);
    }

    @Keep
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        // Makes the next draw call onSizeChanged, which rebuilds the vertices from mOrientation.
        isSizeChanged = true;
    }
}
