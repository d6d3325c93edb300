package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for Android's native EGL binding, which cannot load on the JVM that Robolectric runs
 * on. It answers as one RGB565 display with a 16-bit depth buffer; nothing is drawn.
 */
public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplay() {
    };
    private final EGLContext context = new EGLContextImpl(1);

    /**
     * Unlike the native binding, the attribute list is ignored and exactly one config is always
     * reported.
     */
    public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && size > 0)
            configs[0] = new EGLConfig() {
            };
        num[0] = 1;
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE: value[0] = 5; break;
            case EGL_GREEN_SIZE: value[0] = 6; break;
            case EGL_BLUE_SIZE: value[0] = 5; break;
            case EGL_DEPTH_SIZE: value[0] = 16; break;
            default: value[0] = 0;
        }
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
        return eglChooseConfig(d, null, configs, size, num);
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public EGLContext eglGetCurrentContext() {
        return context;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribs) {
        return context;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribs) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribs) {
        return EGL_NO_SURFACE;
    }

    /**
     * Every create call gives EGL_NO_SURFACE, which real EGL returns only when creation fails.
     */
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object window, int[] attribs) {
        return EGL_NO_SURFACE;
    }

    public boolean eglInitialize(EGLDisplay d, int[] version) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) {
        return true;
    }

    /**
     * Unlike real EGL, both query calls return true without writing anything into value.
     */
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) {
        return true;
    }

    public String eglQueryString(EGLDisplay d, int name) {
        return "";
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) {
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay d) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
