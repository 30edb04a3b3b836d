/*
 * Draws YUV frames laid out as a full-size Y plane followed by an interleaved chroma plane with
 * half the width and height. fillData, on the caller's thread, only queues an upload task. On the
 * GL thread, shouldDraw runs the newest queued task, which splits the bytes into two planes and
 * uploads them as two 2D textures, and then draws a quad with those textures on units 0 and 1. The
 * fragment shader converts the samples to RGB. onSurfaceCreated builds and links the shader
 * program once, and the size of the last frame drives aspect fitting in onSizeChanged.
 */
package com.privarex.librarys.render.textureRender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.support.annotation.Keep;

import com.privarex.librarys.render.common.FrameCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * 将两平面的 YUV 帧上传为纹理并绘制
 */
public class CLRawRender extends CLTextureViewGLRender {
    private final String TAG = "CLRawRender";
    static private final String VERTEX_SHADER = "varying vec2 interp_tc;\n\nattribute vec4 in_pos;\nattribute vec2 in_tc;\n\nvoid main() {\n  gl_Position = in_pos;\n  interp_tc = in_tc;\n}\n";

    /**
     * The Y plane is uploaded as luminance, so its byte is read from .r. The chroma plane is
     * uploaded as luminance-alpha, so the first byte of each pair is read from .r as v and the
     * second from .a as u; both are centred by subtracting .5 before the RGB conversion.
     */
    static private final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 interp_tc;\n\nuniform sampler2D y_tex;\nuniform sampler2D uv_tex;\n\nvoid main() {\n  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(uv_tex, interp_tc).a - .5;\n  float v = texture2D(uv_tex, interp_tc).r - .5;\n  gl_FragColor = vec4(y + 1.13983 * v,                       y - 0.39465 * u - 0.58060 * v,                       y + 2.03211 * u, 1);\n}\n"; /// y自身，u -= .5 v-= .5 rgb变化

    /**
     * Location of the in_pos attribute, looked up in onSurfaceCreated and used by each draw.
     */
    private int positionLocation = -1;
    // Active textures to render.
    private int[] textureIds = new int[]{-1, -1};

    private boolean mirrorEnabled = false; ///是否开启镜像
    /**
     * Size of the last frame handled by an upload task; it stays 0 until then, and onSizeChanged
     * uses the default texture coordinates while it does.
     */
    private int frameWidth;
    private int frameHeight;

    /**
     * Set while paused so that fillData drops frames instead of queueing them.
     */
    private boolean paused2 = false;

    /**
     * fillData adds to this queue from any thread and shouldDraw drains it on the GL thread;
     * Vector.add and the synchronized block in shouldDraw lock the same monitor.
     */
    private Vector<Runnable> taskQueue = new Vector<>();

    public CLRawRender(Context context, FrameCallback callback) {
        super(context, callback);
    }

    @Keep
    public void setMirroirEffect(boolean value) {
        mirrorEnabled = value;
    }

