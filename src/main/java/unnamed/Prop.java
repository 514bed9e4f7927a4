/*
 * A moving map object removed once it leaves the map in its own direction. update moves it by its
 * speed scaled by the frame timer. Then, while the manager is active, it handles touching the
 * player by kind, bounces creatures off same-kind neighbours, and makes bombs check fish or their
 * fuse. explode switches to the explosion frames, passes itself to Costs.applyToMatching and
 * chains nearby bombs through visit. A frozen prop stands still until the freeze length passes and
 * then gets its start speeds back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 道具：从海底升起的生物（1, 4, 5, 9）、从上方落下的炸弹（3）和单图道具。碰到玩家时报告种类后消失；
 * 炸弹碰到鱼、玩家或引信到时爆炸，炸死周围的鱼并引爆附近的炸弹。
 */
final class Prop implements Enemy, Spawner, PropVisitor {
    byte kind, variant;
    int x, y, speedX, speedY;
    boolean movingLeft, movingRight, movingUp, movingDown;
    /**
     * While frozen, the prop stays still until freezeLength ms after freezeStart; while exploded,
     * update only waits for the explosion animation to end.
     */
    boolean exploded, bouncing, fromLeft, front, frozen;
    /**
     * lifeTime is the bomb's fuse in ms, with 0 meaning no fuse.
     */
    int baseY, lifeTime;
    long freezeStart, freezeLength;
    FrameTimer timer;
    int width, height;

    /**
     * Tenths of a pixel carried between frames so that slow speeds still move.
     */
    private int fracX, fracY;
    private int startSpeedX, startSpeedY;
    private long startTime;
    private Sprite sprite;
    private int[] frames;
    private int index;

    private GameView view;
    private PropManager manager;
    private Camera camera;
    private Costs stage;

    Prop(GameView view, PropManager manager, Camera camera, FrameTimer timer, Costs stage) {
        this.view = view;
        this.manager = manager;
        this.camera = camera;
        this.timer = timer;
        this.stage = stage;
    }

    /**
     * Called after the speeds are set; they are kept to restore them after a time-stop freeze.
     */
    final void init(int kind) {
        sprite = PropManager.loadSprite(kind);
        width = PropManager.getWidth(kind);
        height = PropManager.getHeight(kind);
        // 炸弹下落时用备用帧，爆炸时用主帧
        frames = PropManager.getFrames(kind, kind == 3 ? 2 : 1);
        startSpeedX = speedX;
        startSpeedY = speedY;
        startTime = timer.getTime();
    }

    public final void update() {
        if (frozen) {
            // While frozen, nothing moves or collides; when the time runs out, the speeds saved at
            // init come back, undoing any bounce.
            if (timer.getTime() - freezeStart < freezeLength)
                return;
            frozen = false;
            speedX = startSpeedX;
            speedY = startSpeedY;
        }
        if (exploded) {
            // 爆炸动画放完后移除
            if (timer.getTime() - startTime > frames.length * 150)
                manager.removeProp(index);
            return;
        }
        // Same scaling as Unit: tenths of a pixel per frame times the clock's speed scale / 10, remainder carried.
        int n = speedX * timer.getSpeedScale() / 10;
        if (speedX > 0) {
            n += fracX;
            fracX = n % 10;
        } else {
            n -= fracX;
            fracX = -n % 10;
        }
        x += n / 10;
        n = speedY * timer.getSpeedScale() / 10;
        if (speedY > 0) {
            n += fracY;
            fracY = n % 10;
        } else {
            n -= fracY;
            fracY = -n % 10;
        }
        y += n / 10;
        // It spawns just outside the map, so only leaving in its own direction removes it.
        if ((movingUp && y + height < 0) || (movingDown && y > camera.getMapHeight())
                || (movingLeft && x + width < 0) || (movingRight && x > camera.getMapWidth())) {
            manager.removeProp(index);
            return;
        }
        // With the manager inactive, props still move and leave the map but touch nothing.
        if (!manager.active)
            return;
        Hero player = view.getPlayer();
        // Only a controllable player is hit, so nothing touches it while it swims in or is dead.
        if (player.controllable && player.intersects(x, y, width, height)) {
            exploded = true;
            view.onNpcHit(kind);
            switch (kind) {
                case 1:
                    player.stun(3000, true);
                    break;
                case 3:
                    view.fireShot(4, x, y, 0);
                    explode();
                    // A bomb stays on the map to play its explosion instead of being removed.
                    return;
                case 4:
                    player.boost(0);
                    view.setSideIndex(0, 1500);
                    break;
                case 5:
                    player.makeInvulnerable(0);
                    view.setSideIndex(1, 1500);
                    break;
                case 9:
                    view.spawnNpcGroup(kind, 3, x - camera.getOffsetX(), y - camera.getOffsetY());
                    break;
                case 13:
                    view.fireShot(2, x, y, 0);
                    view.setSideIndex(2, 1500);
                    break;
            }
            manager.removeProp(index);
            return;
        }
        switch (kind) {
            case 1:
            case 4:
            case 5:
            case 9:
                manager.bounceOffOthers(this);
                break;
            case 3:
                // variant 5 carries a fuse (lifeTime ms); any bomb goes off on touching a fish
                if (lifeTime > 0 && y >= 0 && timer.getTime() - startTime > lifeTime)
                    explode();
                else
                    stage.visitAll(this);
                break;
        }
    }

    final void explode() {
        exploded = true;
        startTime = timer.getTime();
        frames = PropManager.getFrames(kind, 1);
        // exploded and startTime are set before chaining, so a bomb reached again in the chain is
        // skipped by the !exploded test.
        stage.applyToMatching(this);
        manager.visitAll(this);
    }

    private boolean overlaps(Prop p, int r) {
        return p.x < x + width + r && p.x + p.width > x - r && p.y < y + height + r
                && p.y + p.height > y - r;
    }

    /**
     * Blast reach beyond the bomb's edges: its blast size times 4 px.
     */
    private int blast() {
        // A blast size of 5 reaches 20 px past each edge.
        return PropManager.getBlastSize(kind) * 4;
    }

    /** 碰到鱼（不含玩家）就爆炸 */
    public final void collide(Actor a) {
        if (!exploded && a != view.getPlayer() && a.intersects(x, y, width, height))
            explode();
    }

    /** 爆炸范围内的鱼（不含玩家） */
    public final boolean collidesWith(Actor a) {
        int r = blast();
        // The box grows by r on every side: a 16 px bomb with r 20 tests a 56 px square.
        return a != view.getPlayer() && a.intersects(x - r, y - r, width + 2 * r, height + 2 * r);
    }

    /** 连锁引爆范围内的炸弹 */
    public final void visit(Prop p) {
        if (p.kind == 3 && !p.exploded && overlaps(p, blast()))
            p.explode();
    }

    /** 同类生物相碰时横向弹开一次 */
    final void bounceOff(Prop other) {
        if (!bouncing && other.kind == kind && overlaps(other, 0)) {
            bouncing = true;
            // Pushes away from the other prop at 5 tenths of a pixel per frame at scale 10;
            // bouncing keeps it from flipping again.
            speedX = other.x < x ? 5 : -5;
        }
    }

    public final void draw(Graphics g) {
        if (sprite == null)
            return;
        sprite.setFrame(frames[(int) ((timer.getTime() - startTime) / 150 % frames.length)]);
        sprite.setPosition(x - camera.getOffsetX(), y - camera.getOffsetY());
        sprite.draw(g);
    }

    final void setIndex(int index) {
        this.index = index;
    }

    final int getIndex() {
        return index;
    }
}
