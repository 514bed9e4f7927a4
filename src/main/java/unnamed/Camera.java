/*
 * Scrolls a view over a map and draws its backdrop. setMode() fixes the map size, the starting
 * offset and the follow margins, and must run before update() or paint(); mode -1 pins the view at
 * the map origin. Each update() either steps an active pan toward its end point or shifts the
 * offset just enough to keep the target actor inside the margins. panToTarget() and followTarget()
 * start such a pan, and computeSpeed() sets its per-frame step. paint() draws the background
 * image, once or tiled, at the negative offset, or else a cached vertical color gradient.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Camera {
    private int mode;
    private int offsetX, offsetY;
    private int mapWidth, mapHeight;
    /**
     * Follow margins, set by setMode() to 42% of the screen size. The target is kept at least this
     * far from each screen edge unless the map edge is closer.
     */
    private int marginX, marginY;

    private Sprite background;

    /**
     * True while a pan is under way; update() then steps toward panEnd instead of following the
     * target.
     */
    boolean moving;
    private int panEndX, panEndY;
    private int speedX, speedY;

    private int gradientSize = 128;
    /**
     * Static, so it is built once by the first paint() without background images and shared by
     * every Camera.
     */
    private static int[] gradient = null;

    private Actor target;

    Camera() {
    }

    /**
     * Clamps a color channel into 0..255: 300 gives 255 and -5 gives 0.
     */
    private static int clampColor(int color) {
        if (color > 255)
            color = 255;
        else if (color < 0)
            color = 0;
        return color;
    }

    /**
     * Prefers one background image by largeBackground, falling back to the other; if neither loads
     * the gradient is used, and an image smaller than the map is tiled instead of drawn once.
     */
    final void setMode(int mode, int mapWidth, int mapHeight) {
        this.mode = mode;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        switch (this.mode) {

            default:
                if (Config.backgroundImages) {
                    // A background that is already held is kept, so a later setMode() with another
                    // mode does not load that mode's image.
                    if (background == null) {
                        if (Config.largeBackground) {
                            loadBackground();
                            if (background == null || !background.isLoaded()) {
                                loadAltBackground();
                            }
                        } else {
                            loadAltBackground();
                            if (background == null || !background.isLoaded()) {
                                loadBackground();
                            }
                        }
                    }
                    // Both switches are written to Config, so they also hold for every later
                    // setMode() and paint().
                    if (background == null || !background.isLoaded()) {
                        Config.backgroundImages = false;
                    } else if (background.getWidth() < this.mapWidth
                            || background.getHeight() < this.mapHeight) {
                        Config.largeBackground = false;
                    }

                }
                // Starts centred horizontally at the top: a map 480 wide with a screen half width
                // of 120 gives offsetX 120. On a 240-wide screen marginX is 240 * 42 / 100 = 100.
                offsetX = this.mapWidth / 2 - Config.screenHalfWidth;
                offsetY = 0;
                marginX = Config.screenWidth * 42 / 100;
                marginY = Config.screenHeight * 42 / 100;
                break;

            // Mode -1 leaves the margins and background untouched, and update() does nothing for
            // it.
            case -1:
                offsetX = offsetY = 0;
                break;
        }

    }

    final void release() {
        if (background != null) {
            background.release();
            background = null;
        }
        target = null;
    }

    final void update() {
        switch (mode) {

            default:
                if (moving) {
                    // Each axis steps by its speed until it is within 10 pixels of the end, then
                    // snaps. From 0 toward 35 at speed 10 it goes 10, 20, 30 and then 35. The pan
                    // ends once both speeds are zero, and the break below skips following for that
                    // frame.
                    if (Math.abs(panEndX - offsetX) <= 10) {
                        offsetX = panEndX;
                        speedX = 0;
                    } else {
                        offsetX += speedX;
                    }
                    if (Math.abs(panEndY - offsetY) <= 10) {
                        offsetY = panEndY;
                        speedY = 0;
                    } else {
                        offsetY += speedY;
                    }
                    if (speedX == 0 && speedY == 0) {
                        moving = false;
                    }
                    break;
                }
                // With no target the point (0, 0) is used, which pins the view to the top-left.
                int targetX = 0, targetY = 0;
                if (target != null) {
                    targetX = target.getCenterX();
                    targetY = target.getCenterY();

                }
                // Near either map edge the view pins to that edge; otherwise it moves only when
                // the target leaves the margin band. Take screen 240, margin 100, offsetX 200 and
                // a target at 520 on a 1000-wide map: 520 - 200 = 320 exceeds 140, so offsetX
                // becomes 520 - 240 + 100 = 380.
                if (targetX < marginX)
                    offsetX = 0;
                else if (targetX > mapWidth - marginX)
                    offsetX = mapWidth - Config.screenWidth;

                else if (targetX - offsetX < marginX)
                    offsetX = targetX - marginX;
                else if (targetX - offsetX > Config.screenWidth - marginX)
                    offsetX = targetX - Config.screenWidth + marginX;

                if (targetY < marginY)
                    offsetY = 0;
                else if (targetY > mapHeight - marginY)

                    offsetY = mapHeight - Config.screenHeight;

                else if (targetY - offsetY < marginY)
                    offsetY = targetY - marginY;
                else if (targetY - offsetY > Config.screenHeight - marginY)
                    offsetY = targetY - Config.screenHeight + marginY;
                break;

            case -1:

        }

    }

    public final void paint(Graphics g) {
        switch (mode) {
            default:
                if (Config.backgroundImages) {
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    // With background images on but no image held, nothing is drawn.
                    if (background != null) {
                        if (Config.largeBackground) {
                            background.setPosition(-offsetX, -offsetY);
                            background.draw(g);
                        } else {
                            // Tiles start at the map origin and continue while a tile's near edge
                            // is still on screen. Tiles 100 wide at offsetX 150 on a 240-wide
                            // screen land at -150, -50, 50 and 150; the one at 250 is skipped.
                            for (int j = 0; j * background.getHeight()
                                    - offsetY <= Config.screenHeight; j++) {
                                for (int i = 0; i * background.getWidth()
                                        - offsetX <= Config.screenWidth; i++) {
                                    background.setPosition(i
                                            * background.getWidth()
                                            - offsetX, j
                                            * background.getHeight()
                                            - offsetY);
                                    background.draw(g);
                                }
                            }
                        }
                        break;
                    }
                } else {
                    // Built on first use. The first quarter holds the start color, the last
                    // quarter the end color, and the middle half steps between them. ((r << 8) + g
                    // << 8) + b packs r << 16 | g << 8 | b, since + binds before <<.
                    if (gradient == null) {
                        int[] start = {79, 127, 223};
                        int[] end = {16, 32, 112};
                        gradient = new int[gradientSize];
                        int offset = gradientSize / 4, offset2 = gradientSize / 2;
                        for (int i = 0; i < offset; i++) {
                            gradient[i] = ((start[0] << 8) + start[1] << 8)
                                    + start[2];
                            gradient[offset2 + offset + i] = ((end[0] << 8) + end[1] << 8)
                                    + end[2];
                        }
                        // Step i + 1 makes the last middle band equal the end color: with 128
                        // bands offset2 is 64, so i = 63 gives 79 - 63 = 16 for red.
                        for (int i = 0; i < offset2; i++) {
                            gradient[offset + i] = ((clampColor(start[0]
                                    - ((start[0] - end[0]) * (i + 1) / offset2)) << 8)
                                    + clampColor(start[1]
                                    - ((start[1] - end[1]) * (i + 1) / offset2)) << 8)
                                    + clampColor(start[2]
                                    - ((start[2] - end[2]) * (i + 1) / offset2));
                        }
                    }
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    // Each band covers mapHeight / gradientSize map pixels, and only bands
                    // overlapping the screen are filled. Size 10, offsetY 300 and screen height
                    // 320 give bands 30 to 62, since end is 620 / 10 + 1 = 63, capped at
                    // gradientSize.
                    int size = mapHeight / gradientSize;
                    int start = offsetY / size;
                    int ii = (offsetY + Config.screenHeight) / size + 1;
                    int end = ii > gradientSize ? gradientSize : ii;

                    if (start < gradientSize) {
                        for (int j = start; j < end; j++) {
                            g.setColor(gradient[j]);
                            if (j == gradientSize - 1) {
                                // The last band is stretched to the bottom of the screen so no
                                // area below it is left unfilled.
                                g.fillRect(0, size * j - offsetY, Config.screenWidth,
                                        Config.screenHeight
                                                - (size * j - offsetY));
                            } else {
                                g.fillRect(0, size * j - offsetY, Config.screenWidth,
                                        size);
                            }
                        }
                        break;
                    }
                }
                break;

            case -1:
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }

    }

    /**
     * Centres the target on screen unless it is within a margin of a map edge, where the end pins
     * to that edge. A target at x 500 with a half width of 120 gives panEndX 380.
     */
    final void panToTarget() {
        moving = true;
        int targetX = 0, targetY = 0;
        if (target != null) {
            targetX = target.getCenterX();
            targetY = target.getCenterY();
        }
        panEndX = targetX - Config.screenHalfWidth;
        panEndY = targetY - Config.screenHalfHeight;
        if (targetX < marginX)
            panEndX = 0;
        else if (targetX > mapWidth - marginX)
            panEndX = mapWidth - Config.screenWidth;
        if (targetY < marginY)
            panEndY = 0;
        else if (targetY > mapHeight - marginY)
            panEndY = mapHeight - Config.screenHeight;
        computeSpeed();
    }

    /**
     * Applies update()'s margin rules to the pan end instead of the offset, keeping the current
     * offset on any axis where the target is already inside the band. The view thus glides to the
     * spot update() would jump to.
     */
    final void followTarget() {
        int targetX = 0, targetY = 0;
        if (target != null) {
            targetX = target.getCenterX();
            targetY = target.getCenterY();
        }
        if (targetX < marginX)
            panEndX = 0;
        else if (targetX > mapWidth - marginX)
            panEndX = mapWidth - Config.screenWidth;
        else if (targetX - offsetX < marginX)
            panEndX = targetX - marginX;
        else if (targetX - offsetX > Config.screenWidth - marginX)
            panEndX = targetX - Config.screenWidth + marginX;
        else
            panEndX = offsetX;
        if (targetY < marginY)
            panEndY = 0;
        else if (targetY - mapHeight > -marginY)
            panEndY = mapHeight - Config.screenHeight;
        else if (targetY - offsetY < marginY)
            panEndY = targetY - marginY;
        else if (targetY - offsetY - Config.screenHeight > -marginY)
            panEndY = targetY - Config.screenHeight + marginY;
        else
            panEndY = offsetY;
        moving = true;
        computeSpeed();
    }

    private void computeSpeed() {
        if (panEndY - offsetY == 0 && panEndX - offsetX == 0) {
            moving = false;
            return;
        }
        // The longer axis moves 10 per update and the other a proportional, truncated share: dx
        // 100 and dy 40 give speedX 10 and speedY 10 * 40 / 100 = 4. The early return above keeps
        // both divisions off zero.
        if (Math.abs(panEndY - offsetY) > Math.abs(panEndX - offsetX)) {
            speedY = panEndY > offsetY ? 10 : -10;
            speedX = 10 * Math.abs(panEndX - offsetX)
                    / Math.abs(panEndY - offsetY);
            speedX = panEndX > offsetX ? speedX : -speedX;
        } else {
            speedX = panEndX > offsetX ? 10 : -10;
            speedY = 10 * Math.abs(panEndY - offsetY)
                    / Math.abs(panEndX - offsetX);
            speedY = panEndY > offsetY ? speedY : -speedY;
        }

    }

    public final int getMapWidth() {
        return mapWidth;
    }

    public final int getMapHeight() {
        return mapHeight;
    }

    final int getOffsetX() {
        return offsetX;
    }

    final int getOffsetY() {
        return offsetY;
    }

    public final int getMode() {
        return mode;
    }

    final void setTarget(Actor target) {
        this.target = target;
    }

    /**
     * Only modes 0 and 1 have an image here. For any other mode background stays null, so
     * setMode() finds nothing loaded and turns background images off.
     */
    private void loadBackground() {
        switch (mode) {
            case 0:
                background = new Sprite("/com/bm/res/sea/bj_1.png", 1, 1);
                break;
            case 1:
                background = new Sprite("/com/bm/res/sea/bj_2.png", 1, 1);
                break;

        }

    }

    private void loadAltBackground() {
        switch (mode) {
            case 0:
                background = new Sprite("/com/bm/res/sea/bj_3.png", 1, 1);
                break;
            case 1:
                background = new Sprite("/com/bm/res/sea/bj_4.png", 1, 1);
                break;

        }
    }

}
