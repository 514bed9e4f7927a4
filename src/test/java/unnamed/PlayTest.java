package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.mitevik.src.GameFlow;
import com.mitevik.src.GameScreen;
import com.mitevik.src.Phone;

/** Play on the phone: eating, being eaten and the two items (the level rules: MenuTest). */
public class PlayTest {
    private static final Object L = com.mitevik.src.Resources.class;

    /** Opens a level; calm: the other fish are cleared and time stands for them (no spawns), so only the test's fish act. */
    static GameView start(int phase, int sub, boolean calm) {
        Phone.level(phase, sub);
        GameView v = GameView.current;
        synchronized (L) {
            GameFlow.result = 0;
            if (calm) {
                Hero p = v.getPlayer();
                p.stage.visitAll(a -> {
                    if (a != p)
                        a.markDead();
                });
                v.freeze(60000);
            }
        }
        assertTrue(Phone.waitFor(() -> v.getPlayer().controllable, 15000));
        return v;
    }

    /** A still fish of the type over the centre of the player's hit box (call under the lock). */
    static Actor fish(GameView v, int type) {
        Hero p = v.getPlayer();
        Actor f = new Actor(v.clock, p.stage, v.field);
        f.setup(type, 0, 0, 0, 0, 0);
        int[] b = Costs.getHitBox(p.typeId, p.state);
        f.posX = p.posX + b[0] + b[2] / 2 - f.width / 2;
        f.posY = p.posY + b[1] + b[3] / 2 - f.height / 2;
        p.stage.addEntity(f);
        return f;
    }

    static boolean inPool(Actor f) {
        boolean[] r = {false};
        f.stage.visitAll(a -> r[0] |= a == f);
        return r[0];
    }

    static boolean allGone(Actor[] fs) {
        for (Actor f : fs)
            if (inPool(f))
                return false;
        return true;
    }

    static void frames(GameView v, int n) {
        int f0 = v.clock.getFrameCount();
        assertTrue(Phone.waitFor(() -> v.clock.getFrameCount() > f0 + n, 5000));
    }

    @Test
    public void playerEatsSmallerFishScoresWhenPopupArrivesGrowsAtScoreButNotBiggerFish() {
        GameView v = start(0, 0, true);
        Hero p = v.getPlayer();
        int[] before = new int[2];
        Actor[] f = new Actor[1];
        synchronized (L) {
            before[0] = GameScreen.points;
            before[1] = p.energy;
            f[0] = fish(v, 5);
        }
        assertTrue(Phone.waitFor(() -> !inPool(f[0]), 3000));
        synchronized (L) {
            assertTrue(f[0].dead);
            assertEquals(before[1] + Costs.getWeight(5), p.energy);
            // the popup still flies to the score
            assertEquals(before[0], GameScreen.points);
        }
        assertTrue(Phone.waitFor(() -> GameScreen.points == before[0] + SpriteList.getDelay(Costs.getTier(5)), 5000));
        // a popup level with the score flies flat to it and scores too
        synchronized (L) {
            before[0] = GameScreen.points;
            SpriteList hud = (SpriteList) Phone.get(v, "hud");
            Unit u = new Unit(hud, v.clock);
            u.x = 50;
            u.y = hud.limitY;
            u.phase = 1;
            u.value = 10;
            hud.add(u);
        }
        assertTrue(Phone.waitFor(() -> GameScreen.points == before[0] + 10, 5000));

        // a bigger fish (held still so it does not bite) is not eaten
        synchronized (L) {
            f[0] = fish(v, 15);
            f[0].freeze(60000);
        }
        frames(v, 15);
        synchronized (L) {
            assertTrue(inPool(f[0]) && !f[0].dead);
            assertEquals(before[1] + 1, p.energy);
            f[0].markDead();
        }

        // eat up to one below the score of form 0: no growth; the next small fish makes it grow
        Actor[] batch;
        synchronized (L) {
            int need = Costs.getScore(0) - 1 - p.energy;
            batch = new Actor[need / 3 + need % 3];
            for (int i = 0; i < batch.length; i++)
                batch[i] = fish(v, i < need / 3 ? 9 : 5);
        }
        assertTrue(Phone.waitFor(() -> allGone(batch), 8000));
        frames(v, 3);
        synchronized (L) {
            assertEquals(Costs.getScore(0) - 1, p.energy);
            assertEquals(0, p.typeId);
            assertTrue(p.state < 6);
            f[0] = fish(v, 5);
        }
        assertTrue(Phone.waitFor(() -> p.state >= 6, 3000));
        assertTrue(Phone.waitFor(() -> p.typeId == 1 && p.state < 2, 6000));
        synchronized (L) {
            assertEquals(0, p.energy);
            assertEquals(Costs.getSpriteWidth(1), p.width);
        }
    }

