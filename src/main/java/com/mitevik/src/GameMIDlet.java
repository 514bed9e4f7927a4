/*
 * Starts the game once: loads the config and both stores, reads the optional client and platform
 * app properties, shows the canvas and switches to the title screen. On destroy it saves the score
 * store.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.SaveStore;
import unnamed.ScoreStore;

/**
 * 游戏入口：读配置和记录，显示画布，打开标题菜单。
 */
public final class GameMIDlet extends MIDlet {
    /** 标题菜单的“退出游戏”用它调用 notifyDestroyed */
    static GameMIDlet instance = null;
    private boolean started = false;

    protected final void startApp() {
        // startApp can be called again after a pause, and the flag keeps this setup from running
        // twice.
        if (started) {
            return;
        }
        started = true;
        instance = this;
        new Config();// 先读 /data.bin，SaveStore 和 ScoreStore 都依赖它
        ScoreStore.getInstance().load();
        SaveStore.getInstance().load();
        String value = getAppProperty("client");
        if (value != null) {
            // A property value that is not a number throws NumberFormatException here.
            Config.client = Integer.parseInt(value);
        }
        value = getAppProperty("platform");
        if (value != null) {
            Config.platform = Integer.parseInt(value);
        }
        Resources canvas = new Resources();
        Display.getDisplay(this).setCurrent(canvas);
        // Screen 1 is the title menu.
        Resources.switchScreen(1);
    }

    protected final void pauseApp() {
    }

    /** 离开游戏时保存道具记录：游戏中用掉的道具只减在内存里 */
    protected final void destroyApp(boolean unconditional) {
        ScoreStore.getInstance().save();
    }
}
