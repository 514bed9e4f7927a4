/*
 * A single-method hit test: collidesWith says whether an Actor is touched.
 */
package unnamed;

/**
 * Costs.applyToMatching 用它判断哪些活动对象被击中。
 */
interface Spawner {
    boolean collidesWith(Actor actor);
}
