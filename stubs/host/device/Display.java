package device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone's screen, touch panel and media decoder under Robolectric, which creates
 * no surface. Like a GL thread, its own thread creates the surface (480x800), then draws frames
 * until it is switched off; taps and the back key reach the game's view as a finger and the key
 * would. Every media file reports one second of sound.
 */
public class Display {
    public static final int WIDTH = 480, HEIGHT = 800;

    private final AndroidGraphics graphics;
    private final Thread thread;
    private volatile boolean on = true;
    private volatile Throwable error;

    public Display(AndroidApplication app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        graphics = (AndroidGraphics) app.getGraphics();
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString")
                        ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);
        thread = new Thread(() -> {
            try {
                graphics.onSurfaceCreated(gl, new EGLConfig() {
                });
                graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
                while (on) {
                    graphics.onDrawFrame(gl);
                    Thread.sleep(10);
                }
            } catch (Throwable t) {
                error = t;
            }
        }, "GL stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void off() throws InterruptedException {
        on = false;
        thread.join();
    }

    /** Waits, keeping the main thread's queue running, until the condition holds; false on time-out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** What stopped the drawing thread, if anything did. */
    public Throwable error() {
        return error;
    }

    /** Lets n frames pass. */
    public void frames(int n) {
        long target = graphics.getFrameId() + n;
        waitFor(() -> graphics.getFrameId() >= target || error != null, 30000);
        if (error != null)
            throw new AssertionError("the game stopped", error);
    }

    /** A finger down and up at (x, y) on the screen, y counted from the top. */
    public void tap(float x, float y) {
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(1);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        frames(1);
    }

    /** A finger drawn from (x1, y1) to (x2, y2) over a few frames, then lifted. */
    public void swipe(float x1, float y1, float x2, float y2) {
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        frames(1);
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
            frames(1);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        frames(2);
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }
}
