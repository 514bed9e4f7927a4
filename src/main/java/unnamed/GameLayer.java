package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Common contract for drawable, per-frame updated map layers.
 */
public interface GameLayer {

    void draw(Graphics g);

    void update();

    boolean isTouching(int id);

    boolean isSolid(int id);

    boolean isPassable(int id);

    void release();
}
