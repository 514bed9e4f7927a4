package com.mitevik.src;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Config;
import unnamed.GameLayer;
import unnamed.ScoreStore;

/**
 * Starts the game once per test JVM on the phone (MicroEmulator, headless) and drives it through
 * its canvas, as a player does.
 */
public final class Phone {
    public static final int KEY_1 = Canvas.KEY_NUM1, KEY_3 = Canvas.KEY_NUM3, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static Resources canvas;
    /** The screen that GameMIDlet.startApp opened, before the harness switched any. */
    public static GameLayer firstScreen;

    /** Boots the MIDlet once and brings the phone back to the title menu with default settings and trial count. */
    public static synchronized Resources title() {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMIDlet.class.getName()});
            waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null, 10000);
            canvas = (Resources) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            waitFor(() -> Resources.current != null, 5000);
            firstScreen = Resources.current;
        }
        synchronized (Resources.class) {
            Config.client = 0;
            Config.platform = 0;
            GameScreen.points = 0;
            ScoreStore.getInstance().getItemCounts()[0] = Config.startItemCount;
            ScoreStore.getInstance().getItemCounts()[1] = Config.startItemCount;
            Resources.switchScreen(1);
            // the 60 s trial count is static: it would add up over all tests in the JVM
            set(GameScreen.class, "secondsElapsed", 0L);
        }
        return canvas;
    }

    /** From the title: starts mode {@code mode} (0..2) and dismisses the level-start menu. */
    public static GameScreen play(int mode) {
        title();
        for (int i = 0; i < mode; i++)
            press(canvas.getKeyCode(Canvas.DOWN));
        press(canvas.getKeyCode(Canvas.FIRE));
        GameScreen screen = (GameScreen) Resources.current;
        press(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> unnamed.GameView.current != null, 5000);
        return screen;
    }

    /** Opens level {@code levelIndex} of mode {@code mode} (both from 0) with 5 lives, and starts play. */
    public static GameScreen level(int mode, int levelIndex) {
        title();
        synchronized (Resources.class) {
            Boss.mode = (byte) mode;
            GameScreen.levelIndex = (byte) levelIndex;
            GameScreen.lives = 5;
            Resources.switchScreen(2);
        }
        GameScreen screen = (GameScreen) Resources.current;
        press(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> unnamed.GameView.current != null, 5000);
        return screen;
    }

    /** A private field of an object, or a static one of a class, for what no other way reaches. */
    public static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name) throws ReflectiveOperationException {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    public static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    /** Lets the game loop run until the condition holds; false when it did not within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            synchronized (Resources.class) {
                if (condition.getAsBoolean())
                    return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
