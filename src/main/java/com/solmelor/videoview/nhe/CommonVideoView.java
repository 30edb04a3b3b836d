/*
 * Shows a player's video fitted into the view, with pinch zoom, drag pan, rotation, optional lens
 * correction and an optional logo, using OpenGL ES 2.0. The player writes frames into
 * mSurfaceTexture, which onSurfaceCreated attaches to an external texture. onDrawFrame takes in
 * the newest frame, builds one matrix from offset, fitted extent and degree, and draws the video
 * quad and then the logo quad with that matrix. Setters run on the UI thread and the renderer on
 * the GL thread; both use the view's lock, and each setter calls requestRender because frames are
 * drawn only on request. Touch pans through moveBy and zooms through SetScaleRatio, and
 * clampOffset limits both.
 */
package com.solmelor.videoview.nhe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.solmelor.videoview.MatrixState2;
import com.solmelor.videoview.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL video view of the player: the player decodes into this view's SurfaceTexture and the view
 * draws the picture fitted to its size, zoomed and panned by touch (pinch and drag), rotated by
 * the video degree, optionally corrected for lens distortion, with an optional logo on top.
 */
public class CommonVideoView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Told when a drag reaches an edge of the zoomed picture (EDGE_LEFT, EDGE_RIGHT, EDGE_TOP or
     * EDGE_BOTTOM).
     */
    public interface IEdgeReachedCallBack {
        /**
         * Runs on the UI thread from moveBy, while the view's lock is held, for every move event
         * that is pushed against a limit.
         */
        void onNotify(int edge);
    }

    /**
     * Each constant names the side of the picture that has come into view, not the direction of
     * the drag.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_TOP = 3;
    public static final int EDGE_BOTTOM = 4;

    /**
     * Places the quad with uMVPMatrix and passes the texture coordinates through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    // Radial correction around the picture centre: uv' = c + d * (1 + k1 r^2 + k2 r^4 + k3 r^6).
    private static final String VIDEO_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "uniform int uUndistort;\n" +
            "uniform vec3 uK;\n" +
            "uniform vec4 uBgColor;\n" +
            "void main() {\n" +
            "    vec2 uv = vTexCoord;\n" +
            "    if (uUndistort == 1) {\n" +
            "        vec2 d = uv - vec2(0.5);\n" +
            "        float r2 = dot(d, d);\n" +
            "        uv = vec2(0.5) + d * (1.0 + uK.x * r2 + uK.y * r2 * r2 + uK.z * r2 * r2 * r2);\n" +
            "        if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {\n" +
            "            gl_FragColor = uBgColor;\n" +
            "            return;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(sTexture, (uSTMatrix * vec4(uv, 0.0, 1.0)).xy);\n" +
            "}\n";

    /**
     * Samples the logo bitmap as it is; onDrawFrame turns on alpha blending so the logo's
     * transparent pixels show the video.
     */
    private static final String LOGO_FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    // Full picture quad as a triangle strip, with texture coordinates (origin bottom left).
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with QUAD vertex by vertex, so u = (x + 1) / 2 and v = (y + 1) / 2; the video shader
     * then maps these through uSTMatrix.
     */
    private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    // Bitmaps are uploaded top row first, so the logo's texture coordinates are flipped.
    private static final float[] LOGO_TEX = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * A single SurfaceTexture serves the whole life of the view; it is detached and attached again
     * whenever the GL context changes.
     */
    private final SurfaceTexture mSurfaceTexture;
    /**
     * Filled each frame from the SurfaceTexture after updateTexImage; only the render thread uses
     * it.
     */
    private final float[] mSTMatrix = new float[16];
    /**
     * Only the render thread uses it: camera and projection are set in onSurfaceCreated, the model
     * matrix in each onDrawFrame.
     */
    private final MatrixState2 mMatrixState = new MatrixState2();
    /**
     * Direct native-order buffers built once, because GL reads vertex data from them on every
     * draw.
     */
    private final FloatBuffer mQuadBuffer = floatBuffer(QUAD);
    private final FloatBuffer mQuadTexBuffer = floatBuffer(QUAD_TEX);
    private final FloatBuffer mLogoTexBuffer = floatBuffer(LOGO_TEX);
    private final ScaleGestureDetector mScaleDetector;

    /**
     * True from attachToGLContext until a detach; onDrawFrame and releaseGL check it so they never
     * touch a detached texture.
     */
    private boolean mTextureAttached;
    /**
     * A program id of 0 means not built or already released, and onDrawFrame then draws only the
     * background.
     */
    private int mVideoProgram;
    private int mLogoProgram;
    private int mVideoTexture;
    private int mLogoTexture;

    /**
     * Sizes in pixels; while any of them is 0, pictureExtent fills the view instead of fitting the
     * aspect.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Kept in 0..359 by setVideoDegree; only 90 and 270 swap width and height when fitting.
     */
    private int mDegree;
    /**
     * Stays between 1 and mMaxScale; it multiplies both fitted half extents.
     */
    private float mScaleRatio = 1.0f;
    private float mMaxScale = 4.0f;
    /**
     * Pan in normalized device units, where 2 is the full view width or height; clampOffset keeps
     * it within the picture's overhang.
     */
    private float mOffsetX;
    private float mOffsetY;
    /**
     * Setters replace this array rather than changing it, so the render thread can use its
     * snapshot outside the lock.
     */
    private float[] mBgColor = {0f, 0f, 0f, 1f};
    /**
     * null turns the correction off; otherwise it holds k1, k2 and k3, with any coefficient that
     * was not given left at 0.
     */
    private float[] mDistortion;
    private Bitmap mLogoBitmap;
    /**
     * Tells the render thread that the bitmap must be uploaded to mLogoTexture; it is cleared
     * under the lock when the bitmap is taken.
     */
    private boolean mLogoChanged;
    private float[] mLogoCoords;
    /**
     * volatile because stopRendering writes it on the UI thread and onDrawFrame reads it on the
     * render thread.
     */
    private volatile boolean mRendering = true;

    private boolean mTouchEnabled = true;
    private float mLastX;
    private float mLastY;
    private IEdgeReachedCallBack mEdgeReachedCallBack;

    public CommonVideoView(Context context) {
        super(context);
        // Needs a GLES 2.0 context, because both programs are shaders.
        setEGLContextClientVersion(2);
        // Made detached, so the player can be given its Surface before the GL context exists;
        // onSurfaceCreated attaches it to the video texture.
        mSurfaceTexture = new SurfaceTexture(false);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the last scale event, so it multiplies the current
                // ratio: 2.0 × 1.1 gives 2.2, and SetScaleRatio clamps the result.
                SetScaleRatio(mScaleRatio * detector.getScaleFactor());
                return true;
            }
        });
        setRenderer(this);
        // Nothing is drawn unless requestRender is called, which is why every setter calls it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Synchronized because onDrawFrame reads these fields under the same lock; the clamp runs
     * without edge callbacks because the picture size changed, not a drag.
     */
    public synchronized void setVideoWidthHeight(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        clampOffset(false);
        requestRender();
    }

    /**
     * Also called by onSurfaceChanged on the render thread with the GL surface size.
     */
    public synchronized void setDisplay(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        clampOffset(false);
        requestRender();
    }

    public synchronized float GetScaleRatio() {
        return mScaleRatio;
    }

    /**
     * The ratio is kept between 1 (whole picture) and the maximum scale.
     */
    public synchronized void SetScaleRatio(float ratio) {
        // For example, 5 with a maximum of 4 becomes 4, and 0.5 becomes 1; the offset is then
        // clamped again because the overhang changed.
        mScaleRatio = Math.max(1.0f, Math.min(ratio, mMaxScale));
        clampOffset(false);
        requestRender();
    }

    /**
     * A maximum below 1 is refused; a lower maximum also lowers the current ratio.
     */
    public synchronized boolean SetMaxScale(float maxScale) {
        if (maxScale < 1.0f) {
            return false;
        }
        mMaxScale = maxScale;
        if (mScaleRatio > maxScale) {
            // Lowers the ratio through SetScaleRatio so that the offset is clamped again as well.
            SetScaleRatio(maxScale);
        }
        return true;
    }

    public void SetEdgeReachedCallBack(IEdgeReachedCallBack callBack) {
        mEdgeReachedCallBack = callBack;
    }

    /**
     * Up to three radial coefficients k1, k2, k3; null or an empty array turns the correction off.
     */
    public synchronized void setDistortionParam(double[] params) {
        if (params == null || params.length == 0) {
            mDistortion = null;
        } else {
            mDistortion = new float[3];
            // {0.1} gives {0.1, 0, 0}, and any entries past the third are ignored.
            for (int i = 0; i < 3 && i < params.length; i++) {
                mDistortion[i] = (float) params[i];
            }
        }
        requestRender();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * The picture is turned clockwise by 0, 90, 180 or 270 degrees.
     */
    public synchronized void setVideoDegree(int degree) {
        // Brings any integer into 0..359: -90 becomes 270 and 450 becomes 90.
        mDegree = ((degree % 360) + 360) % 360;
        clampOffset(false);
        requestRender();
    }

    public synchronized void setVideoBackgroundColor(int color) {
        // Turns the 0..255 channels into the 0..1 floats that glClearColor and the shader use.
        mBgColor = new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f};
        requestRender();
    }

    /**
     * Draws the image file at logoPath over the picture; coords are {left, top, right, bottom} as
     * fractions of the picture.
     */
    public synchronized void setVideoLogo(String logoPath, float[] coords) {
        if (coords == null || coords.length < 4) {
            throw new IllegalArgumentException("logo coords need left, top, right and bottom");
        }
        // Decodes on the caller's thread; the GL upload waits for the next onDrawFrame.
        Bitmap bitmap = BitmapFactory.decodeFile(logoPath);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode logo " + logoPath);
        }
        mLogoBitmap = bitmap;
        // Copied, so later changes to the caller's array do not move the logo.
        mLogoCoords = coords.clone();
        mLogoChanged = true;
        requestRender();
    }

    /**
     * Stops drawing and frees the view's GL resources; the view is not used again afterwards.
     */
    public void stopRendering() {
        // The GL resources can only be freed on the render thread with its context current, so
        // releaseGL is queued there; mRendering stops the frames that are already queued.
        mRendering = false;
        mSurfaceTexture.setOnFrameAvailableListener(null);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseGL();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        // Every event goes to the detector first so it sees second fingers go down and can start a
        // pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress, but mLastX and mLastY are
                // updated anyway so the first pan after a pinch does not jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    moveBy(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that stays becomes the reference, so the picture does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            }
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private synchronized void moveBy(float dx, float dy) {
        if (mViewWidth <= 0 || mViewHeight <= 0) {
            return;
        }
        // Pixels become device units: in a 1080 px wide view a 108 px drag moves 0.2. Y is
        // subtracted because screen y points down and GL y points up.
        mOffsetX += 2f * dx / mViewWidth;
        mOffsetY -= 2f * dy / mViewHeight;
        clampOffset(true);
        requestRender();
    }

    /** Half extents of the drawn picture in normalized device coordinates. */
    private float[] pictureExtent() {
        // Fitting keeps the whole picture in view. A 1920×1080 video (aspect 1.78) in a 1080×1920
        // view (0.5625) gives fitY = 0.5625 / 1.78 ≈ 0.32; turned by 90 degrees its aspect becomes
        // 0.5625, so fitX = 1.
        float fitX = 1f;
        float fitY = 1f;
        if (mVideoWidth > 0 && mVideoHeight > 0 && mViewWidth > 0 && mViewHeight > 0) {
            boolean turned = mDegree == 90 || mDegree == 270;
            float videoAspect = turned ? (float) mVideoHeight / mVideoWidth : (float) mVideoWidth / mVideoHeight;
            float viewAspect = (float) mViewWidth / mViewHeight;
            if (videoAspect > viewAspect) {
                fitY = viewAspect / videoAspect;
            } else {
                fitX = videoAspect / viewAspect;
            }
        }
        return new float[]{fitX * mScaleRatio, fitY * mScaleRatio};
    }

    private void clampOffset(boolean notify) {
        float[] extent = pictureExtent();
        // How far the picture hangs past each side of the view: at extent 2 the offset may reach
        // ±1; an axis with extent 1 or less stays centred.
        float limitX = Math.max(0f, extent[0] - 1f);
        float limitY = Math.max(0f, extent[1] - 1f);
        // A drag past a limit shows that edge of the picture: dragging right reaches its left edge.
        int edge = 0;
        if (mOffsetX > limitX) {
            mOffsetX = limitX;
            edge = EDGE_LEFT;
        } else if (mOffsetX < -limitX) {
            mOffsetX = -limitX;
            edge = EDGE_RIGHT;
        }
        if (mOffsetY > limitY) {
            mOffsetY = limitY;
            // Only one edge is reported; when both axes hit a limit the horizontal edge wins.
            edge = edge != 0 ? edge : EDGE_BOTTOM;
        } else if (mOffsetY < -limitY) {
            mOffsetY = -limitY;
            edge = edge != 0 ? edge : EDGE_TOP;
        }
        // Only moveBy passes true, so size, degree and scale changes clamp without notifying.
        if (notify && edge != 0 && mEdgeReachedCallBack != null) {
            mEdgeReachedCallBack.onNotify(edge);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mTextureAttached) {
            // The previous context is gone; the texture is detached before it is attached again.
            try {
                mSurfaceTexture.detachFromGLContext();
            } catch (RuntimeException ignored) {
            }
            mTextureAttached = false;
        }
        // Texture ids belong to a context, so both are generated again in every new context.
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        mVideoTexture = textures[0];
        mLogoTexture = textures[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // From here on, updateTexImage puts the player's frames into mVideoTexture.
        mSurfaceTexture.attachToGLContext(mVideoTexture);
        mTextureAttached = true;
        mVideoProgram = ShaderUtil.glCreateProgram(VERTEX_SHADER, VIDEO_FRAGMENT_SHADER);
        mLogoProgram = ShaderUtil.glCreateProgram(VERTEX_SHADER, LOGO_FRAGMENT_SHADER);
        synchronized (this) {
            // The new logo texture is empty, so whatever bitmap is set has to be uploaded again.
            mLogoChanged = mLogoBitmap != null;
        }
        mMatrixState.setCamera(0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        // With the eye at z 1 and near and far at 0.5 and 1.5, the quad at z 0 lies inside the
        // clip range, and x and y from -1 to 1 fill the viewport.
        mMatrixState.setProjectOrtho(-1f, 1f, -1f, 1f, 0.5f, 1.5f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        setDisplay(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mRendering || !mTextureAttached) {
            return;
        }
        // Must run on the render thread with the texture attached; the transform read next belongs
        // to the frame just taken in.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mSTMatrix);

        float[] mvp;
        float[] bgColor;
        float[] distortion;
        float[] logoCoords;
        Bitmap logo = null;
        // Takes every shared value under the lock so a setter cannot change it halfway through;
        // all GL calls run outside the lock.
        synchronized (this) {
            float[] extent = pictureExtent();
            mMatrixState.setInitStack();
            mMatrixState.translate(mOffsetX, mOffsetY, 0f);
            mMatrixState.scale(extent[0], extent[1], 1f);
            mMatrixState.rotate(-mDegree, 0f, 0f, 1f);
            mvp = mMatrixState.getFinalMatrix();
            bgColor = mBgColor;
            distortion = mDistortion;
            logoCoords = mLogoCoords;
            // Clearing the flag under the lock means a setVideoLogo that comes during the upload
            // sets it again, and the new bitmap is uploaded on the next frame.
            if (mLogoChanged) {
                logo = mLogoBitmap;
                mLogoChanged = false;
            }
        }

        GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mVideoProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mVideoProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mVideoTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mVideoProgram, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mVideoProgram, "uSTMatrix"), 1, false, mSTMatrix, 0);
        // 0 makes the shader sample directly, so uK is set only when the correction is on.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mVideoProgram, "uUndistort"), distortion != null ? 1 : 0);
        if (distortion != null) {
            GLES20.glUniform3f(GLES20.glGetUniformLocation(mVideoProgram, "uK"), distortion[0], distortion[1], distortion[2]);
        }
        GLES20.glUniform4f(GLES20.glGetUniformLocation(mVideoProgram, "uBgColor"), bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
        drawQuad(mVideoProgram, mvp, mQuadBuffer, mQuadTexBuffer);

        if (logo != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLogoTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Uploads to the GL_TEXTURE_2D binding of the active unit 0, the unit the logo program
            // samples.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, logo, 0);
        }
        // The logo uses the video's matrix, so it zooms, pans and turns with the picture. Coords
        // {0.8, 0.05, 0.95, 0.15} give left 0.6, top 0.9, right 0.9, bottom 0.7.
        if (logoCoords != null && mLogoProgram != 0) {
            // Picture fractions (top left origin) to the quad's model space.
            float left = -1f + 2f * logoCoords[0];
            float top = 1f - 2f * logoCoords[1];
            float right = -1f + 2f * logoCoords[2];
            float bottom = 1f - 2f * logoCoords[3];
            FloatBuffer logoQuad = floatBuffer(new float[]{left, bottom, right, bottom, left, top, right, top});
            // Blending is on only for the logo; it is turned off again so that the next frame's
            // video quad draws opaque.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUseProgram(mLogoProgram);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLogoTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mLogoProgram, "sTexture"), 0);
            drawQuad(mLogoProgram, mvp, logoQuad, mLogoTexBuffer);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Looks up attribute locations on each call because it serves both programs; the arrays are
     * disabled afterwards so no state carries over to the next draw.
     */
    private static void drawQuad(int program, float[] mvp, FloatBuffer position, FloatBuffer texCoord) {
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
    }

    /**
     * Runs on the render thread through stopRendering's queueEvent; once the programs are zeroed,
     * onDrawFrame draws nothing more.
     */
    private void releaseGL() {
        if (mTextureAttached) {
            mSurfaceTexture.detachFromGLContext();
            mTextureAttached = false;
        }
        GLES20.glDeleteTextures(2, new int[]{mVideoTexture, mLogoTexture}, 0);
        if (mVideoProgram != 0) {
            GLES20.glDeleteProgram(mVideoProgram);
            mVideoProgram = 0;
        }
        if (mLogoProgram != 0) {
            GLES20.glDeleteProgram(mLogoProgram);
            mLogoProgram = 0;
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // 4 bytes per float, in a direct buffer in native byte order, so GL can read it in place;
        // position 0 makes reading start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
