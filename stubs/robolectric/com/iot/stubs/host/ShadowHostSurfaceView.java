package com.iot.stubs.host;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in (Robolectric shadow) for SurfaceView: on a device a shown SurfaceView's holder
 * has a surface to draw on, while Robolectric's holder has none (null). Here the holder hands out
 * a surface (on a SurfaceTexture), so the player can be given its display. GLSurfaceView (Gl) is
 * shadowed alike, its GL thread paused and resumed by nobody, as Robolectric's own shadow does.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The same for GLSurfaceView. */
    @Implements(GLSurfaceView.class)
    public static class Gl extends ShadowHostSurfaceView {

        /**
         * Does nothing, while GLSurfaceView's own onPause and onResume pause and resume its
         * rendering thread.
         */
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }
    }
}
