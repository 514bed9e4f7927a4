package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import unnamed.ScoreStore;

/** Un-activated play opens the activation screen after 60 s. */
public class TrialTest {

    @Test
    public void afterAMinuteTheActivationOpensAndRefusingGoesToTheTitle() throws ReflectiveOperationException {
        Field seconds = GameScreen.class.getDeclaredField("secondsElapsed");
        seconds.setAccessible(true);
        synchronized (Resources.class) {
            seconds.set(null, 0L);
        }
        GameScreen game = Phone.level(0, 0);
        try {
            synchronized (Resources.class) {
                assertFalse(ScoreStore.getInstance().isStarted());
                seconds.set(null, 60L);// a minute played, without waiting for it
            }
            assertTrue(Phone.waitFor(() -> Resources.current instanceof PurchaseScreen, 3000));
            synchronized (Resources.class) {
                Field item = PurchaseScreen.class.getDeclaredField("selectedIndex");
                item.setAccessible(true);
                assertEquals(4, item.get(Resources.current));
                assertSame(game, Resources.beneath);
            }
            Phone.press(Phone.RIGHT_SOFT);
            synchronized (Resources.class) {
                assertTrue(Resources.current instanceof MainMenu);
                assertNull(Resources.beneath);
            }
        } finally {
            synchronized (Resources.class) {
                seconds.set(null, 0L);
            }
        }
    }
}
