/*
 * Forces the trial timer to a full minute on an unactivated game. It checks that the activation
 * purchase opens over the game, and that refusing it returns to the title with nothing left
 * beneath.
 */
package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ScoreStore;

/** Un-activated play opens the activation screen after 60 s. */
public class TrialTest {

    @Test
    public void afterAMinuteTheActivationOpensAndRefusingGoesToTheTitle() {
        GameScreen game = Phone.level(0, 0);
        try {
            synchronized (Resources.class) {
                assertFalse(ScoreStore.getInstance().isActivated());
                Phone.set(GameScreen.class, "secondsElapsed", 60L);// a minute played, without waiting for it
            }
            assertTrue(Phone.waitFor(() -> Resources.current instanceof PurchaseScreen, 3000));
            synchronized (Resources.class) {
                // Entry 4 is the activation offer, and the game is kept as the screen beneath it.
                assertEquals(4, Phone.get(Resources.current, "selectedIndex"));
                assertSame(game, Resources.beneath);
            }
            Phone.press(Phone.RIGHT_SOFT);
            synchronized (Resources.class) {
                assertTrue(Resources.current instanceof MainMenu);
                assertNull(Resources.beneath);
            }
        } finally {
            // The trial count is static, so it is reset even when an assertion fails; otherwise
            // later tests in the JVM would start past the minute.
            synchronized (Resources.class) {
                Phone.set(GameScreen.class, "secondsElapsed", 0L);
            }
        }
    }
}
