/*
 * Keeps the current level's live monsters in a pool of up to 100 slots and holds per-type data
 * tables that are indexed by a type id from 0 to 19. Actors enter through addEntity and leave
 * through removeEntity, and the slot each one gets is stored on the actor with setWeaponId. The
 * instance's update, paint and query loops all walk that one slot array. Static helpers serve
 * sprites, sizes, hit boxes and animation frame lists from tables shared by every instance, so
 * calling reset also empties the static sprite cache.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Monster pool manager. Holds live monsters for the current level.
 * Caches sprites and query hit-boxes, and finds targets for those that want something.
 */
public final class Costs {
    /**
     * Read only by scanTargets, which does nothing while this is false; reset sets it back to
     * true.
     */
    boolean enabled = true;

    /**
     * Live monsters per type id. It goes up in addEntity and down in removeEntity, and reset
     * replaces it with a zeroed array.
     */
    private int[] typeCount = new int[20];
    /**
     * Slot array, created with 100 entries on the first addEntity and dropped again by reset. A
     * null entry is a free slot, and every loop in the class skips nulls.
     */
    private Actor[] entities;
    /**
     * Hint for the next free slot. addEntity uses it directly and then searches for the next one,
     * and removeEntity moves it to a freed slot only when the hinted slot is taken.
     */
    private int nextFreeIndex = 0;

    /**
     * One cached sprite per type id, shared by all instances and created lazily by loadSprite.
     */
    private static Sprite[] spriteCache;
    /**
     * Zero-length frame list that getFrames returns for states 4 and 5 when Config.turnFrames is
     * off.
     */
    private static int[] emptyIndices = new int[0];

