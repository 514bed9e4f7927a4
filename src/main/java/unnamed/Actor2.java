/*
 * Holds one game object's state: its position, size, scan area and sprite, plus the camera, timer
 * and stage it uses. When built, it takes the timer's current game time as its start time.
 */
package unnamed;

/**
 * 游戏中活动对象
 */
public final class Actor2 {
    boolean showing;
    long startTime;
    int iconX = 0;
    int iconY = 0;
    Sprite sprite;
    int width = 60;
    int height = 60;
    int posX, posY;
    int scanWidth, scanHeight;
    Camera camera;
    FrameTimer timer;
    Costs stage;

    Actor2(Camera camera, FrameTimer timer, Costs stage) {
        this.camera = camera;
        this.timer = timer;
        this.stage = stage;
        startTime = this.timer.getTime();
    }

    /**
     * Idempotent: a second call finds sprite null and only clears showing.
     */
    final void release() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        showing = false;
    }

}
