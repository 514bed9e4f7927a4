/*
 * Turns a start point and a target point into x and y values, scaled by sizeX and sizeY, that head
 * from the start towards the target. setOrigin and setTarget fill static fields. computeAngle
 * stores the offsets in deltaX and deltaY and looks up an angle index in tanTable. computeResult
 * turns that index into resultX and resultY, which getResultX and getResultY return. All state is
 * static and shared, so computeAngle must run before computeResult for the same points.
 */
package unnamed;

/**
 * 瞄准计算：
 * 1.设置起始点的坐标。
 * 2.设置目标点的坐标。
 * 3.设置运动的范围。
 * 4.求出起始点到目标点的角度。
 * 5.将角度带入公式求出新的坐标点。坐标点是相对于起始点的值。
 * 此类使用正切表计算角度：先求出起始点到目标点的偏距，再根据斜率在正切表中
 * 查出角度。
 */
public final class Aim {
	private static int originX;/** 起始点的X轴坐标 */
	private static int originY;/** 起始点的Y轴坐标 */
	private static int targetX;/** 目标点的X轴坐标 */
	private static int targetY;/** 目标点的Y轴坐标 */
	private static int sizeX;/** 运动范围在X轴上的最大值 */
	private static int sizeY;/** 运动范围在Y轴上的最大值 */
	private static int deltaX;/** 目标点和起始点之间的X轴偏距 */
	private static int deltaY;/** 目标点和起始点之间的Y轴偏距 */
	private static int resultX;/** 计算出的坐标X轴的值 */
	private static int resultY;/** 计算出的坐标Y轴的值 */
	// --------------------------------------------------------------------------
	private static int[] tanTable = /** 正切表 */
	{
			17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249, 267, 286, 305, 324, 344, 363, 383, 404,
			424, 445, 466, 487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781, 809, 839, 869, 900, 932,
			965, 999, 1035, 1072, 1110, 1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664, 1732, 1804,
			1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144,
			5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289 };

	public final static void setOrigin(int nPara1,// 起始点的X轴坐标
			int nPara2// 起始点的Y轴坐标
	) {
		originX = nPara1;
		originY = nPara2;
	}

	public final static void setTarget(int nPara1,// 目标点的X轴坐标
			int nPara2// 目标点的Y轴坐标
	) {
		targetX = nPara1;
		targetY = nPara2;
	}

	public final static void setSize(int nPara1,// 宽度
			int nPara2// 高度
	) {
		sizeX = 80;
		sizeY = 80;
	}

	/**
	 * 计算和目标点的夹角
	 */
	public final static int computeAngle() {
		// The offsets kept here are read again by computeResult to choose the signs of the result,
		// so they always belong to the latest computeAngle call.
		deltaX = targetX - originX;
		deltaY = targetY - originY;
		int nResult = 0;
		/** 参数过滤 */
		if (deltaX == 0 || deltaY == 0) {
			// A vertical offset (deltaX 0, including both offsets 0) returns 89 and a horizontal
			// one returns 0, which also keeps the division below from dividing by zero.
			if (deltaX == 0) {
				nResult = 89;
			} else {
				nResult = 0;
			}
			return nResult;
		}
		/** 取得角度 */
		int nTemp;
		// The slope is scaled by 1000, truncated and made positive, so only the first quadrant is
		// looked up. For example, deltaX 10 and deltaY 10 give 1000, and the first entry not below
		// it is 1035 at index 45. Slopes above the last entry give 89.
		if ((nTemp = Math.abs(1000 * deltaY / deltaX)) > tanTable[88]) {
			nResult = 89;
		} else {
			for (int i = 0; i < 89; i++) {
				if (nTemp <= tanTable[i]) {
					nResult = i;
					break;
				}
			}
		}
		return nResult;
	}

	/**
	 * 计算坐标
	 */
	public final static void computeResult(int nPara) {
		/** 计算坐标，固定公式，不作修改！ */
		int x = Fixed.toInt(Fixed.multiply(Fixed.fromInt(sizeX), Fixed.cos(Fixed.fromInt(nPara))));
		int y = Fixed.toInt(Fixed.multiply(Fixed.fromInt(sizeY), Fixed.sin(Fixed.fromInt(nPara))));
		if (x == 0 && y == 0) {
			resultY = 1;
		}
		int nType;
		// Picks the signs of the result from the signs of the offsets: 1 keeps both, 2 negates x,
		// 3 negates both, 4 negates y. For example, deltaX -10 and deltaY 10 give type 2, so
		// resultX comes out negative.
		nType = deltaX == 0 && deltaY > 0 ? 2
				: deltaX == 0 && deltaY < 0 ? 3
						: deltaX < 0 && deltaY == 0 ? 2
								: deltaX > 0 && deltaY == 0 ? 1
										: deltaX == 0 && deltaY == 0 ? 2
												: deltaX < 0 && deltaY > 0 ? 2
														: deltaX > 0 && deltaY > 0 ? 1 : deltaX < 0 && deltaY < 0 ? 3
																: deltaX > 0 && deltaY < 0 ? 4 : -1;
		switch (nType) {
		case 1:
			resultX = x;
			resultY = y;
			break;
		case 2:
			resultX = -x;
			resultY = y;
			break;
		case 3:
			resultX = -x;
			resultY = -y;
			break;
		case 4:
			resultX = x;
			resultY = -y;
			break;
		}
	}

	public final static int getResultX() {
		return resultX;
	}

	public final static int getResultY() {
		return resultY;
	}
}
