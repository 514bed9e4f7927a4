package com.mitevik.src;
import org.junit.Test;
public class ScratchProbeTest {
    @Test public void probe() throws Exception {
        Phone.title();
        java.lang.reflect.Field f = MusicPlayer.class.getDeclaredField("player");
        f.setAccessible(true);
        java.lang.reflect.Field pl = org.microemu.MIDletBridge.class.getDeclaredField("players");
        pl.setAccessible(true);
        synchronized (Resources.class) {
            System.out.println("PROBE music=" + unnamed.Config.musicEnabled);
            MusicPlayer.trackIndex = 1;
            Resources.musicPlayer.refresh();
            Object p = f.get(Resources.musicPlayer);
            System.out.println("PROBE player=" + p + " players=" + pl.get(null));
            if (p != null) System.out.println("PROBE state=" + ((javax.microedition.media.Player) p).getState());
        }
        Phone.level(0, 0);
        Thread.sleep(500);
        synchronized (Resources.class) {
            System.out.println("PROBE2 player=" + f.get(Resources.musicPlayer) + " players=" + pl.get(null));
        }
    }
}
