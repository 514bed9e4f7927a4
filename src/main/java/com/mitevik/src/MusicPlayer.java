/*
 * Plays the track numbered trackIndex as looping MIDI through a single Player, closing the
 * previous one first. Any exception while creating or starting the player closes it again, so no
 * music plays.
 */
package com.mitevik.src;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.Config;

/**
 * 背景音乐：循环播放 /com/bm/res/music/&lt;trackIndex&gt;.mid
 */
public final class MusicPlayer {
    public static int trackIndex;
    private Player player;

    /** 播放当前曲目（音乐打开时），先关掉之前的 */
    public final void refresh() {
        closeTrack(trackIndex);
        if (!Config.musicEnabled) {
            return;
        }
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/com/bm/res/music/" + trackIndex + ".mid"), "audio/midi");
            player.realize();
            // -1 loops without end.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            closeTrack(trackIndex);
        }
    }

    /** 停止并关闭曲目 i 的播放器（同一时间只有一个） */
    public final void closeTrack(int i) {
        if (player == null) {
            return;
        }
        try {
            // stop can throw; the player is still closed and dropped so that refresh can create a
            // new one.
            player.stop();
        } catch (Exception e) {
        }
        player.close();
        player = null;
    }
}
