package unnamed;

/**
 * 游戏中活动对象
 */
public final class Actor2 {
    boolean alive;
    long startTime;
    int frameIndex = 0;
    int frameTick = 0;
    Sprite sprite;
    int width = 60;
    int height = 60;
    int posX, posY;
    int velX, velY;
    Camera view;
    FrameTimer timer;
    Costs context;

    /**
     * Records creation time from the shared timer, so the timer must already be running its clock.
     */
    Actor2(Camera view, FrameTimer timer, Costs context) {
        this.view = view;
        this.timer = timer;
        this.context = context;
        startTime = this.timer.getTime();
    }

    /**
     * Idempotent: a second call finds sprite null and only clears alive.
     */
    final void release() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        alive = false;
    }

}
