/*
 * Keeps the live Unit objects of one game view in 20 fixed slots, created on the first add, where
 * a unit's slot index is also its row. update and paint visit the occupied slots in index order. A
 * unit leaves by calling removeAt with its row and reporting its value through reportScore, which
 * forwards it to GameView's score. Static tables indexed 0 to 4 supply the sprite, size, frame
 * list and delay that units look up by sprite id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 列表
 */
final class SpriteList {
	private Unit[] units;
	// --------------------------------------------------------------------------
	private static Sprite[] sprites;
	private static int[] widths = { 0, 0, 0, 0, 0 };
	private static int[] heights = { 0, 0, 0, 0, 0 };
	private static final int[][] frames = { null, null, null, null, null };
	// --------------------------------------------------------------------------
	/** 精灵的运动范围在X轴的限制 */
	int limitX = Config.screenWidth - 2;
	/** 精灵的运动范围在Y轴的限制 */
	int limitY = 19;
	// --------------------------------------------------------------------------
	private GameView host;

	// --------------------------------------------------------------------------
	SpriteList(GameView gameView) {
		host = gameView;
	}

	// --------------------------------------------------------------------------
	final void add(Unit unit) {
		// Places the unit in the lowest free slot and tells it that row. When all 20 slots are
		// taken, the unit is not stored and its value is reported at once.
		if (null == units)
			units = new Unit[20];
		int nLen = units.length;
		boolean bFull = false;
		int i = 0;
		for (; i < nLen; i++) {
			if (null == units[i]) {
				units[i] = unit;
				units[i].setRow(i);
				bFull = true;
				break;
			}
		}
		if (bFull == false)
			unit.reportValue();
	}

	/**
	 * 在指定的排移除精灵
	 */
	public final void removeAt(int nRow) {
		/** 如果不存在则不执行 */
		if (null != units)
			units[nRow] = null;
	}

	public final void update() {
		/** 如果不存在则不执行 */
		if (null == units)
			return;
		int nLength = units.length;
		for (int i = 0; i < nLength; i++) {
			if (null != units[i])
				units[i].update();
		}
	}

	public final void paint(final Graphics g) {
		/** 如果不存在则不执行 */
		if (null == units)
			return;
		int nLength = units.length;
		// Slots are drawn in index order, so a unit in a higher slot is painted over one in a
		// lower slot.
		for (int i = 0; i < nLength; i++) {
			if (null != units[i])
				units[i].paint(g);
		}
	}

	/**
	 * 清除精灵列表，并释放精灵资源
	 */
	public final void clear() {
		if (null != units) {
			int nLength = units.length;
			for (int i = 0; i < nLength; i++) {
				if (null != units[i]) {
					if (null != units[i].sprite)
						units[i].sprite = null;
					units[i] = null;
				}
			}
			units = null;
		}
		// Releases the shared sprites and drops the array, so the next getSprite call starts again
		// with five empty slots.
		if (null != sprites) {
			int nLength = sprites.length;
			for (int i = 0; i < nLength; i++) {
				if (null != sprites[i]) {
					sprites[i].release();
					sprites[i] = null;
				}
			}
			sprites = null;
		}
	}

	public static Sprite getSprite(int nIndex) {
		if (null == sprites)
			sprites = new Sprite[5];
		return sprites[nIndex];
	}

	public static int getWidth(int nIndex) {
		return widths[nIndex];
	}

	public static int getHeight(int nIndex) {
		return heights[nIndex];
	}

	public static int[] getFrames(int nIndex) {
		return frames[nIndex];
	}

	/**
	 * Indexes 0 to 4 map to 10, 30, 100, 300 and -20; any other index falls back to 10.
	 */
	static int getDelay(int nIndex) {
		int nDelay = 10;
		switch (nIndex) {
		case 0:
			nDelay = 10;
			break;
		case 1:
			nDelay = 30;
			break;
		case 2:
			nDelay = 100;
			break;
		case 3:
			nDelay = 300;
			break;
		case 4:
			nDelay = -20;
			break;
		}
		return nDelay;
	}

	/**
	 * Unlike clear, this reports each remaining unit's value before emptying its slot, and it
	 * keeps both the slot array and the sprites.
	 */
	final void recycleAll() {
		/** 如果不存在则不执行 */
		if (null == units)
			return;
		int nLength = units.length;
		for (int i = 0; i < nLength; i++) {
			if (null != units[i]) {
				units[i].reportValue();
				units[i] = null;
			}
		}
	}

	final void reportScore(int nScore) {
		GameView.addScore(nScore);
	}
}
