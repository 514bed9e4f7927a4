/*
 * Keeps the live bubbles in a fixed slot array and passes update, draw and time-stop calls to each
 * occupied slot. A bubble learns its slot in add and frees it later through remove. Slots are
 * reused, and every loop simply skips null entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 海底升起的气泡管理器，固定 30 个槽；满了新加的被丢弃。
 */
public final class RainManager {
    private Raindrop[] drops = new Raindrop[30];

    RainManager() {
    }

    final void add(Raindrop drop) {
        for (int i = 0, len = drops.length; i < len; i++) {
            if (drops[i] == null) {
                drops[i] = drop;
                // The bubble keeps this index so that its own update can call remove(index) once
                // it has left the map.
                drop.index = i;
                return;
            }
        }
    }

    final void remove(int index) {
        drops[index] = null;
    }

    final void update() {
        for (int i = 0, len = drops.length; i < len; i++) {
            if (drops[i] != null)
                drops[i].update();
        }
    }

    final void draw(Graphics g) {
        for (int i = 0, len = drops.length; i < len; i++) {
            if (drops[i] != null)
                drops[i].draw(g);
        }
    }

    /**
     * Bubbles stand for duration ms (a time-stop).
     */
    final void freeze(int duration) {
        for (int i = 0, len = drops.length; i < len; i++) {
            if (drops[i] != null)
                drops[i].freezeEnd = drops[i].timer.getTime() + duration;
        }
    }

    /**
     * Also releases the sheet the bubbles share.
     */
    final void clear() {
        for (int i = 0, len = drops.length; i < len; i++) {
            drops[i] = null;
        }
        // The check is needed because clear may run when no bubble has ever loaded the sheet.
        if (Raindrop.sheet != null) {
            Raindrop.sheet.release();
            Raindrop.sheet = null;
        }
    }
}
