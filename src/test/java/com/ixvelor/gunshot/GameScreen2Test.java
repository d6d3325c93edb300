/*
 * Drives the ring stage. The screen is built and switched to on the render thread, and the test
 * waits until a thorn has been hit and the ring turns. Taps left and right of the 480-wide
 * screen's middle must then turn the thorn body opposite ways.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.ixvelor.gunshot.screen.GameScreen2;

import org.junit.Test;

public class GameScreen2Test extends GameRun {
    @Test
    public void theRingScreenCountsThornHitsAndTurnsTheThornsByTouch() {
        start();
        GameScreen2 screen = new GameScreen2(game, game.batch);
        Gdx.app.postRunnable(() -> game.setScreen(screen, MyGame.SWITCH_1));
        waitScreen(GameScreen2.class);
        assertTrue(waitFor(() -> (int) field(screen, "touch_times") >= 1)); // the ball falls on a thorn
        Body ring = (Body) field(screen, "outsideBody");
        assertTrue(waitFor(() -> ring.getAngle() < 0)); // the ring turns clockwise

        Body thorns = (Body) field(screen, "thornBody");
        display.tap(100, 400);
        // The angle can be read straight after the tap because tap lets a frame pass after the
        // finger goes down and another after it lifts.
        assertTrue(thorns.getAngle() > 0);
        float angle = thorns.getAngle();
        display.tap(380, 400);
        assertTrue(thorns.getAngle() < angle);
    }
}
