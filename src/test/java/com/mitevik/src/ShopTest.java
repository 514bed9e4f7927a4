/*
 * Buys items through the purchase screen and checks points, item counts and SMS records before and
 * after each purchase. Each test opens a level, sets static payment settings under the
 * Resources.class lock and opens an item with shop. It then polls the private state byte of the
 * PurchaseScreen: 2 after a granted purchase and 3 after a refused one. Tests that change
 * activation or the SMS protocol undo the change in finally, because these statics outlive a
 * single test in the shared JVM.
 */
package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.Config;
import unnamed.SaveStore;
import unnamed.ScoreStore;

/** The item shop: paid with game points (client 0) or by SMS (client 1). */
public class ShopTest {

    @Test
    public void pointsBuyAnItemOnlyWhenThereAreEnough() {
        Phone.level(0, 0);
        int[] counts = ScoreStore.getInstance().getItemCounts();
        int before;
        synchronized (Resources.class) {
            // The balance is exactly 50 points above the price, so the first purchase leaves 50,
            // which is too few for a second.
            GameScreen.points = Config.pointsPrice + 50;
            before = counts[0];
        }
        PurchaseScreen screen = shop(0);
        Phone.press(Phone.LEFT_SOFT);// 点播
        assertTrue(Phone.waitFor(() -> state(screen) == 2, 3000));
        synchronized (Resources.class) {
            assertEquals(50, GameScreen.points);
            assertEquals(before + Config.timeStopAmount, counts[0]);
        }
        Phone.press(Phone.RIGHT_SOFT);// back to the shop menu
        // FIRE opens the selected first entry again on a new purchase screen, read as again.
        Phone.press(Phone.key(Canvas.FIRE));
        PurchaseScreen again = current();
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.waitFor(() -> state(again) == 3, 3000));
        synchronized (Resources.class) {
            assertTrue(((String) Phone.get(PurchaseScreen.class, "currentText")).contains("游戏积分不足"));
            assertEquals(50, GameScreen.points);
            // A refused purchase takes no points and adds no items.
            assertEquals(before + Config.timeStopAmount, counts[0]);
        }
    }

    @Test
    public void smsWithoutAnSmsProtocolAnswersUnpaid() {
        Phone.level(0, 0);
        int before;
        synchronized (Resources.class) {
            Config.client = 1;
            // The destination and both counts are overwritten so that the checks after shop can
            // see the look-up fill them in again.
            SaveStore.getDestinations()[0] = "null";
            SaveStore.getSmsCounts()[0] = 0;
            SaveStore.getSentCounts()[0] = 0;
            before = ScoreStore.getInstance().getItemCounts()[0];
        }
        PurchaseScreen screen = shop(0);
        synchronized (Resources.class) {// the look-up filled the SMS channel
            assertNotEquals("null", SaveStore.getDestinations()[0]);
            assertTrue(SaveStore.getSmsCounts()[0] > 0);
        }
        Phone.press(Phone.LEFT_SOFT);// sent by WorkerThread
        assertTrue(Phone.waitFor(() -> state(screen) == 3, 5000));
        synchronized (Resources.class) {
            assertTrue(((String) Phone.get(PurchaseScreen.class, "currentText")).contains("发送失败"));
            assertEquals(before, ScoreStore.getInstance().getItemCounts()[0]);
            // With sms: missing nothing is sent, so no sent count is recorded and no item is
            // granted.
            assertEquals(0, SaveStore.getSentCounts()[0]);
        }
    }

    @Test
    public void paidSmsGrantsTheItemAndActivationEndsTheTrial() {
        GameScreen game = Phone.level(0, 0);
        int before;
        synchronized (Resources.class) {
            Config.client = 1;
            Config.platform = 103;
            SaveStore.getSentCounts()[0] = 0;
            before = ScoreStore.getInstance().getItemCounts()[0];
            // The captured texts are cleared and the test sms: protocol is turned on, so the paid
            // path is able to send.
            Connection.texts.clear();
            Connection.enabled = true;
        }
        try {
            PurchaseScreen screen = shop(0);
            // the Samsung path does not go through sms: and answers unpaid
            Phone.press(Phone.LEFT_SOFT);
            assertTrue(Phone.waitFor(() -> state(screen) == 3, 5000));
            synchronized (Resources.class) {
                assertEquals(before, ScoreStore.getInstance().getItemCounts()[0]);
                // Back on platform 0, the same offer is tried again, this time through sms:.
                Config.platform = 0;
            }
            Phone.press(Phone.RIGHT_SOFT);// back to the offer
            Phone.press(Phone.LEFT_SOFT);
            assertTrue(Phone.waitFor(() -> state(screen) == 2, 5000));
            synchronized (Resources.class) {
                assertEquals(before + Config.timeStopAmount, ScoreStore.getInstance().getItemCounts()[0]);
                // all the item's messages, the first (free) one carrying the item name
                assertEquals(SaveStore.getSmsCounts()[0], Connection.texts.size());
                assertEquals(SaveStore.getItemNames()[0], Connection.texts.elementAt(0));
                assertEquals(0, SaveStore.getSentCounts()[0]);
            }
            Phone.press(Phone.RIGHT_SOFT);// to the game
            Phone.press(Phone.RIGHT_SOFT);// closes the shop menu
            synchronized (Resources.class) {
                assertSame(game, Resources.current);
                // Forcing 60 played seconds makes the unactivated trial open the activation
                // purchase, entry 4.
                Phone.set(GameScreen.class, "secondsElapsed", 60L);
            }
            assertTrue(Phone.waitFor(() -> Resources.current instanceof PurchaseScreen, 3000));
            PurchaseScreen activation = current();
            assertEquals(4, Phone.get(activation, "selectedIndex"));
            Phone.press(Phone.LEFT_SOFT);
            assertTrue(Phone.waitFor(() -> state(activation) == 2, 5000));
            assertTrue(ScoreStore.getInstance().isActivated());
            Phone.press(Phone.RIGHT_SOFT);
            synchronized (Resources.class) {
                assertSame(game, Resources.current);
                // Once activated, the same 60 seconds must not take the player away from the game
                // within 2.5 s.
                Phone.set(GameScreen.class, "secondsElapsed", 60L);
            }
            assertFalse(Phone.waitFor(() -> Resources.current != game, 2500));
        } finally {
            // Activation is cleared and then saved, so the stored record does not carry it into
            // later tests.
            synchronized (Resources.class) {
                Connection.enabled = false;
                Phone.set(ScoreStore.getInstance(), "activated", false);
                ScoreStore.getInstance().save();
                Phone.set(GameScreen.class, "secondsElapsed", 0L);
            }
        }
    }

    /** From play: the shop menu, item {@code item}: its PurchaseScreen. */
    private static PurchaseScreen shop(int item) {
        // Left soft opens the shop menu from play; each DOWN moves one entry down before FIRE
        // opens it.
        Phone.press(Phone.LEFT_SOFT);
        for (int i = 0; i < item; i++)
            Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(Phone.key(Canvas.FIRE));
        return current();
    }

    /**
     * Read under the Resources.class lock, like every other read of the current screen in these
     * tests.
     */
    private static PurchaseScreen current() {
        synchronized (Resources.class) {
            return (PurchaseScreen) Resources.current;
        }
    }

    private static int state(PurchaseScreen screen) {
        // The field is a private byte, so reflection returns a Byte, which is unboxed here.
        return (Byte) Phone.get(screen, "state");
    }
}
