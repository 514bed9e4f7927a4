/*
 * Drives the game on the emulated phone through its key handler and checks the in-game menus by
 * their sub-menu state numbers. Each test opens a level with Phone.level and acts as a player
 * would. It then reads static game state under the Resources.class lock, the same lock that
 * waitFor polls under.
 */
package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Config;
import unnamed.GameView;
import unnamed.ScoreStore;

/** In-game menus: level won / lost, the shop entry, the pause menu. */
public class MenuTest {
    @Test
    public void winningAndNextLoadsTheFollowingLevel() {
        GameScreen first = Phone.level(0, 0);
        // mode1_level1 is won at form 1: the growth potion (key 3) gets there once the fish can steer
        assertTrue(Phone.waitFor(() -> {
            Phone.press(Phone.KEY_3);
            return ScoreStore.getInstance().getItemCounts()[1] < Config.startItemCount;
        }, 10000));
        // Mode 1 with sub-menu state 4 is the won menu, and GameFlow.result 2 goes with it.
        assertTrue(Phone.waitFor(() -> GameScreen.mode == 1 && first.subMenu.state == 4, 15000));
        assertEquals(2, GameFlow.result);
        fire();// 下一关
        synchronized (Resources.class) {
            assertEquals(1, GameScreen.levelIndex);
            assertNotSame(first, Resources.current);
            // The next level opens on a new screen that waits in state 7; the second FIRE starts
            // play.
            assertEquals(7, ((GameScreen) Resources.current).subMenu.state);
        }
        fire();
        assertTrue(Phone.waitFor(() -> GameView.current != null, 5000));
        synchronized (Resources.class) {
            assertEquals(400, GameView.current.field.getMapWidth());// mode1_level2 is 400 x 480
        }
    }

    @Test
    public void losingAndAgainReloadsTheSameLevel() {
        GameScreen first = Phone.level(0, 1);
        GameView old;
        synchronized (Resources.class) {
            old = GameView.current;
            GameScreen.lives = 0;// every life spent
            Phone.set(old, "timeLimitMs", 0L);// the 180 s of mode1_level2 are over
        }
        // With no lives and no time left, the lost menu (state 5) appears and result is 1.
        assertTrue(Phone.waitFor(() -> GameScreen.mode == 1 && first.subMenu.state == 5, 10000));
        assertEquals(1, GameFlow.result);
        fire();// 再玩一次
        synchronized (Resources.class) {
            assertEquals(1, GameScreen.levelIndex);
            assertNotSame(first, Resources.current);
            assertEquals(5, GameScreen.lives);// the lives of a new start
        }
        fire();
        assertTrue(Phone.waitFor(() -> GameView.current != null, 5000));
        synchronized (Resources.class) {
            // Retrying builds a fresh GameView, so the time limit is the level's own value again,
            // not the zero set above.
            assertNotSame(old, GameView.current);
            assertEquals(180000L, Phone.get(GameView.current, "timeLimitMs"));
            assertEquals(0, GameScreen.mode);
        }
    }

    @Test
    public void timeRunningOutWithTooLittleEnergyLosesALevelOfMode3() {
        GameScreen last = Phone.level(0, 4);// mode1_level5: mode 3, energy rule on
        synchronized (Resources.class) {
            Phone.set(GameView.current, "timeLimitMs", 0L);
        }
        // Only the clock is forced to zero here and lives stay at 5, so the loss cannot come from
        // running out of lives.
        assertTrue(Phone.waitFor(() -> GameScreen.mode == 1 && last.subMenu.state == 5, 10000));
        assertEquals(1, GameFlow.result);
    }

    @Test
    public void shopItemOpensPurchaseOverTheGameAndBackReturnsToIt() {
        GameScreen game = Phone.level(0, 0);
        // Left soft opens the shop menu (state 1); one DOWN and then FIRE pick the second entry,
        // so the purchase screen shows index 1.
        Phone.press(Phone.LEFT_SOFT);
        synchronized (Resources.class) {
            assertEquals(1, game.subMenu.state);
        }
        Phone.press(Phone.key(Canvas.DOWN));
        fire();// 成长药水
        synchronized (Resources.class) {
            assertTrue(Resources.current instanceof PurchaseScreen);
            assertEquals(1, Phone.get(Resources.current, "selectedIndex"));
            // The game is kept in Resources.beneath so that the purchase screen can go back to it.
            assertSame(game, Resources.beneath);
        }
        Phone.press(Phone.RIGHT_SOFT);
        synchronized (Resources.class) {
            assertSame(game, Resources.current);
            assertEquals(1, GameScreen.mode);// the shop menu is still open
        }
        // The clock is read while the shop menu still holds time, so any growth past t + 300 must
        // come after the menu is closed.
        long t;
        synchronized (Resources.class) {
            t = GameView.current.clock.getTime();
        }
        Phone.press(Phone.RIGHT_SOFT);// closes the menu: time runs again
        assertTrue(Phone.waitFor(() -> GameScreen.mode == 0 && GameView.current.clock.getTime() > t + 300, 3000));
    }

    @Test
    public void timeStandsWhileThePauseMenuIsOpen() throws InterruptedException {
        Phone.level(0, 0);
        // Waiting until the clock passes 300 ms first makes sure it has run before the pause.
        assertTrue(Phone.waitFor(() -> GameView.current.clock.getTime() > 300, 3000));
        Phone.press(Phone.RIGHT_SOFT);
        long t;
        synchronized (Resources.class) {
            assertEquals(0, ((GameScreen) Resources.current).subMenu.state);
            t = GameView.current.clock.getTime();
        }
        Thread.sleep(1500);
        synchronized (Resources.class) {
            // After 1.5 s of pause the clock has not moved at all.
            assertEquals(t, GameView.current.clock.getTime());
        }
        fire();// 继续游戏
        assertTrue(Phone.waitFor(() -> GameView.current.clock.getTime() != t, 3000));
        synchronized (Resources.class) {
            assertEquals(0, GameScreen.mode);
            // it goes on from where it stood: the 1.5 s in the menu are not counted
            assertTrue(GameView.current.clock.getTime() - t < 1000);
        }
    }

    /**
     * FIRE is sent as the canvas's key code for that game action, as a real key press would be.
     */
    private static void fire() {
        Phone.press(Phone.key(Canvas.FIRE));
    }
}
