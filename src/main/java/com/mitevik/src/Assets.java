/*
 * Caches the two tip images by index 0 or 1; load reads an image at most once after it succeeds,
 * and retries on a later call after a failed read.
 */
package com.mitevik.src;

import javax.microedition.lcdui.Image;

import unnamed.Painter;

/**
 * 关卡提示：0 时间停止，1 成长药水。有菜单图时画图片，否则画文字。
 */
public final class Assets {

	public static Image[] images = new Image[2];

	public static String[] texts = { "时间停止!", "成长药水!" };

	/** 第一次用到时读图，读不到则保持 null */
	public static void load(int i) {
		if (images[i] == null)
			images[i] = Painter.loadImage(i == 0 ? "/com/bm/res/sea/tip1.png" : "/com/bm/res/sea/tip2.png");
	}
}
