/*
 * Draws the title screen with four vertically centered entries and moves a wrapping cursor with
 * the up and down codes. Choosing one of the first three sets Boss.mode to the cursor, resets the
 * level index and lives, and switches to screen 2. Choosing the last one ends the MIDlet.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GameLayer;
import unnamed.Painter;

/**
 * 界面 1：标题菜单，选择三种模式或退出。
 */
public final class MainMenu implements GameLayer {
    private static final String[] entries = { "经典模式", "限时模式", "无尽模式", "退出游戏" };
    private int cursor = 0;

    public final boolean load(int index) {
        // Returning false ends the load loop in Resources.switchScreen right after step 0.
        return false;// 没有要加载的
    }

    public final void update() {
    }

    public final void draw(Graphics g) {
        g.setColor(0x003366);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        if (Config.titleText != null) {
            Painter.drawText(g, Config.titleText, Config.screenHalfWidth, Config.fontHeight, 0xffff00, Graphics.TOP | Graphics.HCENTER);
        }
        int step = Config.lineHeight * 2;
        // Centers the list vertically: with 4 entries and lineHeight 12, step is 24 and top is the
        // half height minus 48.
        int top = Config.screenHalfHeight - step * entries.length / 2;
        for (int i = 0; i < entries.length; i++) {
            int y = top + i * step;
            if (i == cursor) {
                g.setColor(0x3399cc);
                g.fillRect(Config.screenHalfWidth - 50, y - 2, 100, Config.lineHeight + 2);
                Painter.drawText(g, entries[i], Config.screenHalfWidth, y, 0xffff00, Graphics.TOP | Graphics.HCENTER);
            } else {
                Painter.drawText(g, entries[i], Config.screenHalfWidth, y, 0xffffff, Graphics.TOP | Graphics.HCENTER);
            }
        }
        Painter.drawButton(g, (byte) 1, (byte) 0, 0xffffff, false);
    }

    public final boolean onKeyPressed(int key) {
        switch (key) {
            case 13:
                // Adding the length before the modulo keeps the result non-negative, so from 0 the
                // cursor goes to 3.
                cursor = (cursor + entries.length - 1) % entries.length;
                break;
            case 14:
                cursor = (cursor + 1) % entries.length;
                break;
            // Code 6 (number key 5), code 17 (key code -6) and code 19 (fire) all confirm.
            case 6:
            case 17:
            case 19:
                switch (cursor) {
                    case 3:
                        // destroyApp is called directly so the score store is saved before
                        // notifyDestroyed.
                        GameMIDlet.instance.destroyApp(true);
                        GameMIDlet.instance.notifyDestroyed();
                        break;
                    default:
                        Boss.mode = (byte) cursor;
                        GameScreen.levelIndex = 0;
                        GameScreen.lives = 5;
                        Resources.switchScreen(2);
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public final boolean onKeyReleased(int key) {
        return false;
    }

    public final void release() {
    }
}
