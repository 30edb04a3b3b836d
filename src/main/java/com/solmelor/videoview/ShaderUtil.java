/*
 * Builds a GLES 2.0 program from vertex and fragment GLSL source: each shader is created and
 * compiled, then both are attached and linked. Any failure in creation, compilation or linking is
 * logged with the GL info log and yields 0, so callers test the returned handle against 0.
 * glCheckGlError turns a pending GL error into a RuntimeException.
 */
package com.solmelor.videoview;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtil
{
    public static final String TAG = "ShaderUtil";

    public static int glCreateProgram(String vertexSource, String fragmentSource)
    {
        int vertexShader = glLoadShader (GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed vertex shader stops here, before the fragment shader or program is created.
        if (vertexShader == 0)
            return 0;

        int fragmentShader = glLoadShader (GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0)
            return 0;

        int program = GLES20.glCreateProgram();

        if (program != 0)
        {
            GLES20.glAttachShader(program, vertexShader);
            glCheckGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            glCheckGlError("glAttachShader");

            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];

            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE)
            {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        
        return program;
    }

    private static int glLoadShader(int shaderType, String source)
    {
        int shader = GLES20.glCreateShader(shaderType);

        if (shader != 0)
        {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] glCompiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, glCompiled, 0);
            // GL_COMPILE_STATUS is 0 on failure; the shader object is deleted before 0 is
            // returned.
            if (glCompiled[0] == 0)
            {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    public static void glCheckGlError(String op)
    {
        int error;
        // Throws on the first error read, so one call reports one error code together with the op
        // label.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
        {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
