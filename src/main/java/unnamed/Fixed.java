/*
 * Converts between ints and 16.16 fixed point, and multiplies through a long so the product does
 * not overflow before the shift.
 */
package unnamed;

/**
 * 16.16 定点数运算，角度以度为单位。
 */
public final class Fixed {
    private static final int ONE = 1 << 16;

    public static int fromInt(int value) {
        return value << 16;
    }

    public static int toInt(int value) {
        return value >> 16;
    }

    public static int multiply(int a, int b) {
        // 1.5 × 2.0: 98304 × 131072 >> 16 = 196608, which is 3.0.
        return (int) ((long) a * b >> 16);
    }

    /**
     * 参数是定点数表示的角度。
     */
    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians((double) degrees / ONE)) * ONE);
    }

    public static int cos(int degrees) {
        return (int) (Math.cos(Math.toRadians((double) degrees / ONE)) * ONE);
    }
}
