package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's native EGL context (see EGLImpl).
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    /**
     * Gives null here; Android's gives a GL object.
     */
    @Override
    public GL getGL() {
        return null;
    }
}
