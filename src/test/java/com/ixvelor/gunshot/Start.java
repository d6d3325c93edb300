package com.ixvelor.gunshot;

import static org.junit.Assert.assertTrue;

import com.ixvelor.gunshot.screen.MainScreen;

import device.Display;
import device.GameGLES20;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game from MainActivity on the Robolectric host and runs it until the main menu shows
 * and takes input: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameGLES20.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Display display = new Display(activity);
        Field listener = com.badlogic.gdx.backends.android.AndroidApplication.class.getDeclaredField("listener");
        listener.setAccessible(true);
        MyGame game = (MyGame) listener.get(activity);
        Field curr = MyGame.class.getDeclaredField("currScreen");
        curr.setAccessible(true);
        assertTrue(Display.waitFor(() -> game.mainScreen != null, 60000));
        Data.instance.login_time -= 5000;
        assertTrue(Display.waitFor(() -> {
            try {
                return curr.get(game) instanceof MainScreen && com.badlogic.gdx.Gdx.input.getInputProcessor() != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }, 60000));
        System.out.println("MainScreen is showing and has input");
        display.off();
    }
}
