/*
 * Shows a stream of I420 frames as a full-view colour picture, stretched to the view. Frames
 * arrive through writeSample on any thread and are copied into one pending array under frameLock.
 * On the GL thread, onDrawFrame calls takePendingFrame to split that array into Y, U and V direct
 * buffers. It then uploads the three buffers as luminance textures and draws one textured quad.
 * onSurfaceCreated must run first: it builds the program, looks up handles and makes the textures
 * that onDrawFrame relies on.
 */
package com.fentezo.bwcamera.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera's decoded YUV420 planar (I420) frames on a {@link GLSurfaceView} with OpenGL
 * ES 2.0: the Y, U and V planes go into three luminance textures and a fragment shader converts
 * them to RGB. The frame is stretched to the whole view.
 * <p>
 * Create it before {@code glSurfaceView.setRenderer(render)}: the constructor selects OpenGL ES
 * 2.0 on the view, which must happen before the renderer is set. {@link #writeSample} may be
 * called from any thread; the newest frame wins.
 */
public class MyRender implements GLSurfaceView.Renderer {

    private static final String TAG = "MyRender";

    /**
     * Passes each corner's position through unchanged and hands its texture coordinate to the
     * fragment shader for interpolation.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    /**
     * Luminance textures put the byte in the red channel as value/255, so subtracting 0.5 centres
     * chroma on zero: a pixel with U = V = 128 comes out as grey r = g = b = y.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D texY;\n"
                    + "uniform sampler2D texU;\n"
                    + "uniform sampler2D texV;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(texY, vTexCoord).r;\n"
                    + "  float u = texture2D(texU, vTexCoord).r - 0.5;\n"
                    + "  float v = texture2D(texV, vTexCoord).r - 0.5;\n"
                    + "  float r = y + 1.402 * v;\n"
                    + "  float g = y - 0.344 * u - 0.714 * v;\n"
                    + "  float b = y + 1.772 * u;\n"
                    + "  gl_FragColor = vec4(r, g, b, 1.0);\n"
                    + "}\n";

    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right) covering
     * the whole clip space, so the picture fills the viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * t is flipped against the vertices: the first uploaded row sits at t = 0, so the top of the
     * view (y = 1) gets t = 0 and the image is shown upright.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GLSurfaceView glSurfaceView;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;

    /**
     * Guards pendingFrame and its size, the only state shared between the writing thread and the
     * GL thread.
     */
    private final Object frameLock = new Object();
    private byte[] pendingFrame;
    private int pendingWidth;
    private int pendingHeight;

    /**
     * Set and read only on the GL thread; program is 0 when compiling or linking failed, and
     * onDrawFrame then only clears.
     */
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private final int[] samplerHandles = new int[3];
    private final int[] textures = new int[3];

    /**
     * Direct buffers because glTexImage2D reads them from native memory; their sizes follow
     * frameWidth x frameHeight.
     */
    private ByteBuffer yPlane;
    private ByteBuffer uPlane;
    private ByteBuffer vPlane;
    private int frameWidth;
    private int frameHeight;

    public MyRender(GLSurfaceView view) {
        this.glSurfaceView = view;
        if (view != null) {
            view.setEGLContextClientVersion(2);
        }
        vertexBuffer = floatBuffer(VERTICES);
        texCoordBuffer = floatBuffer(TEX_COORDS);
    }

    /**
     * Hands a YUV420 planar frame of width x height to the renderer and asks the view to draw.
     * A buffer shorter than width * height * 3 / 2 bytes is ignored. The buffer is copied, so the
     * caller may reuse it.
     */
    public void writeSample(byte[] yuv, int width, int height) {
        if (yuv == null || width <= 0 || height <= 0) {
            return;
        }
        // For 640 x 480 this is 460800 bytes: 307200 of Y, then 76800 each of U and V.
        int frameSize = width * height * 3 / 2;
        if (yuv.length < frameSize) {
            return;
        }
        synchronized (frameLock) {
            // The array is reused while the size stays the same, so a frame not yet drawn is
            // overwritten by the next one.
            if (pendingFrame == null || pendingFrame.length != frameSize) {
                pendingFrame = new byte[frameSize];
            }
            System.arraycopy(yuv, 0, pendingFrame, 0, frameSize);
            pendingWidth = width;
            pendingHeight = height;
        }
        if (glSurfaceView != null) {
            try {
                glSurfaceView.requestRender();
            } catch (RuntimeException e) {
                // No renderer thread yet (setRenderer not called); the frame is drawn later.
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = createProgram();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        samplerHandles[0] = GLES20.glGetUniformLocation(program, "texY");
        samplerHandles[1] = GLES20.glGetUniformLocation(program, "texU");
        samplerHandles[2] = GLES20.glGetUniformLocation(program, "texV");
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Zero forces takePendingFrame to allocate new plane buffers and stops drawing until a
        // frame arrives, since a recreated surface starts without frame data.
        frameWidth = 0;
        frameHeight = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        takePendingFrame();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frameWidth == 0 || program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // U and V are subsampled by two in both directions, so their textures are half as wide and
        // half as high as Y.
        upload(0, yPlane, frameWidth, frameHeight);
        upload(1, uPlane, frameWidth / 2, frameHeight / 2);
        upload(2, vPlane, frameWidth / 2, frameHeight / 2);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attribute arrays are switched off again so each draw starts from the same GL state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Moves the newest frame written by writeSample into the three plane buffers.
     */
    private void takePendingFrame() {
        synchronized (frameLock) {
            if (pendingFrame == null) {
                return;
            }
            // Offsets for 640 x 480: Y is bytes 0 to 307199, U starts at 307200 and V at 384000.
            int width = pendingWidth;
            int height = pendingHeight;
            int ySize = width * height;
            int uvSize = ySize / 4;
            // Buffers are sized once per frame size; a change of resolution replaces all three.
            if (yPlane == null || width != frameWidth || height != frameHeight) {
                yPlane = ByteBuffer.allocateDirect(ySize);
                uPlane = ByteBuffer.allocateDirect(uvSize);
                vPlane = ByteBuffer.allocateDirect(uvSize);
                frameWidth = width;
                frameHeight = height;
            }
            yPlane.clear();
            // position(0) rewinds the buffer so the upload reads from the first byte rather than
            // from where put stopped.
            yPlane.put(pendingFrame, 0, ySize).position(0);
            uPlane.clear();
            uPlane.put(pendingFrame, ySize, uvSize).position(0);
            vPlane.clear();
            vPlane.put(pendingFrame, ySize + uvSize, uvSize).position(0);
            // Clearing the pending frame lets later draws without new data reuse the planes
            // already filled.
            pendingFrame = null;
        }
    }

    private void upload(int index, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // Rows of luminance data are exactly width bytes; the default alignment of 4 would misread
        // rows whose width is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        // Points the shader's sampler at texture unit index, the unit the plane was bound to just
        // above.
        GLES20.glUniform1i(samplerHandles[index], index);
    }

    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        // Returning 0 makes onDrawFrame skip drawing; the error was already logged by loadShader.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads this memory directly, so it must be direct and in native
        // byte order, four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
