/*
 * Holds the game's settings as static fields that other code reads directly. Each field starts
 * with a compiled-in default. Constructing Config reads /data.bin over most of them in a fixed
 * binary order, then recomputes layout values such as the screen halves, button positions and
 * hintY from the loaded screen size and phone model. Code that reads these fields before the
 * constructor runs sees the defaults, and the font metrics are measured once, when the class
 * loads.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

/**
 * 配置信息，注意常量和变量的定义规范！
 */

public final class Config {
	static {
		String[] phoneModels = { "N73", "N97", "E62", "N7610", "N6101", "N6230i", "N7370", "N7260", "E398", "V600", "L7",
				"L6", "K1", "E680", "E2", "V8", "E6", "D508", "D608", "E258", "S700", "K506", "K700C", "K790" };
	}

	public static byte difficulty = 0;
	public static byte startLives = 100;// 游戏生命值
	public static byte phoneModel = 0;// 机型序号
	public static boolean keyDotIcons = false;// 道具键都用 keydot.png
	public static byte skin = 0;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	/**
	 * Computed from the defaults when the class loads, giving 120 and 160. The constructor
	 * recomputes both after data.bin may have changed the screen size.
	 */
	public static int screenHalfWidth = screenWidth >> 1;
	public static int screenHalfHeight = screenHeight >> 1;
	public static int hintY = 40;// 关卡提示的 Y 坐标
	public static boolean musicEnabled = false;// 支持音乐
	public static boolean soundEnabled = false;// 支持声音
	public static boolean showHints = true;// 显示提示
	public static boolean fullScreen = false;// 填满屏幕
	public static boolean paused = false;// 游戏暂停
	public static boolean menuTimesBanner = false;// 结果横幅由菜单计时
	public static String titleText = null;// 游戏标题
	public static String helpText = null;// 游戏帮助
	public static String aboutText = null;// 游戏关于
	public static byte itemKindCount = 0;
	public static byte startItemCount = 0;
	public static int shopItemCount = 0;// 商店道具数
	public static String saveStoreName = "sampleSms";// 短信记录存储名
	public static boolean bubblesEnabled = true;// 海底气泡
	public static boolean showTitle = true;// 游戏显示标题
	public static boolean backgroundImages = true;// 背景图片
	public static boolean largeBackground = true;// 整张大背景图
	public static boolean hintImages = true;// 关卡提示用图片
	public static boolean turnFrames = true;// 转身动画
	public static boolean altFrameTable = false;// 备用帧表
	public static int pointsPrice = 0;// 道具的积分价格
	public static int client = 0;// 计费方式：0、3 积分兑换，其它短信点播
	public static int platform = 0;// 机器平台：103 三星短信接口
	public static boolean netMode = false;// 联网模式
	public static String label1 = null, label2 = null, label3 = null, label4 = null, label5 = null, label6 = null;// 游戏标签
	public static String[][] menuTexts = null; // 菜单内容
	public static String footerText = null;// 底部标题
	public static byte timeStopAmount = 0;// 购买所得时间停止道具数
	public static byte growthPotionAmount = 0;// 购买所得成长药水数
	public static byte giftPackAmount = 0;// 礼包所得两种道具各数
	public static int[][][] tileTable = null;
	public static int buttonX = 0;
	public static int buttonY = 0;
	public static int rightX = 0;
	public static int bottomY = 0;
	public static byte fieldX = 65;// 游戏X轴坐标
	public static byte fieldY = 30;// 游戏Y轴坐标
	public static int panelX = 161;// 分数，时间等级提示面板的 X 轴坐标
	public static int panelY = 486;// 分数，时间等级提示面板的 Y 轴坐标
	public static int panelWidth = 43;// 分数，时间等级提示面板的边框宽度
	public static int barX = 42;// 生命值进度条X坐标
	public static int barY = 102;// 生命值进度条Y坐标
	public static int barWidth = 484;// 生命值进度条宽度
	public static int barHeight = 41;// 生命值进度条高度
	public static int iconX = 42;
	public static int iconY = 217;
	public static int iconWidth = 484;
	public static int iconHeight = 46;
	public static int textX = 41;
	public static int textY = 163;
	public static int textWidth = 424;
	public static int textHeight = 41;
	public static int boxX = 47;
	public static int boxY = 166;
	public static int boxWidth = 533;
	public static int boxHeight = 40;
	public static int boxSpacing = 47;
	public final static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * fontHeight and lineHeight stay mutable because the constructor may override them per phone
	 * model.
	 */
	public static int fontHeight = font.getHeight();
	/**
	 * Measured once from the small proportional font as the width of one CJK character plus 3
	 * pixels. It is final, so no phone model overrides it, unlike fontHeight.
	 */
	public final static int charWidth = font.stringWidth("阿") + 3;
	public final static int cjkWidth = font.stringWidth("阿");
	public static int lineHeight = fontHeight + 2;
	/**
	 * Both store names are defaults that loadData replaces with strings from data.bin. ScoreStore
	 * opens its record store under propStoreName when its instance is first created, so Config
	 * must be constructed before that.
	 */
	public static String scoreStoreName = "scoreRMS";/** 记录 */
	public static String propStoreName = "propRMS";/** 加成记录 */
	public static byte paddingX = 4;
	public static byte introY = 76;// 游戏介绍Y坐标
	public static byte introX = 21;// 游戏介绍X坐标
	public static byte introHeight = 114;// 游戏介绍高度

