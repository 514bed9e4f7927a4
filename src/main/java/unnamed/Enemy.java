package unnamed;

/**
 * Costs.visitAll 逐个交给它的活动对象。
 */
interface Enemy {
    void collide(Actor actor);
}
