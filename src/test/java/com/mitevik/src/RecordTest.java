package com.mitevik.src;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.SaveStore;
import unnamed.ScoreStore;

/** The records (MicroEmulator's in-memory RMS) give back what was saved. */
public class RecordTest {

    @Test
    public void savedCountsComeBackOnLoad() {
        Phone.title();
        synchronized (Resources.class) {
            ScoreStore scores = ScoreStore.getInstance();
            SaveStore sms = SaveStore.getInstance();
            int[] counts = scores.getScores();
            byte[] sent = SaveStore.getStateC();
            int c0 = counts[0], c1 = counts[1];
            int last = sent.length - 1;// after every other slot's fields
            byte s = sent[last];
            try {
                counts[0] = 7;
                counts[1] = 11;
                sent[last] = 2;
                scores.save();
                sms.save();
                counts[0] = counts[1] = 0;
                sent[last] = 0;
                scores.load();
                sms.load();
                assertEquals(7, counts[0]);
                assertEquals(11, counts[1]);
                assertEquals(2, sent[last]);
            } finally {
                counts[0] = c0;
                counts[1] = c1;
                sent[last] = s;
                scores.save();
                sms.save();
            }
        }
    }
}