    /**
     * Frame index lists shared between rows of frameTable and frameTableAlt and returned directly
     * by getFrames for type 10's extra states 8 to 13.
     */
    private static int[] frameSetB = new int[]{9};
    private static int[] frameSetC = new int[]{13};
    private static int[] frameSetD = new int[]{0, 1, 2, 3};
    private static int[] frameSetE = new int[]{0, 1, 2};
    private static int[] frameSetF = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    private static int[] frameSetG = new int[]{3, 4, 5};
    private static int[] frameSetH = new int[]{4, 5, 6, 7};
    private static int[] frameSetI = new int[]{6, 7, 8, 9};
    private static int[] frameSetJ = new int[]{8, 9, 10, 11};
    private static int[] frameSetK = new int[]{11, 12, 13};
    private static int[] frameSetL = new int[]{8, 9, 10, 11, 12, 13, 14};
    private static int[] frameSetM = new int[]{10, 11, 12, 13};
    private static int[] frameSetN = new int[]{8, 9, 10, 11, 12, 13, 14, 15};
    private static int[] frameSetO = new int[]{8, 9, 10, 11, 12, 13, 14, 15, 16};
    private static int[] frameSetP = new int[]{12, 13, 14, 15};
    private static int[] frameSetQ = new int[]{15, 16, 17, 18, 19, 20, 21};
    private static int[] frameSetR = new int[]{14, 15, 16, 17};
    private static int[] frameSetS = new int[]{18, 19, 20, 21};
    private static int[] frameSetT = new int[]{16, 17, 18, 19, 20, 21, 22, 23};
    private static int[] frameSetU = new int[]{16, 17, 18, 19};
    private static int[] frameSetV = new int[]{20, 21, 22, 23};
    private static int[] frameSetW = new int[]{17, 18, 19, 20, 21, 22, 23, 24, 25};
    private static int[] frameSetX = new int[]{24, 25, 26, 27, 28};
    private static int[] frameSetY = new int[]{24, 25, 26, 27, 28, 29, 30, 31};
    private static int[] frameSetZ = new int[]{29, 30, 31, 32, 33};
    private static int[] frameSetUpperA = new int[]{26, 27, 28, 29};
    private static int[] frameSetUpperB = new int[]{30, 31, 32, 33};
    private static int[] frameSetUpperC = new int[]{30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40};
    private static int[] frameSetUpperD = new int[]{41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
    private static int[] frameSetUpperE = new int[]{32, 33, 34, 35, 36};
    private static int[] frameSetUpperF = new int[]{37, 38, 39, 40, 41};
    private static int[] frameSetUpperG = new int[]{34, 35, 36, 37};
    private static int[] frameSetUpperH = new int[]{38, 39, 40, 41};

    /**
     * Indexed as [stateId][typeId] and giving the frame indices for that animation. Rows 0 to 5
     * have 20 entries, one per type; rows 6 and 7 have only 5, so types 5 and up get null there. A
     * null entry also means the type has no frames for that state.
     */
    private static int[][][] frameTable = new int[][][]{
        {frameSetD, frameSetF, frameSetF, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD,
            frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD,
            {0, 1, 2, 3, 4, 5, 6, 7}, frameSetD, frameSetD},
        {frameSetH, frameSetN, frameSetN, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH,
            frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH,
            {8, 9, 10, 11, 12, 13, 14, 15}, frameSetH, frameSetH},
        {frameSetL, frameSetT, frameSetT, frameSetO, frameSetO, null, null, null, null, null, null,
            null, null, null, null, frameSetJ, {8, 9, 10}, {16, 17, 18, 19, 20}, frameSetJ, frameSetJ},
        {frameSetQ, frameSetY, frameSetY, frameSetW, frameSetW, null, null, null, null, null, null,
            null, null, null, null, frameSetP, frameSetK, {21, 22, 23, 24, 25}, frameSetP, frameSetP},
        {{22, 23, 24, 25}, frameSetUpperE, frameSetUpperE, frameSetUpperA, frameSetUpperA, {0, 4},
            {0, 4}, {0, 4}, {0, 4}, {0, 4}, frameSetJ, {0, 4}, {0, 4}, {0, 4}, {0, 4}, {16, 17},
            {14, 15}, {26, 27, 28, 29, 30, 31}, {16, 17, 18, 19}, {16, 17}},
        {frameSetUpperA, frameSetUpperF, frameSetUpperF, frameSetUpperB, frameSetUpperB, {4, 0},
            {4, 0}, {4, 0}, {4, 0}, {4, 0}, frameSetP, {4, 0}, {4, 0}, {4, 0}, {4, 0}, {18, 19},
            {16, 17}, {32, 33, 34, 35, 36, 37}, {20, 21, 22, 23}, {18, 19}},
        {frameSetUpperC, {42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52}, {0}, {0}, {0}},
        {frameSetUpperD, {53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63}, {0}, {0}, {0}}
    };

    /**
     * Same layout as frameTable, and getFrames picks it instead whenever Config.altFrameTable is set.
     */
    private static int[][][] frameTableAlt = new int[][][]{
        {frameSetE, frameSetD, frameSetF, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD,
            frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetD, frameSetE, frameSetE,
            {0, 1, 2, 3, 4, 5, 6, 7}, frameSetD, frameSetD},
        {frameSetG, frameSetH, frameSetN, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH,
            frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetH, frameSetG, frameSetG,
            {8, 9, 10, 11, 12, 13, 14, 15}, frameSetH, frameSetH},
        {frameSetI, frameSetL, frameSetT, frameSetO, frameSetO, null, null, null, null, null,
            null, null, null, null, null, frameSetI, frameSetI, {16, 17, 18, 19, 20}, {8, 9, 10}, frameSetJ},
        {frameSetM, frameSetQ, frameSetY, frameSetW, frameSetW, null, null, null, null, null, null,
            null, null, null, null, frameSetM, frameSetM, {21, 22, 23, 24, 25}, frameSetK, frameSetP},
        {null, null, null, frameSetUpperA, frameSetUpperA, null, null, null, null, null, frameSetJ,
            null, {0, 4}, {0, 4}, {0, 4}, null, null, {26, 27, 28, 29, 30, 31}, null, {16, 17}},
        {null, null, null, frameSetUpperB, frameSetUpperB, null, null, null, null, null, frameSetP,
            null, {4, 0}, {4, 0}, {4, 0}, null, null, {32, 33, 34, 35, 36, 37}, null, {18, 19}},
        {{14, 15, 16, 17, 18, 19, 20, 21}, frameSetUpperC, {0}, {0}, {0}},
        {{22, 23, 24, 25, 26, 27, 28, 29}, frameSetUpperD, {0}, {0}, {0}}
    };

    /**
     * Offsets added into the hit box origin by the constructor; every entry is zero, so the boxes
     * start from the sprite's top-left corner.
     */
    private static int[] spriteOffsetX = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] spriteOffsetY = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Frame size per type id, passed to the Sprite constructor in loadSprite and used to derive
     * the hit boxes.
     */
    private static int[] spriteWidths = new int[]{31, 40, 55, 38, 40, 15, 15, 16, 16, 24, 20, 24, 16, 16, 23, 32, 55, 80, 104, 32};
    private static int[] spriteHeights = new int[]{26, 32, 43, 20, 20, 16, 15, 19, 19, 10, 18, 10, 19, 19, 37, 27, 23, 64, 42, 27};
    /**
     * Per-type flag read through isSolid.
     */
    private static boolean[] solidFlags = new boolean[]{true, true, true, true, true, false, false, false, false,
        false, false, false, false, false, false, true, true, true, true, true};
    private static int[] weights = new int[]{5, 10, 15, 16, 17, 1, 1, 2, 2, 3, 4, 3, 10, 2, 4, 6, 11, 16, 22, 27};
    /**
     * Per-type values read through getTier, getPriority, getGroup and getScore; in groups and
     * scores, -1 fills every type that has no value.
     */
    private static int[] tiers = new int[]{0, 0, 0, 0, 0, 1, 1, 0, 0, 2, 2, 1, 0, 0, 0, 1, 2, 3, 3, 3};
    private static int[] priorities = new int[]{4, 9, 14, 4, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 10, 15, 20, 25};
    private static int[] groups = new int[]{1, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private static int[] scores = new int[]{25, 65, 165, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Per-type hit box as {x, y, width, height} relative to the sprite, used for even directions.
     * The constructor overwrites the zeros, and null marks types that have no box.
     */
    private static int[][] hitBoxes = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
        {0, 0, 0, 0}, null, null, null, null, null, null, null, null, null, null,
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Hit boxes for odd directions, computed the same way but anchored to the sprite's right edge
     * instead of its left.
     */
    private static int[][] hitBoxesAlt = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
        {0, 0, 0, 0}, null, null, null, null, null, null, null, null, null, null,
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    /**
     * Fills the static hit box tables from the sprite sizes. Each construction writes the same
     * values again, so creating more instances changes nothing.
     */
    public Costs() {
        int len = hitBoxes.length;
        for (int i = 0; i < len; ++i) {
            if (hitBoxes[i] != null) {
                // The box is half the sprite's width and three fifths of its height, with a top
                // margin of one fifth. For type 0 (31x26) that gives width 15, height 78/5 = 15
                // and y = 26/5 = 5.
                hitBoxes[i][2] = spriteWidths[i] / 2;
                hitBoxes[i][3] = spriteHeights[i] * 3 / 5;
                hitBoxes[i][0] = spriteOffsetX[i];
                hitBoxes[i][1] = (spriteHeights[i] / 5) + spriteOffsetY[i];
            }
        }
        len = hitBoxesAlt.length;
        for (int i = 0; i < len; ++i) {
            if (hitBoxesAlt[i] != null) {
                hitBoxesAlt[i][2] = spriteWidths[i] / 2;
                hitBoxesAlt[i][3] = spriteHeights[i] * 3 / 5;
                // Right-aligns the box: for type 0 the x is 0 + 31 - 15 = 16, so the box spans x
                // 16 to 31 instead of 0 to 15.
                hitBoxesAlt[i][0] = spriteOffsetX[i] + spriteWidths[i] - hitBoxesAlt[i][2];
                hitBoxesAlt[i][1] = (spriteHeights[i] / 5) + spriteOffsetY[i];
            }
        }
    }

    /**
     * Puts the actor into the hinted free slot, records that slot on the actor, counts it by type
     * and then moves the hint to another free slot.
     */
    final void addEntity(Actor entity) {
        if (entities == null) {
            entities = new Actor[100];
        }
        int len = entities.length;
        // Only a full pool leaves the hinted slot taken, because every path either points the hint
        // at a null slot or leaves it on the slot just filled. In that case the actor is dropped
        // silently and is neither stored nor counted.
        if (entities[nextFreeIndex] != null) {
            return;
        }
        int slot = nextFreeIndex;
        entities[slot] = entity;
        // This slot number is what removeEntity expects and what notifyOthers compares against to
        // skip the alerter.
        entity.setWeaponId(slot);
        typeCount[entity.typeId]++;
        slot++;
        // First scans forward from the slot just used. For example, with slot 5 filled and slot 6
        // free the hint becomes 6; if none is free the loop ends with slot equal to len.
        for (; slot < len; ++slot) {
            if (entities[slot] == null) {
                nextFreeIndex = slot;
                break;
            }
        }
        // Nothing free after the used slot: search from the start up to it.
        if (slot >= len) {
            // nextFreeIndex still holds the slot just filled, so this checks slots 0 to it minus
            // one. If none is free the hint keeps pointing at the filled slot, which makes the
            // next addEntity return early.
            for (int i = 0; i < nextFreeIndex; ++i) {
                if (entities[i] == null) {
                    nextFreeIndex = i;
                    return;
                }
            }
        }
    }

    /**
     * Calls update on every live actor in slot order, and does nothing before the first addEntity
     * or after reset.
     */
    public final void updateAll() {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] != null) {
                entities[i].update();
            }
        }
    }

    /**
     * Draws every live actor in slot order, except that the first one with canRespawn set is held
     * back and drawn last, so it ends up on top of the others.
     */
    public final void paintAll(Graphics g) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        int deferred = -1;
        int i = 0;
        while (i < len) {
            if (entities[i] == null) {
                ++i;
                continue;
            }
            // Only one actor is deferred. Any later actor with canRespawn set is drawn in its
            // normal place in the loop.
            if (deferred < 0 && entities[i].canRespawn) {
                deferred = i;
                ++i;
                continue;
            }
            entities[i].draw(g);
            ++i;
        }
        if (deferred >= 0) {
            entities[deferred].draw(g);
        }
    }

    /**
     * Returns the cached sprite for a type, building it from an image and a matching .sprite
     * descriptor on first use with the frame size taken from spriteWidths and spriteHeights.
     */
    public static Sprite loadSprite(int typeId) {
        if (spriteCache == null) {
            spriteCache = new Sprite[20];
        }
        // A type with no resource stays null here, so every call for it retries the switch and
        // returns null.
        if (spriteCache[typeId] == null) {
            switch (typeId) {
                case 0:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/zj001.png"),
                            "/com/bm/res/fish/zj01.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 1:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/zj002.png"),
                            "/com/bm/res/fish/zj02.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 2:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/zj003.png"),
                            "/com/bm/res/fish/zj03.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                // These types, and any id without a case, load nothing and end up returning null.
                case 3:
                case 4:
                case 12:
                case 13:
                case 14:
                case 17:
                case 19:
                default:
                    break;
                case 5:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y001.png"),
                            "/com/bm/res/fish/y01.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 6:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y002.png"),
                            "/com/bm/res/fish/y02.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 7:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y003.png"),
                            "/com/bm/res/fish/y03.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 8:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y004.png"),
                            "/com/bm/res/fish/y04.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 9:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/d004.png"),
                            "/com/bm/res/fish/d04.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 10:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/d002.png"),
                            "/com/bm/res/fish/d02.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 11:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/d001.png"),
                            "/com/bm/res/fish/d01.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 15:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y007.png"),
                            "/com/bm/res/fish/y07.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 16:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/y008.png"),
                            "/com/bm/res/fish/y08.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
                case 18:
                    spriteCache[typeId] = new Sprite(Painter.loadImage("/com/bm/res/fish/d003.png"),
                            "/com/bm/res/fish/d03.sprite", spriteWidths[typeId], spriteHeights[typeId]);
                    break;
            }
        }
        return spriteCache[typeId];
    }

    public static int getSpriteWidth(int typeId) {
        return spriteWidths[typeId];
    }

    public static int getSpriteHeight(int typeId) {
        return spriteHeights[typeId];
    }

    /**
     * Even directions get the left-anchored box and odd directions the right-anchored one. The
     * shared array itself is returned, so writing into it changes the table for every caller.
     */
    static int[] getHitBox(int typeId, int direction) {
        return direction % 2 == 0 ? hitBoxes[typeId] : hitBoxesAlt[typeId];
    }

    /**
     * Picks frameTableAlt when Config.altFrameTable is set and frameTable otherwise, then indexes it
     * by state and type. Type 10 also accepts states 8 to 13, which map to fixed frame lists that
     * depend on cheat mode. Other states must be 0 to 7, the row count of the tables.
     */
    public static int[] getFrames(int typeId, int stateId) {
        int[][] table;
        // States 8 to 13 never reach the table lookup, and each returns a fixed list; state 8, for
        // example, gives {6, 7, 8, 9} in cheat mode and {16, 17, 18, 19} otherwise.
        if (typeId == 10) {
            if (Config.altFrameTable) {
                switch (stateId) {
                    case 0:
                    case 3:
                    case 6:
                    case 7:
                    default:
                        table = frameTableAlt[stateId];
                        break;
                    case 1:
                    case 2:
                        table = frameTableAlt[stateId];
                        break;
                    case 4:
                    case 5:
                        // With turnFrames off, states 4 and 5 give an empty, non-null list rather
                        // than frames.
                        if (!Config.turnFrames) {
                            return emptyIndices;
                        }
                        table = frameTableAlt[stateId];
                        break;
                    case 8:
                        return frameSetI;
                    case 9:
                        return frameSetM;
                    case 10:
                        return frameSetB;
                    case 11:
                        return frameSetC;
                    case 12:
                        return frameSetR;
                    case 13:
                        return frameSetS;
                }
            } else {
                switch (stateId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    default:
                        table = frameTable[stateId];
                        break;
                    case 4:
                    case 5:
                        if (!Config.turnFrames) {
                            return emptyIndices;
                        }
                        table = frameTable[stateId];
                        break;
                    case 6:
                    case 7:
                        table = frameTable[stateId];
                        break;
                    case 8:
                        return frameSetU;
                    case 9:
                        return frameSetV;
                    case 10:
                        return frameSetX;
                    case 11:
                        return frameSetZ;
                    case 12:
                        return frameSetUpperG;
                    case 13:
                        return frameSetUpperH;
                }
            }
        } else if (Config.altFrameTable) {
            switch (stateId) {
                case 0:
                case 1:
                case 2:
                case 3:
                default:
                    table = frameTableAlt[stateId];
                    break;
                case 4:
                case 5:
                    if (!Config.turnFrames) {
                        return emptyIndices;
                    }
                    table = frameTableAlt[stateId];
                    break;
                case 6:
                case 7:
                    table = frameTableAlt[stateId];
                    break;
            }
        } else {
            switch (stateId) {
                case 0:
                case 1:
                case 2:
                case 3:
                default:
                    table = frameTable[stateId];
                    break;
                case 4:
                case 5:
                    if (!Config.turnFrames) {
                        return emptyIndices;
                    }
                    table = frameTable[stateId];
                    break;
                case 6:
                case 7:
                    table = frameTable[stateId];
                    break;
            }
        }
        // Returns null both when the entry itself is null and when the state row is too short. For
        // example, state 6 has only 5 entries, so type 7 gets null there.
        if (table == null || typeId >= table.length) {
            return null;
        }
        return table[typeId];
    }

    static boolean isSolid(int typeId) {
        return solidFlags[typeId];
    }

    static int getPriority(int typeId) {
        return priorities[typeId];
    }

    static int getWeight(int typeId) {
        return weights[typeId];
    }

    static int getGroup(int typeId) {
        return groups[typeId];
    }

    static int getScore(int typeId) {
        return scores[typeId];
    }

    /**
     * An attacker that cannot attack, a stunned target or a target that is attacking all rule out
     * a hit. Otherwise the attacker's attack width must be at least the target's attack height.
     */
    static boolean canHit(Actor attacker, Actor target) {
        if (!attacker.canAttack) {
            return false;
        }
        if (target.stunned) {
            return false;
        }
        if (target.isAttacking()) {
            return false;
        }
        return attacker.getAttackWidth() >= target.getAttackHeight();
    }

    /**
     * Live count for one type id, which must be 0 to 19.
     */
    final int getCount(int typeId) {
        return typeCount[typeId];
    }

    /**
     * Offers each live actor in slot order to trigger.tryHit and stops at the first one it
     * accepts, so one call hits at most one actor.
     */
    final void scanTargets(Actor trigger) {
        if (!enabled) {
            return;
        }
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (trigger.tryHit(entities[i])) {
                return;
            }
        }
    }

    /**
     * The slot must hold an actor, since its type is read before the slot is cleared.
     */
    public final void removeEntity(int slot) {
        if (entities == null) {
            return;
        }
        typeCount[entities[slot].typeId]--;
        entities[slot] = null;
        // The hint moves to the freed slot only when it points at a taken slot, which keeps a hint
        // that is already free. For example, with the pool full and the hint stuck on a filled
        // slot, freeing slot 12 makes 12 the next slot used.
        if (entities[nextFreeIndex] != null) {
            nextFreeIndex = slot;
        }
    }

    /**
     * Brings the pool back to its empty state: counts are zeroed, the hint goes to 0, and each
     * actor and cached sprite is released before its reference is cleared.
     */
    public final void reset() {
        enabled = true;
        typeCount = null;
        typeCount = new int[20];
        nextFreeIndex = 0;
        if (entities != null) {
            int len = entities.length;
            for (int i = 0; i < len; ++i) {
                if (entities[i] != null) {
                    entities[i].release();
                    entities[i] = null;
                }
            }
            // Dropping the array means the next addEntity allocates a fresh 100-slot pool.
            entities = null;
        }
        // The sprite cache is static, so this also releases sprites that other instances are
        // using; loadSprite rebuilds them on demand.
        if (spriteCache != null) {
            int len = spriteCache.length;
            for (int i = 0; i < len; ++i) {
                if (spriteCache[i] != null) {
                    spriteCache[i].release();
                    spriteCache[i] = null;
                }
            }
            spriteCache = null;
        }
    }

    /**
     * Classifies by two comparisons: dx against downDy, and upDy against xOffset. It returns 1
     * when dx is larger and upDy is larger, 2 when dx is not larger but upDy is, 3 when dx is not
     * larger and upDy is not, and 4 otherwise. For example, (5, 3, 2, 1) gives 1 and (5, 0, 2, 1)
     * gives 4.
     */
    static int quadrant(int dx, int upDy, int downDy, int xOffset) {
        if (dx > downDy && upDy > xOffset) {
            return 1;
        }
        if (dx <= downDy && upDy > xOffset) {
            return 2;
        }
        if (dx <= downDy) {
            return 3;
        }
        if (dx > downDy) {
            return 4;
        }
        return 0;
    }

    /**
     * Passes every live actor to visitor.collide, in slot order.
     */
    final void visitAll(Enemy visitor) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] != null) {
                visitor.collide(entities[i]);
            }
        }
    }

    static int getTier(int typeId) {
        return tiers[typeId];
    }

    /**
     * Searches for a live, unstunned monster that can hit the player and overlaps the player's
     * enlarged reach box. It returns true only after aiming the player at one.
     */
    final boolean tryEat(Actor player) {
        if (entities == null) {
            return false;
        }
        int len = entities.length;
        int i = 0;
        // The reach box grows the player's box by 30 on the left and right and by 40 on the top
        // and bottom. A player at (100, 200) of size 20x30 gets the box (70, 160, 80, 110).
        int reachX = player.posX - 30;
        int reachY = player.posY - 40;
        int reachW = player.width + 60;
        int reachH = player.height + 80;
        for (; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (entities[i].stunned) {
                continue;
            }
            if (!canHit(entities[i], player)) {
                continue;
            }
            if (!entities[i].intersects(reachX, reachY, reachW, reachH)) {
                continue;
            }
            // A monster that passes every check can still be skipped if the roll is 7 or higher,
            // and the search then moves on to the next slot.
            if (Painter.randomBelow(10) < 7) {
                player.aimAwayFrom(entities[i]);
                break;
            }
        }
        // i ends below len only through the break, so true means a target was chosen.
        return i < len;
    }

    /**
     * Mirror of tryEat: here trigger is the attacker and each pooled actor the target, with a roll
     * below 8 instead of 7 and no stunned check on the pooled actor. It returns true after
     * trigger.aimToward has been called.
     */
    final boolean tryChase(Actor trigger) {
        if (entities == null) {
            return false;
        }
        int len = entities.length;
        int i = 0;
        int reachX = trigger.posX - 30;
        int reachY = trigger.posY - 40;
        int reachW = trigger.width + 60;
        int reachH = trigger.height + 80;
        for (; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (!canHit(trigger, entities[i])) {
                continue;
            }
            if (!entities[i].intersects(reachX, reachY, reachW, reachH)) {
                continue;
            }
            if (Painter.randomBelow(10) < 8) {
                trigger.aimToward(entities[i]);
                break;
            }
        }
        return i < len;
    }

    /**
     * Looks for a live, unstunned monster able to hit the boss inside a box in front of the boss,
     * and on the first overlap starts the boss's special move with no random roll.
     */
    final boolean tryBite(Actor boss) {
        if (entities == null) {
            return false;
        }
        int len = entities.length;
        int i = 0;
        int biteY = boss.posY - 40;
        int biteW = boss.width + 60;
        int biteH = boss.height + 80;
        // An even state puts the 60 extra pixels of width on the left, giving a box from posX - 60
        // to posX + width. An odd state starts at posX, so the box reaches posX + width + 60.
        int biteX = boss.state % 2 == 0 ? boss.posX - 60 : boss.posX;
        for (; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (entities[i].stunned) {
                continue;
            }
            if (!canHit(entities[i], boss)) {
                continue;
            }
            if (entities[i].intersects(biteX, biteY, biteW, biteH)) {
                boss.startSpecial();
                break;
            }
        }
        return i < len;
    }

    /**
     * Passes speed to freeze on every live actor except those with canRespawn set, which keep
     * running.
     */
    final void updateAllBy(int speed) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (entities[i].canRespawn) {
                continue;
            }
            entities[i].freeze(speed);
        }
    }

    /**
     * Marks as dead every live, unstunned actor that collides with the given spawner; stunned
     * actors are left untouched.
     */
    final void applyToMatching(Spawner attacker) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (entities[i].stunned) {
                continue;
            }
            if (attacker.collidesWith(entities[i])) {
                entities[i].markDead();
            }
        }
    }

    /**
     * Makes alerter attack every other live actor in the pool.
     */
    final void notifyOthers(Actor alerter) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            // The alerter's stored slot from addEntity is what keeps it from targeting itself.
            if (i != alerter.getWeaponId()) {
                alerter.attackTarget(entities[i]);
            }
        }
    }

    /**
     * Finds the first live actor with specialFlag set that overlaps the rectangle made from
     * source's posX, posY, scanWidth and scanHeight. The flag is cleared so that actor triggers
     * only once. If source is not yet showing, this turns it on and places its icon over that
     * actor on screen.
     */
    final void alertNearby(Actor2 source) {
        if (entities == null) {
            return;
        }
        int len = entities.length;
        for (int i = 0; i < len; ++i) {
            if (entities[i] == null) {
                continue;
            }
            if (!entities[i].specialFlag) {
                continue;
            }
            if (entities[i].intersects(source.posX, source.posY, source.scanWidth, source.scanHeight)) {
                entities[i].specialFlag = false;
                int monsterX = entities[i].getCenterX();
                int monsterY = entities[i].getCenterY();
                // An already active source still uses up the actor's flag but keeps its existing
                // start time and position.
                if (!source.showing) {
                    source.showing = true;
                    source.startTime = source.timer.getTime();
                    if (source.sprite == null) {
                        // The icon sprite is built only once and reused by later alerts.
                        source.sprite = new Sprite("/com/bm/res/sea/caution.png", 1, 1);
                    }
                    // Turns the actor's center from world into screen coordinates by subtracting
                    // the view's scroll offset.
                    int screenX = monsterX - source.camera.getOffsetX();
                    int screenY = monsterY - source.camera.getOffsetY();
                    int clampedX;
                    int clampedY;
                    // Keeps the icon fully on screen horizontally by centering it on screenX
                    // unless that would cross an edge. With a 32-pixel icon, screenX 10 is below
                    // 16 and gives x = 0.
                    if (screenX < source.sprite.getWidth() / 2) {
                        clampedX = 0;
                    } else if (screenX > Config.screenWidth - source.sprite.getWidth() / 2) {
                        clampedX = Config.screenWidth - source.sprite.getWidth();
                    } else {
                        clampedX = screenX - source.sprite.getWidth() / 2;
                    }
                    // Same clamp vertically, but with a 20-pixel margin at the top and bottom: a
                    // center too close to the top puts the icon at y = 20, and one too close to
                    // the bottom puts it at screenHeight - iconHeight - 20.
                    if (screenY < source.sprite.getHeight() / 2 + 20) {
                        clampedY = 20;
                    } else if (screenY > Config.screenHeight - source.sprite.getHeight() / 2 - 20) {
                        clampedY = Config.screenHeight - source.sprite.getHeight() - 20;
                    } else {
                        clampedY = screenY - source.sprite.getHeight() / 2;
                    }
                    // The clamped screen position is stored in source's iconX and iconY.
                    source.iconX = clampedX;
                    source.iconY = clampedY;
                }
                // Only the first overlapping flagged actor is handled per call.
                return;
            }
        }
    }

    /**
     * Releases and forgets one type's cached sprite so the next loadSprite call reloads it; it
     * does nothing if that sprite was never loaded.
     */
    static void unloadSprite(int typeId) {
        if (spriteCache != null && spriteCache[typeId] != null) {
            spriteCache[typeId].release();
            spriteCache[typeId] = null;
        }
    }

    static {
        // Alternative size tables; built but never referenced.
        int[] spriteWidthsAlt = new int[]{23, 31, 40, 38, 40, 10, 10, 10, 10, 12, 14, 12, 16, 16, 23, 23, 46, 80, 76, 32};
        int[] spriteHeightsAlt = new int[]{19, 26, 32, 20, 20, 10, 10, 13, 13, 7, 14, 7, 19, 19, 37, 20, 16, 64, 30, 27};
    }
}
