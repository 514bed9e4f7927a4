/*
 * Owns the canvas, the screen references and the frame loop. The thread started by the constructor
 * updates and draws the top screen about every 33 ms. Key events are mapped to game codes and sent
 * to the top screen under the same class lock that switchScreen and navigate take, so screens do
 * not change in the middle of a frame or of key handling. At most two screens are held: current,
 * and beneath while a purchase screen is open.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameLayer;
import unnamed.GameView;

/**
 * 画布和界面切换：循环线程每帧先 update 再画最上层的界面，约 30 帧每秒。
 * 一帧的 update 和绘制、按键处理都在 synchronized (Resources.class) 中进行。
 */
public final class Resources extends GameCanvas implements Runnable {
    static MusicPlayer musicPlayer = new MusicPlayer();
    /** 最上层的界面（接收按键、被绘制） */
    static GameLayer current = null;
    /** 购买界面下面暂停着的界面 */
    static GameLayer beneath = null;

    Resources() {
        // false keeps keyPressed and keyReleased called for the game keys.
        super(false);
        setFullScreenMode(true);
        new Thread(this).start();
    }

    /**
     * 释放当前界面，打开界面 n（1 标题菜单，2 游戏）并执行它的加载步骤。
     */
    static synchronized void switchScreen(int n) {
        // Both the paused screen and the top one are released, so leaving a purchase screen for
        // another screen also frees the game below it.
        if (beneath != null) {
            beneath.release();
            beneath = null;
        }
        if (current != null) {
            current.release();
            current = null;
        }
        GameLayer screen;
        switch (n) {
            case 2:
                screen = new GameScreen();
                break;
            default:
                screen = new MainMenu();
                break;
        }
        // Calls load with 0, 1, 2 and so on until it returns false; MainMenu returns false at
        // once.
        for (int i = 0; screen.load(i); i++);
        current = screen;
    }

    /**
     * open 为 true 时在当前界面上打开道具 item 的购买界面，下面的界面暂停；
     * false 时关闭购买界面，回到下面的界面。
     */
    static synchronized void navigate(boolean open, int item) {
        if (open) {
            PurchaseScreen screen = new PurchaseScreen();
            screen.load(item);
            beneath = current;
            current = screen;
            if (GameView.current != null) {
                GameView.current.setPaused(false);// 停住计时，标记为被打断
            }
        } else {
            // Expects a purchase screen on top; the screen below becomes current again.
            current.release();
            current = beneath;
            beneath = null;
            if (GameView.current != null) {
                // 回到游戏（mode 0）时间继续；菜单仍打开（mode 1）时保持停住
                GameView.current.setPausedByUser(GameScreen.mode == 1);
            }
        }
    }

    public final void run() {
        while (true) {
            long start = System.currentTimeMillis();
            synchronized (Resources.class) {
                if (current != null) {
                    current.update();
                    // update 中可能切换了界面，画切换后的那个
                    current.draw(getGraphics());
                }
            }
            flushGraphics();
            // Sleeps for the rest of a 33 ms frame: a 20 ms frame sleeps 13 ms, and a frame longer
            // than 33 ms does not sleep.
            long rest = 33 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /** 原始键值转为游戏键值，不用的键返回 0 */
    private int toGameKey(int keyCode) {
        // Number keys 0-9 map to codes 1-10, so key 5 gives 6.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0 + 1;
        }
        switch (keyCode) {
            case -6:
                return 17;
            case -7:
                return 18;
            default:
                break;
        }
        // Keys that are neither number keys nor -6 or -7 fall back to the device's game action;
        // unmapped keys give 0, which the key handlers drop.
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                return 13;
            case Canvas.DOWN:
                return 14;
            case Canvas.LEFT:
                return 15;
            case Canvas.RIGHT:
                return 16;
            case Canvas.FIRE:
                return 19;
            default:
                return 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        int code = toGameKey(keyCode);
        synchronized (Resources.class) {
            if (code != 0 && current != null) {
                current.onKeyPressed(code);
            }
        }
    }

    protected final void keyReleased(int keyCode) {
        int code = toGameKey(keyCode);
        synchronized (Resources.class) {
            if (code != 0 && current != null) {
                current.onKeyReleased(code);
            }
        }
    }
}
