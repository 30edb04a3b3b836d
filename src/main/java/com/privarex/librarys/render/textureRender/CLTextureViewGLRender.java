/*
 * Runs a dedicated render thread that draws into a TextureView's SurfaceTexture through EGL, and
 * leaves the drawing itself to subclass hooks. The TextureView listener callbacks store the
 * surface and size under lock and notify. The run loop waits for a surface, builds the EGL context
 * on the first pass, then calls drawFrame about every 50 ms. Pause, resume, halt and surface loss
 * are flags guarded by the same lock, and EGL teardown happens in releaseResources, which only the
 * run loop calls. Helpers build cropped texture coordinates, a mirror matrix and rotated or
 * stretched quads in the protected buffers.
 */
package com.privarex.librarys.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.TextureView;

import com.privarex.librarys.render.common.EffectParams;
import com.privarex.librarys.render.common.FrameCallback;
import com.privarex.librarys.render.common.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

abstract class CLTextureViewGLRender extends Thread implements TextureView.SurfaceTextureListener {
    private static final String TAG = "CLTextureViewGLRender";

    // Allow TextureView to take ownership of the SurfaceTexture and release it on
    // our behalf.
    private static volatile boolean allowTextureRelease = true;
    private static final float ratioLimit = 20.0f;
    /**
     * Clip-space corners in the order bottom-left, bottom-right, top-left, top-right;
     * TEXTURE_COORDS lists the matching texture corners in the same order, so index i of one pairs
     * with index i of the other.
     */
    protected static final float VERTEX_COORDS[] = new float[] { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
    protected static final float TEXTURE_COORDS[] = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

    /**
     * Written only under lock; null makes run wait and drawFrame return early.
     */
    protected SurfaceTexture surfaceTexture;

    /**
     * Created on the render thread when a surface arrives and nulled by releaseResources, so null
     * tells run to build a new context.
     */
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private FrameCallback frameCallback;
    private boolean halted;
    private boolean paused;
    private boolean surfaceDestroyed;
    private long lastFrameTime;

    protected Context context;
    protected Object lock = new Object();
    protected int width;
    protected int height;
    /**
     * Set on size or orientation change; the next drawFrame calls onSizeChanged and clears it.
     */
    protected boolean dirty = false;
    @Keep
    public boolean mirrorEffect = false;

    protected FloatBuffer vertexBuffer = createFloatBuffer(VERTEX_COORDS);
    protected FloatBuffer textureBuffer = createFloatBuffer(TEXTURE_COORDS);
    /**
     * Degrees; applyOrientation handles 90, 180 and 270 and treats any other value as 0.
     */
    protected int orientation = 0;

    /**
     * Create the renderer thread. The thread will not start processing frames
     * until <code>start()</code> is invoked.
     */
    public CLTextureViewGLRender(Context context, FrameCallback frameCallback) {
        super("TextureViewGL Renderer");
        this.context = context;
        this.frameCallback = frameCallback;
    }

    /**
     * Returns the current SurfaceTexture, or null if none is available.
     */
    public SurfaceTexture getSurfaceTexture() {
        synchronized (lock) {
            return surfaceTexture;
        }
    }

    /**
     * Returns the current width of the surface texture.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the current height of the surface texture.
     */
    public int getHeight() {
        return height;
    }

    @Override
    public void run() {
        while (true) {
            boolean surfaceCreated = false;

            synchronized (lock) {
                // Pause if we must
                if (paused) {
                    // Marks this pass so frameCallback fires after the pause. Only one wait is
                    // made: the next notify on lock, from resume or any listener callback,
                    // continues the loop.
                    surfaceCreated = true;
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // Interruption while waiting ends the render thread with an unchecked
                        // exception.
                        throw new RuntimeException(e);
                    }
                }

                // If the surface was destroyed, release the EGL surface and core
                if (surfaceDestroyed) {
                    // The destroy callback already cleared the destroyed texture, so releaseResources
                    // receives null here and never releases the texture itself on this path.
                    releaseResources(null);
                    surfaceDestroyed = false;
                }

                // Wait for new SurfaceTexture
                SurfaceTexture st = null;
                // Loops because pause, resume or a size change can notify while there is still no
                // surface; halt ends the wait even without one.
                while (!halted && ((st = surfaceTexture) == null)) {
                    // If we were given a surface to render on grab it
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }

                // Release objects and exit if we were halted
                if (halted) {
                    // st is the current surface or null; releaseResources releases it itself when
                    // allowTextureRelease is false.
                    releaseResources(st);
                    break;
                } else if (eglCore == null) {
                    // Runs only when eglCore is null, i.e. on the first surface or after a destroy
                    // released EGL; the context is made current before onSurfaceCreated so GL
                    // calls in that hook act on it.
                    eglCore = new EglCore(null, 2);
                    windowSurface = new WindowSurface(eglCore, st);
                    windowSurface.makeCurrent();
                    onSurfaceCreated();
                    surfaceCreated = true;
                }
                // Runs under lock on the render thread, only on a pass that followed a pause or
                // created EGL.
                if (surfaceCreated && frameCallback != null) {
                    frameCallback.onFrame(surfaceTexture, width, height);
                }
            }

            // Called outside lock so listener callbacks are not blocked during the frame wait and
            // buffer swap.
            drawFrame(windowSurface);
        }
        Logger.log(TAG, "Renderer thread exiting");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Window surface is released before the core, and both are nulled so run recreates them for
     * the next surface.
     */
    private void releaseResources(SurfaceTexture texture) {
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        // Runs after EGL is gone; it receives null on the destroy path and the current texture,
        // possibly null, on halt.
        onSurfaceReady(texture);
        if (!allowTextureRelease) {
            Logger.log(TAG, "Releasing SurfaceTexture in renderer thread");
            if (texture != null)
                texture.release();
        }

    }

    /**
     * The parameter shadows the field; run passes the same object.
     */
    private void drawFrame(WindowSurface windowSurface) {
        synchronized (lock) {
            if (surfaceTexture == null)
                return;
        }

        // Keeps onSizeChanged on the render thread, where the EGL context is current.
        if (dirty) {
            onSizeChanged(width, height);
            dirty = false;
        }

        // Limits frames to one per 50 ms. Example: 12 ms since the last frame leaves 38,000,000
        // ns, so it sleeps 38 ms; on the first frame lastFrameTime is 0, elapsed is large and
        // there is no sleep.
        long elapsedTime = System.nanoTime() - lastFrameTime;
        long waitTime = 50000000 - elapsedTime;
        if (waitTime < 0) {
            waitTime = 0;
        }
        if (waitTime > 0) {
            try {
                // Integer division to milliseconds drops any sub-millisecond rest.
                Thread.sleep(waitTime / 1000000);
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and the frame still proceeds.
                e.printStackTrace();
            }
        }
        lastFrameTime = System.nanoTime();
        // When shouldDraw returns false nothing is swapped, but lastFrameTime was already updated
        // so pacing continues.
        if (shouldDraw()) {
            windowSurface.swapBuffers();
        }
    }

    /**
     * Each control method sets its flag under lock and notifies so a waiting run loop sees it at
     * once.
     */
    @Keep
    public void onPause() {
        synchronized (lock) {
            paused = true;
            lock.notify();
        }
    }

    @Keep
    public void onResume() {
        synchronized (lock) {
            paused = false;
            lock.notify();
        }
    }

    @Keep
    public void halt() {
        synchronized (lock) {
            halted = true;
            lock.notify();
        }
    }

    /**
     * Wakes the loop waiting for a surface; dirty makes the first drawn frame call onSizeChanged
     * with this size.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.log(TAG, "onSurfaceTextureAvailable(" + width + "x" + height + ")");
        synchronized (lock) {
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
            dirty = true;
            lock.notify();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Logger.log(TAG, "onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
        synchronized (lock) {
            this.width = width;
            this.height = height;
            dirty = true;
            lock.notify();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Logger.log(TAG, "onSurfaceTextureDestroyed");
        synchronized (lock) {
            // Flags the loss and drops the destroyed texture; the render thread releases EGL on
            // its next pass, because EGL must be torn down on the thread that owns it.
            surfaceDestroyed = true;
            this.surfaceTexture = null;
        }
        if (allowTextureRelease)
            Log.i(TAG, "Allowing TextureView to release SurfaceTexture");
        // True hands release of the texture to TextureView; false leaves it to releaseResources.
        return allowTextureRelease;
    }

    /**
     * Direct, native-order buffer so GL can read the floats in place; 4 bytes per float, so 8
     * coordinates take 32 bytes. Position is reset so reads start at the first value.
     */
    protected static final FloatBuffer createFloatBuffer(float coords[]) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    protected abstract void onSizeChanged(int width, int height);

    protected abstract void onSurfaceReady(SurfaceTexture st);

    protected abstract void onSurfaceCreated();

    protected abstract boolean shouldDraw();

    /**
     * Returns corner-ordered texture coordinates that crop the texture, centered, to the display's
     * aspect ratio. Sizes are reduced to ratios by their gcd, and a portrait texture swaps both
     * ratios so the math runs in landscape. Example: display 1080x1920 gives 9:16, texture
     * 1280x720 gives 16:9; scale = 9/16 = 0.5625, scaledWidth ≈ 28.4 is not below 9, dx =
     * |(9×0.5625 − 16)/32| ≈ 0.342 and dy = 0, so only the middle 32% of the width is sampled.
     */
    protected float[] computeAspectCoords(int comDisplayWidth, int comDisplayHeight, int comWidth, int comHeight) {
        float displayGcd = gcd(comDisplayWidth, comDisplayHeight);
        float displayRatioW = comDisplayWidth / displayGcd;
        float displayRatioH = comDisplayHeight / displayGcd;
        float textureGcd = gcd(comWidth, comHeight);
        float textureRatioW = comWidth / textureGcd;
        float textureRatioH = comHeight / textureGcd;

        // Work with the texture in landscape orientation
        if (textureRatioW < textureRatioH) {
            float radio = displayRatioW;
            displayRatioW = displayRatioH;
            displayRatioH = radio;
            radio = textureRatioW;
            textureRatioW = textureRatioH;
            textureRatioH = radio;
        }

        float scale = textureRatioH / displayRatioH;
        float scaledWidth = textureRatioW / scale;
        // If the scaled texture width falls short of the display width ratio, scale shrinks by
        // that ratio.
        if (scaledWidth < displayRatioW) {
            scale *= scaledWidth / displayRatioW;
        }
        float scaledHeight = displayRatioH * scale;
        // dx and dy are the fractions trimmed from each side; 0 keeps that axis whole.
        float dx = Math.abs((displayRatioW * scale - textureRatioW) / 2f / textureRatioW);
        float dy = Math.abs((scaledHeight - textureRatioH) / 2f / textureRatioH);

        Logger.log(TAG, "comDisplayWidth : " + comDisplayWidth + " --- comDisplayHeight :" + comDisplayHeight);
        Logger.log(TAG, "comWidth : " + comWidth + " --- comHeight :" + comHeight);
        Logger.log(TAG, "dx : " + dx + " --- dy :" + dy);
        float newCoords[] = {
                dx, dy,
                1f - dx, dy,
                dx, 1 - dy,
                1f - dx, 1 - dy,
        };
        return newCoords;
    }

    /**
     * Euclid's algorithm; the XOR triple swap puts the larger value in m. Example gcd(720, 1280):
     * swap to (1280, 720), remainders 560, 160, 80, then 160 % 80 = 0 returns 80, so 1280x720
     * reduces to 16:9. A zero n makes m % n throw ArithmeticException.
     */
    protected int gcd(int m, int n) {
        Logger.log(TAG, "m :" + m + " -- n : " + n);
        if (m < n) {
            int a = m ^ n;
            n = a ^ n;
            m = n ^ a;
        }
        int i = m % n;
        if (i == 0) {
            return n;
        }
        return gcd(n, i);
    }

    /**
     * translateM and scaleM post-multiply, so a point is shifted by −0.5, scaled in x, then
     * shifted back; with anInvertedView false x maps to 1 − x, a flip about the center, and with
     * true the scale is 1 and nothing changes.
     */
    protected void applyMirror(float[] matrix, boolean anInvertedView) {
        float scaleX = anInvertedView ? 1.0f : -1.0f;
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(matrix, 0, scaleX, 1, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }

    /**
     * Null or invalid params return false and leave the buffers alone. Otherwise the quad is
     * stretched by the squared display ratio: mode 2 stretches y by (H/W)², other modes stretch x
     * by (W/H)². Example: 1920x1080 reduces to 16:9 and a non-2 mode gives scaleX = −(16/9)² ≈
     * −3.16, so x spans −3.16 to 3.16 and y −1 to 1.
     */
    protected boolean applyEffect(int comDisplayWidth, int comDisplayHeight, EffectParams params) {
        if (params == null) return false;
        if (!params.isValid()) return false;
        float scaleX = -1;
        float scaleY;
        float divisor = gcd(comDisplayWidth, comDisplayHeight);
        float displayRatioW = comDisplayWidth / divisor;
        float displayRatioH = comDisplayHeight / divisor;
        int mode = params.mode;
        if (2 == mode) {
            scaleY = (float) (-Math.pow(displayRatioH * 1.0f / displayRatioW, 2.0f));
        } else {
            scaleX = (float) -Math.pow(displayRatioW * 1.0f / displayRatioH, 2.0f);
            scaleY = -1;
        }
        float newCoords[] = {
                scaleX, scaleY,
                Math.abs(scaleX), scaleY,
                scaleX, Math.abs(scaleY),
                Math.abs(scaleX), Math.abs(scaleY)
        };
        PositionBuffer pb = new PositionBuffer(newCoords);
        float[] vertices = pb.getVertices();
        vertexBuffer = pb.toFloatBuffer(vertices);

        // The relative get copies 8 floats from textureBuffer and advances its position; the clone
        // only supplies an array of that length.
        float[] textureVertices = VERTEX_COORDS.clone();
        textureBuffer.get(textureVertices, 0, textureVertices.length);
        TexCoordBuffer tb = new TexCoordBuffer(textureVertices);
        int textureUnit = params.isValid() ? params.textureUnit : 0;
        tb.setTextureUnit(textureUnit);
        textureBuffer = tb.build();
        return true;
    }

    /**
     * Rebuilds the vertex quad with each corner (x, y) mapped to (y, −x) for 90, (−x, −y) for 180
     * and (−y, x) for 270; other values keep the unrotated quad.
     */
    protected void applyOrientation() {
        float[] newTextureVertices = VERTEX_COORDS.clone();
        switch (orientation) {
            case 90:
                newTextureVertices = new float[]{
                        -1, 1,
                        -1, -1,
                        1, 1,
                        1, -1
                };
                break;
            case 270:
                newTextureVertices = new float[]{
                        1, -1,
                        1, 1,
                        -1, -1,
                        -1, 1
                };
                break;
            case 180:
                newTextureVertices = new float[]{
                        1, 1,
                        -1, 1,
                        1, -1,
                        -1, -1
                };
                break;
            default:
                break;
        }
        vertexBuffer = createFloatBuffer(newTextureVertices);
    }

    @Keep
    public void setOrientation(int orientation) {
        // Written without lock; dirty makes the next drawFrame call onSizeChanged.
        this.orientation = orientation;
        dirty = true;
    }
}
