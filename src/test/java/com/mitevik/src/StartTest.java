/*
 * Boots to the title and checks that the first screen opened was the main menu. It then starts
 * mode one and checks the first level's indices, map size and running clock.
 */
package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameView;

public class StartTest {
    @Test
    public void startShowsTitleAndModeOnePlaysItsFirstLevel() {
        Phone.title();
        assertTrue(Phone.firstScreen instanceof MainMenu);
        Phone.play(0);
        assertEquals(0, Boss.mode);
        assertEquals(0, GameScreen.levelIndex);
        assertEquals(0, GameScreen.mode);
        // mode 1 level 1 is a 320 x 400 map, and its clock runs
        assertEquals(320, GameView.current.field.getMapWidth());
        assertEquals(400, GameView.current.field.getMapHeight());
        long start = GameView.current.clock.getTime();
        // The clock must pass start + 500 within 3 s, which shows the game loop is advancing it.
        assertTrue(Phone.waitFor(() -> GameView.current.clock.getTime() > start + 500, 3000));
    }
}
