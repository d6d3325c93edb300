package com.ixvelor.gunshot;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ixvelor.gunshot.screen.MainScreen;

import device.Display;
import device.GameGLES20;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the game from MainActivity on the Robolectric host, with the device stand-ins, and plays
 * it as a player does: taps on the 480x800 screen, the back key, frames passing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameGLES20.class)
public abstract class GameRun {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Display display;
    protected MyGame game;

    protected void start() {
        start(() -> {
        });
    }

    /** Starts the game; beforeMenu runs once Data is loaded, before the main menu shows. */
    protected void start(Runnable beforeMenu) {
        // setup() takes the activity through create, start and resume, so the game surface exists.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Hook for subclasses to set up the phone before the surface is made.
        phone(activity);
        display = new Display(activity);
        // The ApplicationListener the libGDX activity holds in its listener field.
        game = (MyGame) field(activity, "listener");
        // The first load may take up to 60 s. A game error ends the wait early.
        assertTrue(Display.waitFor(() -> game.mainScreen != null || display.error() != null, 60000));
        beforeMenu.run();
        // the loading loop holds the first screen until 5 s after login_time
        Data.instance.login_time -= 5000;
        waitScreen(MainScreen.class);
    }

    /** Sets up the phone before the game's surface is made. */
    protected void phone(MainActivity activity) {
    }

    @After
    public void switchOff() throws InterruptedException {
        if (display != null)
            display.off();
    }

    /** Waits until the screen of that class shows and takes input. */
    protected void waitScreen(Class<?> screen) {
        // nextScreen null means no screen switch is in progress.
        assertTrue("no " + screen.getSimpleName(), waitFor(() -> screen.isInstance(field(game, "currScreen"))
                && field(game, "nextScreen") == null && Gdx.input.getInputProcessor() != null));
    }

    protected boolean waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 30 s. A game error ends the wait at once.
        boolean met = Display.waitFor(() -> condition.getAsBoolean() || display.error() != null, 30000);
        // A crash is rethrown so the test fails with its cause rather than as a timeout.
        if (display.error() != null)
            throw new AssertionError("the game stopped", display.error());
        return met;
    }

    /** Fires bullets in quick pairs, the second into the first, until the game screen's panel shows. */
    protected void lose(String panel) {
        // Up to three pairs, each given 3 s to bring up the panel.
        for (int pair = 0; pair < 3; pair++) {
            display.tap(240, 700);
            display.tap(240, 700);
            if (Display.waitFor(((Actor) field(game.gameScreen, panel))::isVisible, 3000))
                return;
        }
        throw new AssertionError("the stage was not lost");
    }

    /** Taps the middle of an actor where it shows on the screen. */
    protected void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Turns stage coordinates into screen coordinates, with y measured down from the top, as
        // touches are.
        actor.getStage().stageToScreenCoordinates(point);
        display.tap(point.x, point.y);
    }

    protected void tap(Object screen, String actor) {
        tap((Actor) field(screen, actor));
    }

    /** A field of the game's own objects, as the screen holds it. */
    protected static Object field(Object owner, String name) {
        // Walks up through the superclasses so fields declared in BaseScreen or AndroidApplication
        // are found too.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
