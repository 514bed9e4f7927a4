/*
 * Spends one time-stop item in play, ends the MIDlet and reloads the records to check that the
 * lower count was stored.
 */
package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Config;
import unnamed.ScoreStore;

/** The records (MicroEmulator's in-memory RMS) keep what was spent in play once the game is left. */
public class RecordTest {

    @Test
    public void itemSpentInPlayStaysSpentAfterLeaving() {
        Phone.level(0, 0);
        ScoreStore scores = ScoreStore.getInstance();
        assertTrue(Phone.waitFor(() -> {
            Phone.press(Phone.KEY_1);// time stop
            return scores.getItemCounts()[0] < Config.startItemCount;
        }, 10000));
        synchronized (Resources.class) {
            assertEquals(Config.startItemCount - 1, scores.getItemCounts()[0]);
            GameMIDlet.instance.destroyApp(true);
            // The in-memory count is put back before load, so the asserted value can only come
            // from the stored record.
            scores.getItemCounts()[0] = Config.startItemCount;
            scores.load();
            assertEquals(Config.startItemCount - 1, scores.getItemCounts()[0]);
        }
    }
}