    @Test
    public void biggerFishEatsPlayerWhoSpendsALifeAndSwimsInAgain() {
        GameView v = start(0, 0, true);
        Hero p = v.getPlayer();
        int slots;
        Actor[] big = new Actor[1];
        synchronized (L) {
            slots = GameScreen.lives;
            big[0] = fish(v, 15);
        }
        assertTrue(Phone.waitFor(() -> p.dead, 3000));
        synchronized (L) {
            assertTrue(inPool(big[0]) && !big[0].dead);
            assertFalse(p.controllable);
            assertEquals(0, GameFlow.result);
            big[0].markDead();// gone, so it cannot bite the revived player
        }
        assertTrue(Phone.waitFor(() -> !p.dead && p.entering && GameScreen.lives == slots - 1, 10000));
        assertTrue(Phone.waitFor(() -> p.controllable && p.posY >= 0 && inPool(p), 10000));
    }

    @Test
    public void timeStopFreezesOthersAndPotionGrowsOnlyWhenItCan() {
        Phone.level(0, 2);
        GameView v = GameView.current;
        Hero p = v.getPlayer();
        int[] items = ScoreStore.getInstance().getItemCounts();
        int stops, potions;
        synchronized (L) {
            stops = items[0];
            potions = items[1];
            assertTrue(stops > 0 && potions > 1);
            assertTrue(p.entering);// no potion while swimming in
        }
        Phone.press(Phone.KEY_3);
        synchronized (L) {
            assertEquals(potions, items[1]);
            assertTrue(p.state < 6);
        }
        assertTrue(Phone.waitFor(() -> p.controllable, 15000));

        Actor puffer = new Actor(v.clock, p.stage, v.field);
        synchronized (L) {
            puffer.setup(10, 0, v.field.getMapHeight() - 40, 0, 0, 0);
            p.stage.addEntity(puffer);
            puffer.startSpecial();// inflating, facing left
        }
        Phone.press(Phone.KEY_1);
        int x0;
        synchronized (L) {
            assertEquals(stops - 1, items[0]);
            assertEquals(0, puffer.state % 2);// the time-stop ends its inflating still facing left
            assertTrue(v.isFrozen());
            int[] others = {0};
            p.stage.visitAll(a -> {
                if (a != p) {
                    others[0]++;
                    assertTrue(a.frozen);
                }
            });
            assertTrue(others[0] > 0);
            assertFalse(p.frozen);
            v.onKeyPressed(16);
            x0 = p.posX;
        }
        assertTrue(Phone.waitFor(() -> p.posX > x0 + 5, 3000));
        synchronized (L) {
            v.onKeyReleased(16);
        }
        // a second time-stop while frozen is not spent
        Phone.press(Phone.KEY_1);
        synchronized (L) {
            assertEquals(stops - 1, items[0]);
        }

        // potion: grows once; refused while growing and after the last form
        Phone.press(Phone.KEY_3);
        Phone.press(Phone.KEY_3);
        synchronized (L) {
            assertEquals(potions - 1, items[1]);
            assertTrue(p.state >= 6);
        }
        assertTrue(Phone.waitFor(() -> p.typeId == 1 && p.state < 2, 6000));
        Phone.press(Phone.KEY_3);
        assertTrue(Phone.waitFor(() -> p.typeId == 2 && p.state < 2 && items[1] == potions - 2, 6000));
        Phone.press(Phone.KEY_3);
        synchronized (L) {
            assertEquals(potions - 2, items[1]);
            assertTrue(p.state < 2);
        }
    }
}
