/*
 * Wraps an EGL window surface created through EglSurfaceBase for either a Surface or a
 * SurfaceTexture. Only the Surface form keeps its Surface, releases it on release when
 * releaseSurface was true, and can be recreated on a new EglCore; recreate on the SurfaceTexture
 * form throws.
 */
package com.iot.industry.uitls.qrcode.render.textureRender;

import android.graphics.SurfaceTexture;
import android.view.Surface;

class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private boolean mReleaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        mEglCore = newEglCore;
        createWindowSurface(mSurface);
    }
}
