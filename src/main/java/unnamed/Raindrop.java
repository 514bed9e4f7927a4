/*
 * Bubbles keep their position in map pixels and rise by a sub-pixel step on each update unless
 * frozen. They draw shifted by the camera offset, and all of them share one static sheet created
 * by the first setup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 气泡：从海底升起，升出地图顶端后移除。
 */
final class Raindrop {
    static Sprite sheet;

    private int kind, x, y, speed;
    private int fracY;
    int index;
    long freezeEnd;

    private RainManager owner;
    private Camera camera;
    FrameTimer timer;

    Raindrop(RainManager owner, Camera camera, FrameTimer timer) {
        this.owner = owner;
        this.camera = camera;
        this.timer = timer;
    }

    /**
     * kind 0..1 is the sheet frame; speed is negative, in tenths of a pixel per frame like Unit.
     */
    final void setup(int kind, int x, int y, int speed) {
        if (sheet == null)
            sheet = new Sprite("/com/bm/res/sea/bubble.png", 2, 1);
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.speed = speed;
    }

    final void update() {
        if (timer.getTime() < freezeEnd)
            return;
        // fracY carries the tenths not yet moved. With speed -15 and a scale of 10, n is -15, so y
        // moves -1 and fracY becomes 5. On the next frame n is -20, so y moves -2 and fracY
        // returns to 0; two frames rise exactly 3 pixels.
        int n = speed * timer.getSpeedScale() / 10 - fracY;
        fracY = -n % 10;
        y += n / 10;
        if (y + sheet.getHeight() < 0)
            owner.remove(index);
    }

    final void draw(Graphics g) {
        sheet.setFrame(kind);
        sheet.setPosition(x - camera.getOffsetX(), y - camera.getOffsetY());
        sheet.draw(g);
    }
}
