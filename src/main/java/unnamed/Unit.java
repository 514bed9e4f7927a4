package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 精灵
 */
final class Unit {
	int x; /** X轴坐标 */
	int y; /** Y轴坐标 */
	int speedX;/** X轴运动的速度 */
	int speedY;/** Y轴运动的速度 */
	private int fracX;/** X轴运动的小数部分 */
	private int fracY;/** Y轴运动的小数部分 */
	Sprite sprite;
	// --------------------------------------------------------------------------
	private int width;
	private int height;
	private int row; /** 排 */
	private int[] frames;
	// --------------------------------------------------------------------------
	long startTime;
	int spriteId;
	int state;
	int phase;/** 0.运动 */
	int value;
	// --------------------------------------------------------------------------
	private SpriteList owner;
	private FrameTimer clock;

	// --------------------------------------------------------------------------
	Unit(SpriteList spriteList, FrameTimer frameTimer) {
		owner = spriteList;
		clock = frameTimer;
	}

	// --------------------------------------------------------------------------
	public final void update() {
		// startTime 0 means not yet started; the first update stamps it.
		if (startTime == 0)
			startTime = clock.getTime();
		Unit self = this;
		switch (state) {
		/** ----------------- */
		case 0:
			switch (self.phase) {
			case 0: {
				// Phase 0 rises at speed -10 for 400 ms, then stops; phase 1 aims at the owner's
				// limit point once, and phase 2 removes the unit and reports its value when it
				// passes above limitY or, flying level with it, reaches limitX.
				if (self.clock.getTime() - self.startTime > 400) {
					self.phase = 1;
					self.startTime = self.clock.getTime();
					self.speedX = 0;
					self.speedY = 0;
				} else {
					self.speedY = -10;
				}
			}
				break;
			case 1: {
				if (self.speedX == 0 && self.speedY == 0) {
					Aim.setSize(80, 80);
					Aim.setOrigin(self.x, self.y);
					Aim.setTarget(self.owner.limitX, self.owner.limitY);
					Aim.computeResult(Aim.computeAngle());
					self.speedX = Aim.getResultX();
					self.speedY = Aim.getResultY();
					self.phase = 2;
				}
			}
				break;
			case 2: {
				if (self.y < self.owner.limitY || self.x >= self.owner.limitX) {
					self.owner.removeAt(self.row);
					self.owner.reportScore(self.value);
				}
			}
				break;
			}
			break;
		}
		// Speeds are in tenths of a pixel per frame scaled by the clock's speed scale / 10; the remainder below ten is
		// carried in fracX/fracY so slow motion still accumulates. E.g. speed 7 at scale 10 moves 0
		// then adds 7, 14 -> 1 pixel with 4 carried.
		int nTemp = self.speedX * self.clock.getSpeedScale() / 10;
		if (self.speedX > 0) {
			nTemp += self.fracX;
			self.fracX = nTemp % 10;
			self.x += nTemp / 10;
		} else {
			nTemp -= self.fracX;
			self.fracX = -nTemp % 10;
			self.x += nTemp / 10;
		}
		nTemp = self.speedY * self.clock.getSpeedScale() / 10;
		if (self.speedY > 0) {
			nTemp += self.fracY;
			self.fracY = nTemp % 10;
			self.y += nTemp / 10;
		} else {
			nTemp -= self.fracY;
			self.fracY = -nTemp % 10;
			self.y += nTemp / 10;
		}
	}

	public final void paint(final Graphics g) {
		// Units fully off screen are skipped without loading their sprite.
		if ((x > Config.screenWidth) || (x + width < 0) || (y > Config.screenHeight) || (y + height < 0))
			return;
		if (null == sprite) {
			int nId = (int) spriteId;
			if (nId >= 0) {
				spriteId = nId;
				sprite = null;
				sprite = owner.getSprite(nId);
				width = owner.getWidth(nId);
				height = owner.getHeight(nId);
			}
			if (null != sprite)
				startTime = clock.getTime();
		}
		/** 如果不存在动画则使用数字表示 */
		if (null == sprite) {
			Painter.drawNumber(g, value, (byte) 8, x, y, 1,
					(value < 0 ? Painter.negativeImage : Painter.positiveImage), 11, 1,
					(value < 0 ? 16711680 : 16776960), true);
			return;
		}
		frames = owner.getFrames(spriteId);
		if (null == frames) {
			sprite.setFrame(0);
		} else if (frames.length == 0) {
			sprite.setFrame(0);
		} else {
			// Advances one animation frame every 200 ms since startTime, wrapping over the frames
			// list.
			int nTemp = (int) (clock.getTime() - startTime) / 200;
			nTemp %= frames.length;
			sprite.setFrame(frames[nTemp]);
		}
		sprite.setPosition(x, y);
		sprite.draw(g);
	}

	public final void setRow(int nRow) {
		row = nRow;
	}

	final void reportValue() {
		owner.reportScore(value);
	}
}
