/*
 * Holds the map's live props in a 20-slot table, updating them each frame and drawing them in two
 * passes. Per-kind data sits in static tables and a lazily loaded sprite cache shared by every
 * PropManager; clear() releases both along with the props. freeze() halts kinds 1, 4, 5 and 9 for
 * a time, bounceOffOthers() checks one prop against the rest, and visitAll() hands each live prop
 * to a visitor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏道具管理器，管理游戏地图中的道具
 */
public final class PropManager {
    /**
     * Fixed 20-slot table; a prop's slot index is stored on the prop and used by removeProp and
     * bounceOffOthers.
     */
    private Prop[] props;// 道具

    // 各个道具数据
    private static Sprite[] propSprites;
    /**
     * Indexed by prop kind; blastSizes and fallFrames are shorter than 16, so higher kinds
     * throw there.
     */
    private final static int[][] propFrames = {{0}, {0, 1, 2}, {0},
            {4, 5, 6, 7}, {0, 1, 2, 3, 4}, {0, 1, 2, 3, 4}, {0}, {0}, {0},
            {0, 1, 2}, {0}, {0, 1, 2, 3}, {0}, {0, 1, 2}, {0}, {0}};
    /**
     * Kind 3 has four fall frames, as many as its four main frames 4 to 7.
     */
    private final static int[][] fallFrames = {null, null, null, {0, 1, 2, 3}, null,
            null, null, null, null, null, null, null, null, null};
    /**
     * Kinds 3, 4 and 5 have size 8; the rest have 2.
     */
    private static int[] blastSizes = {2, 2, 2, 8, 8, 8, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Passed with each sheet to Sprite by loadSprite(); kinds 2, 6, 7, 8 and 14 are 0.
     */
    private static int[] propWidths = {18, 27, 0, 32, 23, 23, 0, 0, 0, 34, 18, 24,
            23, 15, 0, 21};
    private static int[] propHeights = {24, 27, 0, 32, 37, 37, 0, 0, 0, 74, 18, 10,
            25, 14, 0, 24};

    boolean active = true;

    PropManager(GameView view) {
    }

    /**
     * Creates the table on first use and fills the lowest free slot, storing that index on the
     * prop. With all 20 slots taken the prop is not added and setIndex() is not called.
     */
    final void addProp(Prop prop) {
        if (props == null) {
            props = new Prop[20];
        }
        int len = props.length;
        for (int i = 0; i < len; i++) {

            if (props[i] == null) {
                props[i] = prop;
                prop.setIndex(i);
                return;
            }
        }
    }

    /**
     * Because propSprites is static, this releases the sprites for every PropManager, and
     * loadSprite() reloads them on demand.
     */
    public final void clear() {
        active = true;
        if (props != null) {
            int len = props.length;
            for (int i = 0; i < len; i++) {
                if (props[i] != null) {
                    props[i] = null;
                }
            }
            props = null;
        }
        if (propSprites != null) {
            int len = propSprites.length;
            for (int i = 0; i < len; i++) {
                if (propSprites[i] != null) {
                    propSprites[i].release();
                    propSprites[i] = null;
                }
            }
            propSprites = null;
        }
    }

    public final void updateAll() {
        if (props == null) {
            return;
        }
        int len = props.length;
        for (int i = 0; i < len; i++) {
            if (props[i] != null) {
                props[i].update();
            }
        }
    }

    /**
     * Props with front set are drawn first, so the rest are painted over them.
     */
    public final void paint(Graphics g) {
        if (props == null)
            return;
        int len = props.length;
        for (int i = 0; i < len; i++) {
            if (props[i] != null && props[i].front)
                props[i].draw(g);
        }
        for (int i = 0; i < len; i++) {
            if (props[i] != null && !props[i].front)
                props[i].draw(g);
        }
    }

    /**
     * Creates the 16-entry cache on the first call and loads each kind once. Plain images use the
     * path constructor; sheets pass the loaded image, a sprite data path and the kind's width and
     * height. Kinds 6, 8, 11 and 14 load nothing and return null. Kinds 2 and 7 load the same
     * files into separate entries.
     */
    public static Sprite loadSprite(int kind) {
        if (propSprites == null)
            propSprites = new Sprite[16];
        if (propSprites[kind] == null) {
            switch (kind) {
                case 0:
                    propSprites[kind] = new Sprite("/com/bm/res/prop/n14.png", 1, 1);
                    break;
                case 1:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/hz.png"),
                            "/com/bm/res/prop/hz.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 2:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/bomb.png"),
                            "/com/bm/res/prop/bomb.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 3:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/zd.png"),
                            "/com/bm/res/prop/zd.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 4:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/y005.png"),
                            "/com/bm/res/prop/y05.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 5:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/y006.png"),
                            "/com/bm/res/prop/y06.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 6:
                    break;
                case 7:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/bomb.png"),
                            "/com/bm/res/prop/bomb.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 8:
                    break;
                case 9:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/haizhe1.png"),
                            "/com/bm/res/prop/haizhe.sprite", propWidths[kind], propHeights[kind]);
                    break;

                case 10:
                    propSprites[kind] = new Sprite("/com/bm/res/prop/n15.png", 1, 1);
                    break;
                case 11:
                    break;
                case 12:
                    propSprites[kind] = new Sprite("/com/bm/res/prop/n13.png", 1, 1);
                    break;

                case 13:
                    propSprites[kind] = new Sprite(Painter.loadImage("/com/bm/res/prop/zz.png"),
                            "/com/bm/res/prop/zz.sprite", propWidths[kind], propHeights[kind]);
                    break;
                case 14:
                    break;
                case 15:
                    propSprites[kind] = new Sprite("/com/bm/res/prop/n12.png", 1, 1);

                    break;
            }
        }
        return propSprites[kind];
    }

    public static int getWidth(int kind) {
        return propWidths[kind];
    }

    public static int getHeight(int kind) {
        return propHeights[kind];
    }

    public static int getBlastSize(int kind) {
        return blastSizes[kind];
    }

    /**
     * Only frees the slot; the index stored on the prop is not changed.
     */
    public final void removeProp(int index) {
        if (props != null) {
            props[index] = null;
        }
    }

    /**
     * Any frame set other than 2 uses the main frame table; set 2 returns null for every kind
     * except 3.
     */
    public static int[] getFrames(int kind, int frameSet) {
        switch (frameSet) {
            case 1:
                return propFrames[kind];
            case 2:
                return fallFrames[kind];
        }
        return propFrames[kind];
    }

    /**
     * A frozen prop is restarted only if the new freeze ends later, and its speed is zeroed either
     * way. Frozen at 1000 for 500, it ends at 1500. freeze(400) at 1200 ends at 1600 and restarts
     * from 1200, while freeze(200) ends at 1400 and is ignored.
     */
    final void freeze(int duration) {
        if (props == null)
            return;
        for (int i = 0, len = props.length; i < len; i++) {

            if (props[i] != null) {
                Prop prop = props[i];
                switch (prop.kind) {
                    case 1:
                    case 4:
                    case 5:
                    case 9:
                        if (prop.frozen) {
                            if (prop.freezeStart + prop.freezeLength < prop.timer.getTime()
                                    + duration) {
                                prop.freezeStart = prop.timer.getTime();
                                prop.freezeLength = duration;
                            }
                        } else {
                            prop.frozen = true;
                            prop.freezeStart = prop.timer.getTime();
                            prop.freezeLength = duration;
                        }
                        prop.speedX = prop.speedY = 0;
                        break;
                }
            }
        }
    }

    /**
     * Compares the prop with every other occupied slot, skipping its own slot by its stored index.
     * The table must already exist, since its length is read directly.
     */
    final void bounceOffOthers(Prop prop) {
        int len = props.length;
        for (int i = 0; i < len; i++) {
            if (props[i] == null)
                continue;
            if (i == prop.getIndex())
                continue;
            prop.bounceOff(props[i]);
        }
    }

    /**
     * Empty slots are skipped, and nothing happens before the first addProp().
     */
    final void visitAll(PropVisitor propVisitor) {
        if (props == null)
            return;
        for (int i = 0, len = props.length; i < len; i++) {

            if (props[i] != null) {
                propVisitor.visit(props[i]);
            }
        }
    }

}
