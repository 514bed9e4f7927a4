package com.mitevik.src;

/**
 * 关卡结果：0 被吃掉，1 失败，2 过关。
 */
public final class GameFlow {
    public static int result = 0;
}
