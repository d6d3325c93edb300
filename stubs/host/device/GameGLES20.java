package device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the phone's GPU driver: an OpenGL ES 2.0 with no extensions, where shaders compile
 * and programs link. Robolectric's own shadow answers only the array forms; libGDX asks through
 * IntBuffers.
 */
@Implements(GLES20.class)
public class GameGLES20 extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        // Every name but GL_VERSION gives "", unlike a real driver.
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
