/*
 * Static drawing and random helpers shared by the screens. Text is drawn with Config.font.
 * drawWrapped splits text into lines and pages and leaves the page count in pageCount. drawNumber
 * lays out digits from an image strip or the font and leaves the digit width in digitWidth, so
 * callers read those fields right after the call.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公用工具：读图、随机数、文字、按钮和数字的绘制。
 */
public final class Painter {

	/** 分页文字的当前页（从 1 开始）和总页数 */
	public static int currentPage, pageCount;
	/** 最近一次 drawNumber 中一个数字的宽度 */
	public static int digitWidth;
	/** 数字图片条：0-9，第 11 格为符号；没有美术资源时为 null，改画文字 */
	public static Image defaultImage, altImage, digitImages, positiveImage, negativeImage;

	private static final Random random = new Random();

	/** 读图，失败返回 null */
	public static final Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** 0..n-1 */
	public static final int randomBelow(int n) {
		// Masking the sign bit keeps the remainder in 0..n-1; n must be positive.
		return (random.nextInt() & 0x7fffffff) % n;
	}

	/** a..b，两端都包含 */
	public static final int randomBetween(int a, int b) {
		return a + randomBelow(b - a + 1);
	}

	/** 下落道具的延时（毫秒）：随游戏时间变短，最少 1000..2000 */
	public static final int scaledRandom(long elapsed) {
		// max drops 1 ms for each 100 ms played and stops at 2000: after 30 s it is 5700, and
		// after 400 s it is 2000.
		int max = 6000 - (int) (elapsed / 100L);
		return randomBetween(1000, max < 2000 ? 2000 : max);
	}

	/** 手机没有 toast，打印出来 */
	public static final void showToast(String s) {
		System.out.println(s);
	}

	public static final void drawText(Graphics g, String s, int x, int y, int color, int anchor) {
		g.setFont(Config.font);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** 按宽度 w 折行，画出第 page 页（从 1 开始）；颜色由调用者设置 */
	public static final void drawWrapped(Graphics g, String text, int x, int y, int w, int h, int page, int unused) {
		Vector lines = new Vector();
		if (text != null) {
			int start = 0, lineW = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					lines.addElement(text.substring(start, i));
					start = i + 1;
					lineW = 0;
					continue;
				}
				int cw = Config.font.charWidth(c);
				// A line breaks before the character that would exceed w, but each line gets at
				// least one character, so a character wider than w stands alone.
				if (lineW + cw > w && i > start) {
					lines.addElement(text.substring(start, i));
					start = i;
					lineW = 0;
				}
				lineW += cw;
			}
			if (start < text.length())
				lines.addElement(text.substring(start));
		}
		int perPage = h / Config.lineHeight;
		if (perPage < 1)
			perPage = 1;
		// Rounds up: 7 lines at 3 per page give 3 pages; empty text still counts as 1 page.
		pageCount = (lines.size() + perPage - 1) / perPage;
		if (pageCount < 1)
			pageCount = 1;
		g.setFont(Config.font);
		int first = (page - 1) * perPage;
		// A page past the end, or below 1, draws nothing.
		for (int i = first; i >= 0 && i < lines.size() && i < first + perPage; i++) {
			g.drawString((String) lines.elementAt(i), x, y + (i - first) * Config.lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 软键标签：side 0 左下角，1 右下角 */
	public static final void drawButton(Graphics g, byte label, byte side, int color, boolean unused) {
		String s;
		switch (label) {
			case 1:
				s = Config.label1;
				break;
			case 2:
				s = Config.label2;
				break;
			case 3:
				s = Config.label3;
				break;
			case 4:
				s = Config.label4;
				break;
			case 5:
				s = Config.label5;
				break;
			default:
				s = Config.label6;
				break;
		}
		if (side == 0)
			drawText(g, s, 2, Config.screenHeight, color, Graphics.BOTTOM | Graphics.LEFT);
		else
			drawText(g, s, Config.screenWidth - 2, Config.screenHeight, color, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * 画数字。align 1 左对齐、2 右对齐、8 居中；vAlign 1 y 为顶边、0 y 为底边。
	 * glyphs 为图片条（0-9，第 11 格为符号），为 null 时用 Config.font 画文字。
	 * 返回数字左边缘减去 x。
	 */
	public static final int drawNumber(Graphics g, int value, byte align, int x, int y, int vAlign,
			Image glyphs, int glyphCount, int gap, int color, boolean signed) {
		String digits = String.valueOf(value < 0 ? -value : value);
		boolean sign = value < 0 || signed;
		int width, height;
		if (glyphs != null) {
			digitWidth = glyphs.getWidth() / glyphCount;
			height = glyphs.getHeight();
			// A strip of fewer than 11 frames has no sign glyph, so the sign is dropped.
			if (glyphCount < 11)
				sign = false;
			int n = digits.length() + (sign ? 1 : 0);
			// Width counts gaps only between glyphs: -42 with 8 px frames and gap 1 has 3 glyphs,
			// so 3 × 8 + 2 × 1 = 26.
			width = n * digitWidth + (n - 1) * gap;
		} else {
			digitWidth = Config.font.charWidth('0');
			height = Config.font.getHeight();
			// The font path prints '-' for negatives, and '+' for non-negatives only when signed
			// is set.
			if (sign)
				digits = (value < 0 ? "-" : "+") + digits;
			width = Config.font.stringWidth(digits);
		}
		int left = x;
		if (align == 2)
			left = x - width;
		else if (align == 8)
			left = x - width / 2;
		// vAlign 1 means y is the top; any other value treats y as the bottom.
		int top = vAlign == 1 ? y : y - height;
		if (glyphs == null) {
			g.setFont(Config.font);
			g.setColor(color);
			g.drawString(digits, left, top, Graphics.TOP | Graphics.LEFT);
		} else {
			int px = left;
			if (sign) {
				// The same frame 10 is drawn for either sign.
				g.drawRegion(glyphs, 10 * digitWidth, 0, digitWidth, height, 0, px, top, Graphics.TOP | Graphics.LEFT);
				px += digitWidth + gap;
			}
			for (int i = 0; i < digits.length(); i++) {
				// 0 = Sprite.TRANS_NONE
				g.drawRegion(glyphs, (digits.charAt(i) - '0') * digitWidth, 0, digitWidth, height, 0, px, top, Graphics.TOP | Graphics.LEFT);
				px += digitWidth + gap;
			}
		}
		// For align 2 this is -width, for align 8 it is -width / 2, and otherwise it is 0.
		return left - x;
	}
}