    @Override
    protected void onSurfaceReady(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onSurfaceCreated() {
        int program = GLES30.glCreateProgram(); ///创建程序
        // Compile vertex shader.
        compileAndAttachShader(GLES30.GL_VERTEX_SHADER, VERTEX_SHADER, program);///顶点着色器
        // Compile fragment shader.
        compileAndAttachShader(GLES30.GL_FRAGMENT_SHADER, FRAGMENT_SHADER, program); ///片段着色器

        GLES30.glLinkProgram(program);
        int[] result = new int[]{GLES30.GL_FALSE};
        ///链接程序
        result[0] = GLES30.GL_FALSE;
        // A link failure throws with the program info log, so a bad shader pair fails at surface
        // creation rather than at draw time.
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, result, 0); ///得到连接程序情况
        checkOrThrow(result[0] == GLES30.GL_TRUE, GLES30.glGetProgramInfoLog(program));
        GLES30.glUseProgram(program);

        /// glGetUniformLocation：用来查找GPU中指定程序对象变量的位置或地址

        /// 绑定采样器到纹理单元
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "y_tex"), 0);  ///glGetUniformLocation ->GPU中指定程序变量的位置
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program, "uv_tex"), 1);

        positionLocation = GLES30.glGetAttribLocation(program, "in_pos"); ///获得顶点索引
        int texLocation = GLES30.glGetAttribLocation(program, "in_tc");  // 获得纹理索引
        GLES30.glEnableVertexAttribArray(texLocation);
        // Texture coordinates are attached once here from textureBuffer; onSizeChanged refills
        // that same buffer in place rather than replacing it.
        GLES30.glVertexAttribPointer(texLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);  ///UV纹理坐标  把纹理坐标导给openGL
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        assertNoGlError();

    }

    @Override
    protected void onSizeChanged(int w, int h) {
        // Uses aspect-fitted coordinates once a frame size is known, otherwise the full-texture
        // defaults.
        float[] textureCoords = (frameWidth != 0) ? computeAspectCoords(w, h, frameWidth, frameHeight) : TEXTURE_COORDS;

        textureBuffer.clear();
        textureBuffer.put(textureCoords);
        textureBuffer.position(0);

        applyOrientation();

        // Update viewport.
        GLES30.glViewport(0, 0, width, height);
    }

    @Override
    protected boolean shouldDraw() {
        // Clear the view.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        // Only the newest queued upload runs per draw; older frames are dropped so the queue
        // cannot build up when frames arrive faster than the draw rate.
        if (taskQueue.size() > 0) {
            Runnable task;
            synchronized (taskQueue) {
                // Removal and clearing happen under the queue's monitor, so no add can land
                // between taking the newest task and discarding the rest.
                task = taskQueue.remove(taskQueue.size() - 1);
                taskQueue.clear();
            }
            task.run();   /// GL线程刷新OpenGL
        }

        // Until both planes have been uploaded once there is nothing to sample, so only the
        // cleared screen shows; true is still returned.
        if (-1 == textureIds[0] || -1 == textureIds[1]) {
            return true;
        }
        drawTextures(textureIds);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused2 = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused2 = false;
    }

    private void drawTextures(int[] textures) {
        for (int i = 0; i < textures.length; ++i) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + i); ///每个平面用一个纹理单元
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[i]); ///glBindTexture:把纹理加到当前的OpenGL上下文中
        }
        FloatBuffer buffer = vertexBuffer;
        if (mirrorEnabled) { ///如果镜像
            // Mirroring copies the positions with absolute gets, which leaves vertexBuffer and its
            // position untouched, and then draws the buffer returned by PositionBuffer.flipped
            // instead.
            float[] array = new float[vertexBuffer.capacity()];
            for (int j = 0; j < array.length; j++) {
                array[j] = vertexBuffer.get(j);
            }

            PositionBuffer pBuffer = new PositionBuffer(array);
            buffer = pBuffer.flipped(pBuffer.mirrorMode());
        }

        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0,
                buffer); ///每组有两个值，指定类型是float，不做标准化
        GLES30.glEnableVertexAttribArray(positionLocation); ///启用顶点属性
        // Four vertices drawn as a triangle strip form two triangles that cover the quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        assertNoGlError();
    }

    /**
     * Compiles one shader and attaches it to program; a compile failure throws with the info log
     * followed by the shader source.
     */
    static private void compileAndAttachShader(int type, String source, int program) {
        int[] result = new int[]{GLES30.GL_FALSE};
        int shader = GLES30.glCreateShader(type); ///创建对应着色器

        GLES30.glShaderSource(shader, source); ///设置着色器源码

        GLES30.glCompileShader(shader);
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, result, 0);
        checkOrThrow(result[0] == GLES30.GL_TRUE, GLES30.glGetShaderInfoLog(shader) + ", source: " + source); ///获取着色器错误信息

        GLES30.glAttachShader(program, shader);
        // Deleting after attaching only marks the shader for deletion; GL keeps it for as long as
        // it is attached to the program.
        GLES30.glDeleteShader(shader);
        assertNoGlError();
    }

    private static void checkOrThrow(boolean bool, String msg) {
        if (!bool) {
            throw new RuntimeException(msg);
        }
    }

    static void checkGlError() {
        assertNoGlError();
    }

    /**
     * Reads one pending GL error flag and throws if any was set, so it needs the GL context to be
     * current on the calling thread.
     */
    private static void assertNoGlError() {
        int code = GLES30.glGetError(); ///获取错误信息
        checkOrThrow(code == GLES30.GL_NO_ERROR, "GLES20 error: " + code);
    }

    /**
     * Fill textures for yuv data.
     */
    @Keep
    public void fillData(final byte[] data, final boolean dirty, final int frameWidth, final int frameHeight) {
        if (paused2) {
            return;
        }
        taskQueue.add(new Runnable() {
            @Override
            public void run() {
                // A size change marks the renderer dirty so that uploadPlane allocates new
                // textures, since glTexSubImage2D can only overwrite a texture that already has
                // the new size.
                if (CLRawRender.this.frameWidth != frameWidth || CLRawRender.this.frameHeight != frameHeight) { ///输入分辨率有了变化
                    CLRawRender.this.dirty = true;
                }

                // The new size is stored before the length check, so it is kept even when a short
                // buffer makes the task return without uploading.
                CLRawRender.this.frameWidth = frameWidth;
                CLRawRender.this.frameHeight = frameHeight;

                /**
                 * 上传到buffer
                 */
                int totalSize = frameWidth * frameHeight; ///Y 数据

                // Needs width*height bytes of Y plus half that of chroma: for 640x480 that is
                // 307200 + 153600 = 460800 bytes.
                if (null == data || data.length < totalSize * 3 / 2) {
                    return;
                }

                ByteBuffer buffer = ByteBuffer.wrap(data); ///YUV 半平面数据
                ByteBuffer[] planes = new ByteBuffer[2];

                // Limit and position carve two views over the same array without copying; for
                // 640x480, plane 0 covers bytes 0 to 307199 and plane 1 covers the next 153600.
                buffer.limit(totalSize);
                planes[0] = buffer.slice();
                buffer.position(totalSize);
                buffer.limit(totalSize + totalSize / 2);
                planes[1] = buffer.slice();

                for (int i = 0; i < textureIds.length; i++) { ///分平面
                    // The chroma texture has half the width and height but two bytes per texel, so
                    // 320x240x2 = 153600 bytes, matching plane 1.
                    int w = (i == 0) ? frameWidth : frameWidth / 2;
                    int h = (i == 0) ? frameHeight : frameHeight / 2;
                    // When dirty, -1 tells uploadPlane to create a fresh texture; otherwise the
                    // current texture is overwritten in place.
                    int id = CLRawRender.this.dirty ? -1 : textureIds[i];
                    textureIds[i] = uploadPlane(planes[i], w, h, id, (i != 0));
                }

                checkGlError();
            }
        });
    }

    /**
     * Returns the id of the texture holding the plane: a newly generated id when id is -1,
     * otherwise id itself after its contents are overwritten, and -1 for a null plane. nv21
     * selects the two-channel luminance-alpha format used for chroma.
     */
    private int uploadPlane(Buffer plane, int width, int height, int id, boolean nv21) {
        if (null == plane) {
            return -1;
        }

        int[] bid = new int[1]; ///纹理ID

        // glTexImage2D allocates storage at this size, and later glTexSubImage2D calls on the same
        // id depend on it.
        if (-1 == id) {  ///重新生成纹理
            GLES30.glGenTextures(1, bid, 0); ///生成一个纹理
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, bid[0]); ///绑定由bid[0]标识的TEXTURE_2D纹理

            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); ///GL_TEXTURE_MAG_FILTER: 線形補間.
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); ///GL_TEXTURE_MIN_FILTER : 縮小時の補間法
            // wrap mode
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            ///上传YUV到纹理

            if (nv21) {
                //  uv数据以亮度+alpha两通道上传
                GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE_ALPHA, width, height, 0,
                        GLES30.GL_LUMINANCE_ALPHA, GLES30.GL_UNSIGNED_BYTE, plane);
            } else {

                GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE, width, height, 0,
                        GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE, plane); ///GL_TEXTURE_2D:2D  GL_LUMINANCE:单灰度
            }
        } else { ///更新纹理 避免重新生成纹理
            // The texture is rebound because glTexSubImage2D writes to whatever texture is
            // currently bound to GL_TEXTURE_2D.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
            if (nv21) {
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES30.GL_LUMINANCE_ALPHA,
                        GLES30.GL_UNSIGNED_BYTE, plane);
            } else {
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE,
                        plane);
            }
            bid[0] = id;
        }

        return bid[0];
    }
}
