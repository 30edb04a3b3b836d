package com.solmelor.videoview;

import android.opengl.Matrix;

import java.util.Stack;

/**
 * Keeps view, projection and a stack-based model matrix, as in fixed-function GL; setInitStack
 * must run before any model transform or currMatrix is null.
 */
public class MatrixState2
{
    // 4x4矩阵 投影用
    private float[] mProjMatrix = new float[16];
    private float[] mVMatrix = new float[16];
    // 存储当前矩阵的栈
    private float[] currMatrix;
    public Stack<float[]> mStack = new Stack<>();
    // 光源位置（着色使用）
    public float[] lightLocationSun = new float[]{0.0f, 0, 0.0f};

    // 4x4矩阵 摄像机位置朝向变换矩阵方法
    public void setCamera
    (
        float cx, // 摄像机位置x
        float cy, // 摄像机位置y
        float cz, // 摄像机位置z
        float tx, // 摄像机目标点x
        float ty, // 摄像机目标点y
        float tz, // 摄像机目标点z
        float upx, // 摄像机UP向量x分量
        float upy, // 摄像机UP向量y分量
        float upz // 摄像机UP向量z分量
    )
    {
        Matrix.setLookAtM
        (
            mVMatrix,
            0,
            cx, cy, cz,
            tx, ty, tz,
            upx, upy, upz
        );
    }

    public void setProjectFrustum(float left, float right, float bottom, float top, float near, float far)
    {
        Matrix.frustumM
        (
            mProjMatrix,
            0,
            left, right, bottom, top,
            near, far
        );
    }

    /**
     * Set coordinate axis orthogonal projection
     * @param left The coordinates of the left vertical clipping plane
     * @param right The coordinate of the right vertical clipping plane
     * @param bottom the coordinates of the bottom horizontal clipping plane
     * @param top the top horizontal clip plane coordinates
     * @param near vertical distance from the eye point to the nearest clipping plane
     * @param far vertical distance from the eye point to the farthest clipping plane
     */
    public void setProjectOrtho
    (
        float left,
        float right,
        float bottom,
        float top,
        float near,
        float far
    )
    {
        Matrix.orthoM
        (
            mProjMatrix,
            0,
            left,
            right,
            bottom,
            top,
            near,
            far
        );
    }

    // Initialize matrix
    public void setInitStack()
    {
        currMatrix = new float[16];
        //元素赋值
        Matrix.setRotateM(currMatrix, 0, 0, 1, 0, 0);
    }

    // Save current matrix
    public void pushMatrix()
    {
        // A copy is pushed, so later transforms of currMatrix do not change the saved entry.
        mStack.push(currMatrix.clone());
    }

    // Get the matrix in the stack
    public void popMatrix()
    {
        // Throws EmptyStackException if pops outnumber pushes.
        currMatrix = mStack.pop();
    }

    // Translation transformation
    public void translate(float x, float y, float z)
    {
        Matrix.translateM(currMatrix,0,x,y,z);
    }

    // Rotate transformation
    public void rotate(float angle, float x, float y, float z)
    {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    // Scaling transformation
    public void scale(float x, float y, float z) {
        Matrix.scaleM(currMatrix,0,x, y, z);
    }

    // Camera Translation
    public void camTranslate(float x, float y, float z)
    {
        Matrix.translateM(mVMatrix,0,x,y,z);
    }

    // Camera Rotate
    public void camRotate(float angle, float x, float y, float z)
    {
        Matrix.rotateM(mVMatrix, 0, angle, x, y, z);
    }

    // Get matrix
    public float[] getFinalMatrix(){
        float[] mMVPMatrix = new float[16];
        float[] mVMMatrix = new float[16];
        // MVP = projection × view × model, so the model is applied to vertices first.
        Matrix.multiplyMM(mVMMatrix, 0, mVMatrix, 0, currMatrix, 0);
        // multiplyMM must not be given the same array as result and operand, so the
        // view × model product is kept in its own array.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMMatrix, 0);
        return mMVPMatrix;
    }

    // Get model matrix
    public float[] getMMatrix()
    {
        // Returns the live array, so callers that change it change the current model matrix.
        return currMatrix;
    }
}
