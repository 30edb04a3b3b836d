/*
 * @Keep keeps the interface and its method name through code shrinking; implementations run on the
 * renderer thread and must switch to the main thread to touch views.
 */
package com.iot.industry.uitls.qrcode.render.extra;

import android.graphics.SurfaceTexture;
import android.support.annotation.Keep;

/**
 * Told by a renderer thread, on that thread, when its surface is ready to receive frames (after
 * the first surface and after each resume).
 */
@Keep
public interface CLTextureViewGLRenderCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);
}
