/*
 * Holds a tile grid, two timing arrays, a sprite and the timer it is given. release() clears each
 * grid row, drops the arrays and frees the sprite.
 */
package unnamed;

/**
 * 可动画地图层
 */
public final class MapLayer {
    int[][] tiles;
    long[] frameTimes;
    long[] timeOffsets;
    Sprite sprite;
    FrameTimer timer;

    MapLayer(GameView view, FrameTimer timer) {
        this.timer = timer;
    }

    final void release() {
        int len = tiles.length;
        for (int i = 0; i < len; i++) {
            tiles[i] = null;
        }
        tiles = null;
        frameTimes = null;
        timeOffsets = null;
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

}
