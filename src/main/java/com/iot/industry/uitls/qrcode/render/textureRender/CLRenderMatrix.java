package com.iot.industry.uitls.qrcode.render.textureRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The four vertex corners of a quad (8 floats, x/y pairs) a renderer draws a frame on.
 */
class CLRenderMatrix {
    private final float[] mMatrix;

    public CLRenderMatrix(float[] vertex) {
        mMatrix = vertex.clone();
    }

    public float[] getMatrix() {
        return mMatrix.clone();
    }

    /**
     * Direct, native-order buffer holding the floats, positioned at 0 for GL to read.
     */
    public FloatBuffer toBuffer(float[] matrix) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(matrix.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(matrix).position(0);
        return buffer;
    }
}
