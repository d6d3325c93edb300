package com.ixvelor.gunshot;

import org.junit.Test;

/**
 * Starts the game from MainActivity on the Robolectric host and runs it until the main menu shows
 * and takes input: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends GameRun {
    @Test
    public void start() {
        super.start();
        // Printed only after super.start() returns, so the line marks the menu as ready.
        System.out.println("MainScreen is showing and has input");
    }
}
