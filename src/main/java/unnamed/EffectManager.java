/*
 * Keeps drifters in fixed slots and passes update, draw and freeze to each filled slot in slot
 * order. clear empties every slot and frees their shared sheet. Each drifter reads the active flag
 * to decide whether it checks for bombs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 地图上固定物体（Drifter）的管理器，最多 10 个；满了新加的被丢弃。
 */
public final class EffectManager {
    private Drifter[] drifters = new Drifter[10];

    /**
     * Drifters test props only while this is true; clear sets it back to true.
     */
    boolean active = true;

    EffectManager(GameView view) {
    }

    final void add(Drifter drifter) {
        // Fills the first empty slot.
        for (int i = 0, len = drifters.length; i < len; i++) {
            if (drifters[i] == null) {
                drifters[i] = drifter;
                return;
            }
        }
    }

    final void update() {
        for (int i = 0, len = drifters.length; i < len; i++) {
            if (drifters[i] != null)
                drifters[i].update();
        }
    }

    final void draw(Graphics g) {
        for (int i = 0, len = drifters.length; i < len; i++) {
            if (drifters[i] != null)
                drifters[i].draw(g);
        }
    }

    final void freeze(int duration) {
        for (int i = 0, len = drifters.length; i < len; i++) {
            if (drifters[i] != null)
                drifters[i].freeze(duration);
        }
    }

    /**
     * Also releases the sheet the drifters share.
     */
    final void clear() {
        active = true;
        for (int i = 0, len = drifters.length; i < len; i++) {
            drifters[i] = null;
        }
        if (Drifter.sheet != null) {
            Drifter.sheet.release();
            Drifter.sheet = null;
        }
    }
}
