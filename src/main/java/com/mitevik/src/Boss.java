/*
 * Shared game mode, set from the title menu cursor and used to build level file names.
 */
package com.mitevik.src;

/**
 * 当前游戏模式：0、1、2。
 */
public final class Boss {
    public static byte mode = 0;
}
