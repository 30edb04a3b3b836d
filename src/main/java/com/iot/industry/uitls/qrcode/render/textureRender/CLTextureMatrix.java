/*
 * Holds the four corners of a quad's texture coordinates and turns them in quarter steps. The
 * eight-float array order is A, D, B, C, each an x,y pair, which reset reads and toMatrix writes
 * back.
 */
package com.iot.industry.uitls.qrcode.render.textureRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class CLTextureMatrix {
    float[] mCoordA = new float[2];
    float[] mCoordB = new float[2];
    float[] mCoordC = new float[2];
    float[] mCoordD = new float[2];

    public CLTextureMatrix() {
    }

    public CLTextureMatrix(float[] textureCoords) {
        reset(textureCoords);
    }

    public void reset(float[] ref) {
        mCoordA[0] = ref[0];
        mCoordA[1] = ref[1];
        mCoordD[0] = ref[2];
        mCoordD[1] = ref[3];
        mCoordB[0] = ref[4];
        mCoordB[1] = ref[5];
        mCoordC[0] = ref[6];
        mCoordC[1] = ref[7];
    }

    /**
     * Turns angle/90 quarter steps using integer division, so 45 does nothing and 270 gives three;
     * zero or negative angles leave the corners unchanged.
     */
    public void applyRotate(int angle) {
        int realAngle = angle;
        CLTextureMatrix ref = new CLTextureMatrix(toMatrix());
        for (int i = realAngle / 90; i > 0; --i) {
            ref = rotate90(ref);
        }
        reset(ref.toMatrix());
    }

    /**
     * Moves each corner's value one place: A takes D, B takes A, C takes B, D takes C. From the
     * full texture [0,0, 1,0, 0,1, 1,1] one step gives [1,0, 1,1, 0,0, 0,1].
     */
    private CLTextureMatrix rotate90(CLTextureMatrix ref) {
        CLTextureMatrix matrix = new CLTextureMatrix();

        matrix.mCoordA[0] = ref.mCoordD[0];
        matrix.mCoordA[1] = ref.mCoordD[1];

        matrix.mCoordB[0] = ref.mCoordA[0];
        matrix.mCoordB[1] = ref.mCoordA[1];

        matrix.mCoordC[0] = ref.mCoordB[0];
        matrix.mCoordC[1] = ref.mCoordB[1];

        matrix.mCoordD[0] = ref.mCoordC[0];
        matrix.mCoordD[1] = ref.mCoordC[1];

        return matrix;
    }

    public float[] toMatrix() {
        return new float[]{
                mCoordA[0],
                mCoordA[1],
                mCoordD[0],
                mCoordD[1],
                mCoordB[0],
                mCoordB[1],
                mCoordC[0],
                mCoordC[1]
        };
    }

    /**
     * Returns a direct native-order buffer flipped to position 0 and limit 8, ready for GL.
     */
    public FloatBuffer toBuffer() {
        float[] matrix = toMatrix();

        FloatBuffer buffer = ByteBuffer.allocateDirect(matrix.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        buffer.put(matrix);
        buffer.flip();

        return buffer;
    }
}
