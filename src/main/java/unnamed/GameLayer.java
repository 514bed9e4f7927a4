package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Common contract for the screens Resources shows: drawn and updated every frame, loaded in
 * steps, given the keys.
 */
public interface GameLayer {

    void draw(Graphics g);

    void update();

    boolean load(int id);

    boolean onKeyReleased(int id);

    boolean onKeyPressed(int id);

    void release();
}
