/*
 * Holds a fixed render rectangle and surface holder, and decides once, when it is created, whether
 * OpenGL rendering applies. The flag is true only when the holder is non-null and its surface is
 * valid at that moment.
 */
package com.pelderex.MediaPlayer.glrender;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Display target of the player: the surface holder and rectangle the engine renders into. The
 * engine draws with OpenGL when the holder already has a valid surface.
 */
public class MDisplayContext {
    private final MRect mRect;
    private final SurfaceHolder mHolder;
    private final boolean mUseOpenGL;

    private MDisplayContext(MRect rect, SurfaceHolder holder, boolean useOpenGL) {
        mRect = rect;
        mHolder = holder;
        mUseOpenGL = useOpenGL;
    }

    public static MDisplayContext newInstance(MRect rect, SurfaceHolder holder) {
        Surface surface = holder != null ? holder.getSurface() : null;
        // The check runs only here, so a surface that becomes valid later leaves this instance
        // false.
        return new MDisplayContext(rect, holder, surface != null && surface.isValid());
    }

    public boolean isUseOpenGL() {
        return mUseOpenGL;
    }
}