	// --------------------------------------------------------------------------
	public Config() {
		// Configuration is loaded first because every value derived below depends on the loaded
		// screen size and phone model.
		loadData();/** 读取配置信息 */
		// Phone models 6, 7, 12 and 19 override the font height and line height; other models keep
		// the measured font height.
		switch (phoneModel) {
		case 6:
			fontHeight = 20;// 预设字体高度
			lineHeight = fontHeight + 2;// 预设字行高
			break;
		case 7:
		case 12:
		case 19:
			fontHeight = 18;// 预设字体高度
			lineHeight = fontHeight + 2; // 预设字行高
			break;
		default:
			break;
		}
		// Recomputed because loadData may have replaced screenWidth and screenHeight; for example,
		// a width of 176 gives 88.
		screenHalfWidth = screenWidth >> 1;
		screenHalfHeight = screenHeight >> 1;
		// These overwrite the initializer values 65 and 30, so after construction fieldX and
		// fieldY are 56 and 24.
		fieldX = 56;// 游戏X轴坐标
		fieldY = 24;// 游戏Y轴坐标
		buttonX = charWidth;
		buttonY = fieldY;
		// rightX leaves two character widths at the right edge. bottomY subtracts three times
		// fieldY plus 5 from the height, for example 320 - 72 - 5 = 243.
		rightX = screenWidth - 2 * charWidth;
		bottomY = screenHeight - fieldY * 3 - 5;
		introY = 76;// 游戏介绍Y坐标
		introX = 21;// 游戏介绍X坐标
		introHeight = 114;// 游戏介绍高度
		// hintY read from data.bin is replaced by a quarter of the screen height, e.g. 80 for
		// 320.
		hintY = screenHeight >> 2;
	}

	/**
	 * 从 /data.bin 读取配置信息
	 */
	private void loadData() {
		try {
			// The reads below define the layout of data.bin: one-byte values, four-byte big-endian
			// ints, one-byte booleans and modified UTF-8 strings each preceded by a two-byte
			// length, in exactly this sequence. Adding or reordering a field therefore means
			// regenerating the file.
			DataInputStream dataInputStream = new DataInputStream(
					getClass().getResourceAsStream("/data.bin"));
			difficulty = dataInputStream.readByte();
			startLives = dataInputStream.readByte();
			phoneModel = dataInputStream.readByte();
			// Screen size comes from the file rather than from the device, and every layout value
			// derived in the constructor follows it.
			screenWidth = dataInputStream.readInt();
			screenHeight = dataInputStream.readInt();
			skin = dataInputStream.readByte();
			keyDotIcons = dataInputStream.readBoolean();
			musicEnabled = dataInputStream.readBoolean();
			fullScreen = dataInputStream.readBoolean();
			paused = dataInputStream.readBoolean();
			soundEnabled = dataInputStream.readBoolean();
			menuTimesBanner = dataInputStream.readBoolean();
			hintImages = dataInputStream.readBoolean();
			showTitle = dataInputStream.readBoolean();
			bubblesEnabled = dataInputStream.readBoolean();
			backgroundImages = dataInputStream.readBoolean();
			largeBackground = dataInputStream.readBoolean();
			turnFrames = dataInputStream.readBoolean();
			showHints = dataInputStream.readBoolean();
			altFrameTable = dataInputStream.readBoolean();
			pointsPrice = dataInputStream.readInt();
			itemKindCount = dataInputStream.readByte();
			startItemCount = dataInputStream.readByte();
			shopItemCount = dataInputStream.readInt();
			timeStopAmount = dataInputStream.readByte();
			growthPotionAmount = dataInputStream.readByte();
			giftPackAmount = dataInputStream.readByte();
			hintY = dataInputStream.readInt();
			// The table is allocated here with fixed sizes of 2 by 9 by 2, so exactly 36 ints are
			// read, with the first index outermost.
			tileTable = new int[2][9][2];
			for (byte i = 0; i < tileTable.length; i++)
				for (byte j = 0; j < tileTable[0].length; j++)
					for (byte z = 0; z < tileTable[0][0].length; z++)
						tileTable[i][j][z] = dataInputStream.readInt();
			titleText = dataInputStream.readUTF();
			scoreStoreName = dataInputStream.readUTF();
			propStoreName = dataInputStream.readUTF();
			saveStoreName = dataInputStream.readUTF();
			helpText = dataInputStream.readUTF();
			aboutText = dataInputStream.readUTF();
			label1 = dataInputStream.readUTF();
			label2 = dataInputStream.readUTF();
			label3 = dataInputStream.readUTF();
			label4 = dataInputStream.readUTF();
			label5 = dataInputStream.readUTF();
			label6 = dataInputStream.readUTF();
			// Reads 27 strings, three rows of nine, row by row.
			menuTexts = new String[3][9];
			for (byte i = 0; i < menuTexts.length; i++)
				for (byte j = 0; j < menuTexts[0].length; j++)
					menuTexts[i][j] = dataInputStream.readUTF();
			footerText = dataInputStream.readUTF();
			dataInputStream.close();
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}
}
