/*
 * A single-method callback: visit receives one Prop per call.
 */
package unnamed;

/**
 * PropManager.visitAll 逐个交给它的道具。
 */
interface PropVisitor {
    void visit(Prop prop);
}
