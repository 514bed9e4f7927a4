/*
 * Runs the in-level overlay menu. setState picks the entry list for a state, sets GameScreen.mode
 * to 1 and pauses the game view; close sets mode back to 0 and calls setPausedByUser(false). onKey
 * moves a wrapping cursor, and select acts on the chosen entry: it opens the shop, goes to the
 * next level, restarts, or returns to the title screen. drawResultBanner draws the result text
 * until done is set, and update sets done after two seconds when Config.menuTimesBanner is on.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.Painter;

/**
 * 关卡中的菜单：7 关卡开始，0 暂停菜单，1 道具商店，4 过关，5 失败。
 */
public final class MenuLayer {
    /**
     * The current menu state; in state 7 (the start prompt) any key closes the menu.
     */
    public byte state;
    public int cursor;
    /**
     * Once true, drawResultBanner draws nothing; update sets it when the banner time has passed.
     */
    public boolean done;
    private String[] entries;
    private boolean hasNext;   // 下一关的文件存在
    private long bannerStart;  // 结果横幅开始显示的时间（Config.menuTimesBanner 时用）

    /** 打开菜单：游戏暂停，时间停止 */
    public final void setState(byte s) {
        state = s;
        cursor = 0;
        switch (s) {
            case 0:
                entries = new String[]{"继续游戏", "道具商店", "返回主菜单"};
                break;
            case 1:
                entries = new String[]{"时间停止", "成长药水", "游戏大礼包"};
                break;
            case 4:
                // Checks whether the next level's rule file exists: mode 0 at levelIndex 0 looks
                // for mode1_level2.rule.
                hasNext = getClass().getResourceAsStream("/com/bm/res/level/mode" + (Boss.mode + 1)
                        + "_level" + (GameScreen.levelIndex + 2) + ".rule") != null;
                entries = hasNext ? new String[]{"下一关", "返回主菜单"} : new String[]{"返回主菜单"};
                break;
            case 5:
                entries = new String[]{"再玩一次", "返回主菜单"};
                break;
            default:
                // Any other state, such as 7, shows the level number (levelIndex + 1) and a start
                // prompt.
                entries = new String[]{"第" + (GameScreen.levelIndex + 1) + "关", "按任意键开始"};
                break;
        }
        // Mode 1 marks the menu as open; Resources.navigate reads it to keep time stopped when the
        // shop closes.
        GameScreen.mode = 1;
        GameScreen.view.stopPlayer();
        GameScreen.view.setPaused(true);
    }

    /** 关闭菜单，回到游戏 */
    private void close() {
        GameScreen.mode = 0;
        GameScreen.view.setPausedByUser(false);
    }

    public final void draw(Graphics g) {
        int lh = Config.lineHeight;
        int w = Config.screenWidth * 3 / 4;
        // Leaves half a line above and below the entries: 3 entries at lineHeight 12 give a height
        // of 48.
        int h = entries.length * lh + lh;
        int x = (Config.screenWidth - w) / 2;
        int y = (Config.screenHeight - h) / 2;
        g.setColor(0x000040);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w, h);
        for (int i = 0; i < entries.length; i++) {
            int ty = y + lh / 2 + i * lh;
            int color = 0xffffff;
            // The start prompt (state 7) has no highlighted entry.
            if (state != 7 && i == cursor) {
                g.setColor(0x3060c0);
                g.fillRect(x + 2, ty, w - 3, lh);
                color = 0xffff00;
            }
            Painter.drawText(g, entries[i], Config.screenHalfWidth, ty + 1, color, Graphics.TOP | Graphics.HCENTER);
        }
        switch (state) {
            case 0:
            case 1:
                Painter.drawButton(g, (byte) 1, (byte) 0, 0xffffff, false);
                Painter.drawButton(g, (byte) 2, (byte) 1, 0xffffff, false);
                break;
            case 4:
            case 5:
                Painter.drawButton(g, (byte) 1, (byte) 0, 0xffffff, false);
                break;
            default:
                break;
        }
    }

    /** 结果横幅，GameView.paint 最后调用 */
    public final void drawResultBanner(Graphics g) {
        if (done) {
            return;
        }
        String s;
        switch (GameFlow.result) {
            case 0:
                s = "你被吃掉了!";
                break;
            case 1:
                s = "挑战失败!";
                break;
            default:
                s = "过关!";
                break;
        }
        Painter.drawText(g, s, Config.screenHalfWidth, Config.screenHalfHeight, 0xffff00, Graphics.BASELINE | Graphics.HCENTER);
    }

    /** Config.menuTimesBanner 时，横幅显示 2 秒后 done */
    public final void update() {
        if (!Config.menuTimesBanner) {
            return;
        }
        // bannerStart 0 means the timer has not started; resetting it once done lets the next
        // banner time from zero.
        if (done) {
            bannerStart = 0L;
        } else if (bannerStart == 0L) {
            bannerStart = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - bannerStart > 2000L) {
            done = true;
            bannerStart = 0L;
        }
    }

    public final void onKey(int key) {
        // In the start prompt, any key that reaches here closes the menu and starts play.
        if (state == 7) {
            close();
            return;
        }
        switch (key) {
            case 13:
                cursor = (cursor + entries.length - 1) % entries.length;
                break;
            case 14:
                cursor = (cursor + 1) % entries.length;
                break;
            case 17:
            case 19:
                select();
                break;
            case 18:
                // Only the pause menu and the shop list close with code 18 (key code -7); the
                // result menus need a choice.
                if (state == 0 || state == 1) {
                    close();
                }
                break;
            default:
                break;
        }
    }

    private void select() {
        switch (state) {
            case 0:
                switch (cursor) {
                    case 0:
                        close();
                        break;
                    case 1:
                        setState((byte) 1);
                        break;
                    default:
                        Resources.switchScreen(1);
                        break;
                }
                break;
            case 1:
                // Opens the purchase screen on top of the game; the cursor index 0, 1 or 2 is the
                // item.
                Resources.navigate(true, cursor);
                break;
            case 4:
                if (hasNext && cursor == 0) {
                    // hasNext was fixed in setState, so cursor 0 means next level only when the
                    // file exists; otherwise the single entry returns to the title.
                    GameScreen.advanceStage();
                } else {
                    Resources.switchScreen(1);
                }
                break;
            case 5:
                if (cursor == 0) {
                    GameScreen.lives = 5;// 再玩一次：和从标题菜单开始一样的命数
                    // Screen 2 builds a new GameScreen with levelIndex unchanged.
                    Resources.switchScreen(2);
                } else {
                    Resources.switchScreen(1);
                }
                break;
            default:
                break;
        }
    }

    public final void dispose() {
        entries = null;
    }
}
