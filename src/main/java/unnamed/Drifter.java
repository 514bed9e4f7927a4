/*
 * A map object drawn from a two-frame shared sheet, with a 2 px bob every half second. On each
 * update, while its manager is active, it checks every prop and explodes any unexploded bomb (kind
 * 3) whose box overlaps its own. freeze holds the bob until the frame timer passes the end time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 固定在地图上的漂浮物，画在道具和鱼的后面，上下轻轻晃动；落下的炸弹碰到它就爆炸。
 */
final class Drifter implements PropVisitor {
    static Sprite sheet;

    private int variant, x, y;
    private int bob;
    private long freezeEnd;

    private EffectManager owner;
    private PropManager props;
    private FrameTimer timer;
    private Camera camera;

    Drifter(GameView view, EffectManager owner, Costs stage, PropManager props, FrameTimer timer,
            Camera camera) {
        this.owner = owner;
        this.props = props;
        this.timer = timer;
        this.camera = camera;
    }

    /**
     * variant is the sheet frame (1 in net mode); x, y the top-left on the map.
     */
    final void setup(int variant, int x, int y) {
        // The sheet is shared and loaded once; EffectManager.clear releases it.
        if (sheet == null)
            sheet = new Sprite("/com/bm/res/sea/drifter.png", 2, 1);
        this.variant = variant;
        this.x = x;
        this.y = y;
    }

    final void update() {
        // 冻结期间不晃动
        if (timer.getTime() >= freezeEnd)
            bob = (int) (timer.getTime() / 500 % 2) * 2;
        if (owner.active)
            props.visitAll(this);
    }

    public final void visit(Prop p) {
        if (p.kind == 3 && !p.exploded && p.x < x + sheet.getWidth() && p.x + p.width > x
                && p.y < y + sheet.getHeight() && p.y + p.height > y)
            p.explode();
    }

    final void freeze(int duration) {
        freezeEnd = timer.getTime() + duration;
    }

    final void draw(Graphics g) {
        sheet.setFrame(variant);
        sheet.setPosition(x - camera.getOffsetX(), y - camera.getOffsetY() + bob);
        sheet.draw(g);
    }
}
