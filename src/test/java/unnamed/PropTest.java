/*
 * Tests the kind 5 props of level (0, 3) and the rising bubbles. Eight props touching the player
 * win the level, while seven do not. A prop leaving the map is removed, but one coming into it
 * stays. A time-stop holds props and bubbles still, and they move again once it ends. Props are
 * added to the view's shotManager and bubbles to its rainManager, both fetched by name through
 * Phone.get, and all changes are made under the lock L.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.mitevik.src.GameFlow;
import com.mitevik.src.Phone;

/** Props of mode 1 level 4 (goal: touch 8 props of kind 5) and bubbles. */
public class PropTest {
    /**
     * The Resources class object is the lock the tests hold while they change props or read the
     * managers.
     */
    private static final Object L = com.mitevik.src.Resources.class;

    /** A kind 5 prop at (x, y) rising at speedY (0: still), added to the view's manager (call under the lock). */
    static Prop prop(GameView v, int x, int y, int speedY) throws Exception {
        PropManager m = (PropManager) Phone.get(v, "shotManager");
        Prop p = new Prop(v, m, v.field, v.clock, v.getPlayer().stage);
        p.kind = 5;
        p.x = x;
        p.y = y;
        p.speedY = speedY;
        // Only a negative speedY counts as rising, so a speed of 0 leaves the prop still.
        p.movingUp = speedY < 0;
        p.init(5);
        m.addProp(p);
        return p;
    }

    static boolean has(GameView v, Prop p) {
        boolean[] r = {false};
        // the view's private managers: no other way reaches them
        ((PropManager) Phone.get(v, "shotManager")).visitAll(q -> r[0] |= q == p);
        return r[0];
    }

    /**
     * The field y is read by name, so the same helper serves both a Prop and a Raindrop.
     */
    static int y(Object o) {
        return (Integer) Phone.get(o, "y");
    }

    @Test
    public void goalPropsTouchingThePlayerCountUpToTheLimitAndWin() throws Exception {
        // The calm start clears the other fish and freezes them, so only the props placed here
        // reach the player.
        GameView v = PlayTest.start(0, 3, true);
        Hero h = v.getPlayer();
        Prop[] seven = new Prop[7];
        synchronized (L) {
            // Seven props placed on the player are one short of the goal of eight.
            for (int i = 0; i < 7; i++)
                seven[i] = prop(v, h.posX, h.posY, 0);
        }
        // The wait ends only once every prop has both exploded and left the manager.
        assertTrue(Phone.waitFor(() -> {
            for (Prop p : seven)
                if (!p.exploded || has(v, p))
                    return false;
            return true;
        }, 3000));
        // Ten more frames give any late win time to show, and the result must still be 0.
        PlayTest.frames(v, 10);
        synchronized (L) {
            assertEquals(0, GameFlow.result);
            // This eighth prop meets the goal, so the result becomes 2.
            prop(v, h.posX, h.posY, 0);
        }
        assertTrue(Phone.waitFor(() -> GameFlow.result == 2, 3000));
    }

    @Test
    public void propLeavingTheMapIsRemovedButOneComingInStays() throws Exception {
        Phone.level(0, 3);
        GameView v = GameView.current;
        Prop[] p = new Prop[2];
        synchronized (L) {
            p[0] = prop(v, 10, -30, -30);// above the top, rising: leaves
            p[1] = prop(v, 10, v.field.getMapHeight() + 10, -30);// below the bottom, rising: comes in
        }
        assertTrue(Phone.waitFor(() -> !has(v, p[0]), 3000));
        synchronized (L) {
            assertTrue(has(v, p[1]));
            // The prop below the map is kept, and its y has moved up from where it started.
            assertTrue(p[1].y < v.field.getMapHeight() + 10);
        }
    }

    @Test
    public void timeStopHoldsPropsAndBubblesAndTheyMoveAfter() throws Exception {
        Phone.level(0, 3);
        GameView v = GameView.current;
        Object[] o = new Object[2];
        int[] at = new int[2];
        long[] t = new long[1];
        synchronized (L) {
            int h = v.field.getMapHeight();
            o[0] = prop(v, 10, h / 2, -10);
            Raindrop r = new Raindrop((RainManager) Phone.get(v, "rainManager"), v.field, v.clock);
            r.setup(0, 40, h - 20, -20);
            ((RainManager) Phone.get(v, "rainManager")).add(r);
            o[1] = r;
            at[0] = h / 2;
            at[1] = h - 20;
        }
        // Both objects must first be seen rising, which shows they move before the freeze.
        assertTrue(Phone.waitFor(() -> y(o[0]) < at[0] && y(o[1]) < at[1], 5000));
        synchronized (L) {
            v.freeze(1500);
            t[0] = v.clock.getTime();
            at[0] = y(o[0]);
            at[1] = y(o[1]);
        }
        PlayTest.frames(v, 10);
        synchronized (L) {
            // Ten frames take less than 1500 of clock time, so the freeze was still on when the
            // positions were compared.
            assertTrue(v.clock.getTime() - t[0] < 1500);
            assertEquals(at[0], y(o[0]));
            assertEquals(at[1], y(o[1]));
            assertFalse(((Prop) o[0]).exploded);
        }
        // Once the freeze runs out, both the prop and the bubble rise again.
        assertTrue(Phone.waitFor(() -> y(o[0]) < at[0] && y(o[1]) < at[1], 5000));
    }
}
