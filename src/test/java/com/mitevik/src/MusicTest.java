package com.mitevik.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.Config;
import unnamed.GameView;

/** A level start plays its track when music is on (headless the phone has no sound line). */
public class MusicTest {

    @Test
    public void levelStartPlaysTheTrack() {
        Phone.level(0, 0);
        assertTrue("data.bin turns music on", Phone.waitFor(() -> Config.musicEnabled && !GameScreen.needsRefresh, 3000));
        Player player;
        long t;
        synchronized (Resources.class) {
            player = (Player) Phone.get(Resources.musicPlayer, "player");
            assertEquals(Player.STARTED, player.getState());
            t = GameView.current.clock.getTime();
        }
        // the phone's failing MIDI line does not stop the game
        assertTrue(Phone.waitFor(() -> GameView.current.clock.getTime() > t + 300, 3000));
    }
}
