/*
 * Runs the in-game screen: load(1) fetches the icon images, creates the shared GameView and a
 * MenuLayer, and starts the level picked by Boss.mode and levelIndex. update, draw and the key
 * handlers then branch on the static mode: mode 0 drives the view, and mode 1 hands the work to
 * the sub-menu, which is drawn over the play field. The static levelIndex, points, lives,
 * needsRefresh and view are shared with other classes, so advanceStage can raise the level before
 * switching screens. While the game is not activated, update counts play seconds and calls
 * Resources.navigate(true, 4) once past sixty. release drops view and subMenu so the next load
 * rebuilds them.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.GameLayer;
import unnamed.GameView;
import unnamed.Painter;
import unnamed.ScoreStore;

public final class GameScreen implements GameLayer {
    /**
     * Set by load for each listed Boss.mode; the next update calls the music player's refresh once
     * and then clears it.
     */
    public static boolean needsRefresh;
    public static byte levelIndex = 0;
    /**
     * 0 drives the game view and 1 routes drawing, updates and keys to subMenu; other values do
     * nothing. release resets it to 0.
     */
    public static byte mode = 0;
    public static int points = 0;
    public static int lives = 5;
    /**
     * Static, so it outlives a GameScreen instance until release clears it; load builds a new one
     * only when it is null.
     */
    static GameView view;
    public MenuLayer subMenu = null;
    private long lastTickTime;
    private long lastSecondTime;
    /**
     * Static and not reset by load or release, so the counted seconds carry across levels; once
     * above 60, each further counted second triggers the navigation again.
     */
    private static long secondsElapsed = 0L;
    private boolean timeoutPending = false;
    private Image clockImage = null;
    private Image fishHeadImage = null;
    private Image key1Image = null;
    private Image key3Image = null;

    public final MenuLayer getSubMenu() {
        return subMenu;
    }

    /**
     * Index 0 returns true at once, index 1 does the whole setup and returns true, and any other
     * index returns false. Images are fetched only while still null, except the key-dot image,
     * which is reloaded on each call when Config.keyDotIcons is set and then shared by both key
     * slots.
     */
    public final boolean load(int index) {
        switch(index) {
            case 0:
                return true;
            case 1:
                if(clockImage == null) {
                    clockImage = Painter.loadImage("/com/bm/res/menu/clock.png");
                }

                if(fishHeadImage == null) {
                    fishHeadImage = Painter.loadImage("/com/bm/res/menu/fishhead.png");
                }

                if(Config.keyDotIcons) {
                    key1Image = Painter.loadImage("/com/bm/res/menu/keydot.png");
                    key3Image = key1Image;
                } else {
                    if(key1Image == null) {
                        key1Image = Painter.loadImage("/com/bm/res/menu/key1.png");
                    }

                    if(key3Image == null) {
                        key3Image = Painter.loadImage("/com/bm/res/menu/key3.png");
                    }
                }

                if(view == null) {
                    view = new GameView(this);
                }

                if(subMenu == null) {
                    subMenu = new MenuLayer();
                }

                // State 7 is the state draw checks in mode 1 to keep the item icons visible under
                // the menu.
                subMenu.setState((byte)7);
                // Boss.mode 2 always starts from the first level, discarding any index that
                // advanceStage left.
                switch(Boss.mode) {
                    case 2:
                        levelIndex = 0;
                        break;
                    default:
                        break;
                }

                if(view != null) {
                    // The level rules are loaded before startLevel is called with the same mode
                    // and level.
                    view.loadLevelRules(Boss.mode, levelIndex);
                    view.startLevel(Boss.mode, levelIndex);
                }

                switch(Boss.mode) {
                    case 0:
                        needsRefresh = true;
                        MusicPlayer.trackIndex = 1;
                        // In Boss.mode 0, reaching levelIndex 4 records the game as finished in
                        // the score store; the level was still started above.
                        if(levelIndex == 4) {
                            ScoreStore.getInstance().markFinished();
                        }
                        return true;
                    case 1:
                        needsRefresh = true;
                        MusicPlayer.trackIndex = 1;
                        break;
                    case 2:
                        needsRefresh = true;
                        MusicPlayer.trackIndex = 1;
                        break;
                    default:
                        break;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves to the next level, e.g. levelIndex 2 becomes 3, then asks Resources for screen 2.
     * levelIndex is a byte, so it wraps after 127.
     */
    public static void advanceStage() {
        ++levelIndex;
        Resources.switchScreen(2);
    }

    /**
     * Mode 0 paints the whole view, the icons and two buttons. Mode 1 paints only view.field, adds
     * the icons when the sub-menu is in state 7, and then draws the sub-menu on top. Mode 1
     * assumes view and subMenu are non-null.
     */
    public final void draw(Graphics g) {
        switch(mode) {
            case 0:
                if(view != null) {
                    view.paint(g);
                }

                drawMenuIcons(g);
                Painter.drawButton(g, (byte)5, (byte)0, 16776960, false);
                Painter.drawButton(g, (byte)6, (byte)1, 16776960, false);
                return;
            case 1:
                switch(subMenu.state) {
                    case 7:
                        if(view.field != null) {
                            view.field.paint(g);
                        }

                        drawMenuIcons(g);
                        break;
                    default:
                        if(view.field != null) {
                            view.field.paint(g);
                        }
                        break;
                }

                subMenu.draw(g);
                break;
            default:
                break;
        }
    }

    public final void update() {
        if(needsRefresh) {
            Resources.musicPlayer.refresh();
            needsRefresh = false;
        }

        switch(mode) {
            case 0:
                if(view != null) {
                    view.update();
                }

                // 未激活时，计时超过60秒后打开激活界面
                if(!ScoreStore.getInstance().isActivated()) {
                    // lastSecondTime starts at 0, so the first check counts a second at once.
                    // After that a second is counted only when more than 1000 ms have passed since
                    // the last count, so a slow frame adds at most one. After 61 counted seconds
                    // secondsElapsed is 61 and timeoutPending is set.
                    lastTickTime = System.currentTimeMillis();
                    if(lastTickTime - lastSecondTime > 1000L) {
                        ++secondsElapsed;
                        lastSecondTime = System.currentTimeMillis();
                        if(secondsElapsed > 60L) {
                            timeoutPending = true;
                        }
                    }

                    // The flag is cleared right after navigating, so one counted second causes one
                    // navigation.
                    if(timeoutPending) {
                        Resources.navigate(true, 4);
                        timeoutPending = false;
                    }
                }
                return;
            // Menu mode skips the view and the trial timer, so time spent in the menu is not
            // counted.
            case 1:
                subMenu.update();
                break;
            default:
                break;
        }

    }

    /**
     * Icons are anchored at the bottom and centred 25 pixels either side of screen centre: on the
     * left the clock with the count of item 0, on the right the fish head with the count of item
     * 1, and the two key images 34 pixels higher above them.
     */
    private void drawMenuIcons(Graphics g) {
        g.drawImage(clockImage, Config.screenHalfWidth - 25, Config.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        Painter.drawNumber(g, ScoreStore.getInstance().getItemCounts()[0], (byte)8, Config.screenHalfWidth - 25, Config.screenHeight, 0, Painter.digitImages, 10, 1, 16777215, false);
        g.drawImage(fishHeadImage, Config.screenHalfWidth + 25, Config.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        Painter.drawNumber(g, ScoreStore.getInstance().getItemCounts()[1], (byte)8, Config.screenHalfWidth + 25, Config.screenHeight, 0, Painter.digitImages, 10, 1, 16777215, false);
        g.drawImage(key1Image, Config.screenHalfWidth - 25, Config.screenHeight - 34, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(key3Image, Config.screenHalfWidth + 25, Config.screenHeight - 34, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Returns false for every key. In mode 0, keys 2 and 4 spend an item, keys 17 and 18 change
     * the sub-menu state, and all other keys go to the view; in mode 1 every key goes to the
     * sub-menu.
     */
    public final boolean onKeyPressed(int key) {
        switch(mode) {
            case 0:
                switch(key) {
                    case 2:
                        // Item 0 is spent only while the view is not already frozen, so pressing
                        // again during a freeze keeps the count.
                        if(view != null && ScoreStore.getInstance().getItemCounts()[0] > 0 && !view.isFrozen()) {
                            --ScoreStore.getInstance().getItemCounts()[0];
                            view.setLevelHint(0);
                            view.freeze(15000);
                        }
                        break;
                    case 4:
                        // The potion count drops only when useGrowthPotion returns true, so a
                        // refused potion costs nothing; getPlayer is checked for null before it is
                        // used.
                        if(view != null && ScoreStore.getInstance().getItemCounts()[1] > 0 && view.getPlayer() != null && view.getPlayer().useGrowthPotion()) {
                            --ScoreStore.getInstance().getItemCounts()[1];
                            view.setLevelHint(1);
                        }
                        break;
                    case 17:
                        subMenu.setState((byte)1);
                        break;
                    case 18:
                        // The cursor is reset before entering state 0, so the menu opens on its
                        // first entry.
                        subMenu.cursor = 0;
                        subMenu.setState((byte)0);
                        break;
                    default:
                        if(view != null) {
                            view.onKeyPressed(key);
                        }
                        break;
                }
                break;
            case 1:
                subMenu.onKey(key);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Resets mode to 0 so a later load starts in game mode, closes the track that load selected,
     * and drops the view and sub-menu so the next load builds fresh ones.
     */
    public final void release() {
        mode = 0;
        Resources.musicPlayer.closeTrack(MusicPlayer.trackIndex);
        clockImage = null;
        fishHeadImage = null;
        if(view != null) {
            view.releaseResources();
            view = null;
        }

        if(subMenu != null) {
            subMenu.dispose();
            subMenu = null;
        }

    }

    /**
     * Key releases reach the view whatever the mode, and the method always returns false.
     */
    public final boolean onKeyReleased(int key) {
        if(view != null) {
            view.onKeyReleased(key);
        }

        return false;
    }
}
