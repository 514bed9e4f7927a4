/*
 * Runs one level of play. loadLevelRules reads the level's .rule resource into fields, and
 * startLevel, which update calls while state is 0, creates or clears the camera, managers and
 * player and reads the .npc resource into spawn templates. update then steps a state machine of
 * playing, won and lost states, spawning NPCs, shots and rain on timers, and paint draws the
 * field, managers and HUD overlays in states 2 to 5. All timing comes from the shared FrameTimer
 * clock. setSpawnSide leaves a position and speed in shotPowerX/Y and shotAccelX/Y, which
 * placeActor and the enemy spawn code read right after it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mitevik.src.Assets;
import com.mitevik.src.GameFlow;
import com.mitevik.src.GameScreen;
import com.mitevik.src.Boss;

public final class GameView {

    /**
     * Set to the view whose play has started and cleared by releaseResources; update only leaves
     * state 1 for play while this is null.
     */
    public static GameView current = null;
    /**
     * Level state: 0 needs loading, 1 loaded and waiting to start, 2 playing, 4 won and 5 lost
     * while the result delay runs, then 7 or 6 once the result menu is opened; update and paint
     * treat 3 like 2.
     */
    private int state = 0;
    /**
     * When true, tryWin refuses a win until the player's energy reaches Costs.getScore for the
     * player's current typeId.
     */
    private boolean canFire;
    /**
     * When true, update calls tryWin as soon as player.typeId equals targetLevel.
     */
    private boolean hasTimeLimit;
    private int targetLevel;
    private boolean showScoreLimit;
    /**
     * Win target for hitCount; update calls tryWin once hitCount reaches it, and only while
     * showScoreLimit is set and the limit is above 0.
     */
    private int scoreLimit;
    /**
     * Kind passed to onEnemyHit that counts toward hitCount; other kinds are ignored.
     */
    private int hitsTarget;
    private int hitCount;
    private boolean showHitLimit;
    /**
     * Win target for hits, which onNpcHit raises only for hitKind.
     */
    private int hitLimit;
    private int hitKind;
    private int hits;
    /**
     * Timer rule read from the .rule file: 0 shows no timer, 4 counts up and pays 10 points per
     * second, 1 loses on timeout, 2 and 3 try to win on timeout, and other nonzero values only
     * show a countdown.
     */
    private int modeType;
    /**
     * Countdown length in ms; in mode 4 it is instead added to the elapsed time, so the upward
     * count starts from this value.
     */
    private long timeLimitMs;
    /**
     * Whole seconds already paid for in mode 4, compared against the elapsed seconds on each
     * update.
     */
    private int secondsElapsed;
    private boolean showBonusBar;
    /**
     * When true, a dead player costs a life to revive and the level is lost at zero lives; when
     * false, revival is free.
     */
    private boolean allowRetry = true;
    /**
     * Enables the tutorial actor's blink in paint and its nearby scan in update.
     */
    private boolean hasEnemies = false;
    private int enemyCount;
    /**
     * Enemy shot templates, one slot per template and 20 slots in all; each fires every
     * enemyIntervals ms, counted from enemyNextTimes.
     */
    private byte[] enemyKinds = new byte[20];
    private byte[] enemySubKinds = new byte[20];
    private int[] enemyIntervals = new int[20];
    private byte[] enemyFlags = new byte[20];
    private long[] enemyNextTimes = new long[20];
    /**
     * Per-template overrides for spawn x, spawn y, speed x and speed y; a value of 0 keeps what
     * setSpawnSide chose.
     */
    private int[] enemyPowerA = new int[20];
    private int[] enemyPowerB = new int[20];
    private int[] enemyPowerC = new int[20];
    private int[] enemyPowerD = new int[20];
    /**
     * Number of NPC templates read from the .npc file; each is topped up on a timer up to limits
     * that depend on the player's typeId.
     */
    private int npcCount;
    private byte[] npcKinds = new byte[20];
    private byte[] npcSubKinds = new byte[20];
    private byte[] npcFlags = new byte[20];
    private int[] npcIntervals = new int[20];
    private long[] npcNextTimes = new long[20];
    /**
     * Smallest player typeId at which the template spawns at all.
     */
    private byte[] npcMinLevels = new byte[20];
    /**
     * Indexed [player typeId][template]: the timed spawn only adds an NPC while fewer than this
     * many of the kind are alive; loadLevelNpcs fills rows 0 to 2.
     */
    private byte[][] npcRangeLow = new byte[5][20];
    /**
     * Indexed [player typeId][template]: update spawns this kind immediately until this many are
     * alive.
     */
    private byte[][] npcRangeHigh = new byte[5][20];
    /**
     * While true, spawning of rain, NPCs and enemy shots is suspended; update clears it once
     * freezeLength ms have passed since freezeStart.
     */
    private boolean frozen;
    private long freezeStart;
    private long freezeLength;
    /**
     * Clock time at which the level ended or resetClock ran; isTimeUp measures its 2000 ms delay
     * from here.
     */
    private long idleStart;
    private com.mitevik.src.GameScreen host;
    public FrameTimer clock;
    public Camera field;
    private Costs spriteManager;
    private Hero player;
    private PropManager shotManager;
    private SpriteList hud;
    private EffectManager effectManager;
    private Actor2 tutorial;
    private MapLayer radar;
    private RainManager rainManager;
    /**
     * Clock time of the last rain spawn check, used to space spawns more than 888 ms apart.
     */
    private long lastSpawnTime;
    private int cameraMode;
    private int mapWidth;
    private int mapHeight;
    /**
     * Spawn x and y written by setSpawnSide and read right after by placeActor or the enemy spawn
     * code.
     */
    private int shotPowerX = 0;
    private int shotPowerY = 0;
    /**
     * Spawn speeds written by setSpawnSide; placeActor passes them to Actor.setup and enemy shots
     * copy them.
     */
    private int shotAccelX = 0;
    private int shotAccelY = 0;
    /**
     * Set by setPaused(false); while set, setPausedByUser(true) keeps the clock paused instead of
     * resuming it.
     */
    private boolean paused = false;
    private Image timeIcon;
    private int bonusBarTop = 0;
    private int timeTextY = 0;
    private Sprite[] arrowImages;
    /**
     * Index 0 to 6 of the arrow image to draw; a negative value hides the arrow.
     */
    private int arrowIndex;
    private long arrowStart;
    private Sprite[] sideImages;
    /**
     * Index 0 to 2 of the side image to draw for sideDuration ms from sideStart; -1 hides it.
     */
    private int sideIndex;
    private long sideStart;
    private int sideDuration;
    /**
     * Width of one gauge segment: the gauge strip image holds three side by side, one per player
     * typeId.
     */
    private int bonusIconWidth;
    /**
     * Height of the label band above the gauge fill, taken as the difference between the two gauge
     * image heights.
     */
    private int bonusIconGap;
    private int bonusIconHeight;
    private int rotationCounter = 0;
    private int flashCounter = 0;
    private Image[] gaugeImages = new Image[4];
    private Image bombImage;
    private Image backgroundImage = Painter.defaultImage;
    /**
     * Index into Assets.images or Assets.texts of the hint shown by paint for 2000 ms after
     * levelHintStart; a start of 0 means no hint.
     */
    private int levelHintIndex;
    private long levelHintStart;

    /**
     * Only the clock is created here; the camera, managers and player are built by startLevel, and
     * until then paint draws nothing because the state is 0.
     */
    public GameView(com.mitevik.src.GameScreen host) {
        this.host = host;
        clock = new FrameTimer();
    }

    /**
     * Draws the camera layer, then effects, shots, sprites and rain, then the overlays and HUD, so
     * each later layer covers the earlier ones; in any other state nothing is drawn.
     */
    public final void paint(Graphics canvas) {

        // Nothing is drawn while the clock reports paused. update skips its game logic in the
        // same condition.
        if (clock.isPaused()) {
            return;
        }

        switch (state) {
            case 2:
            case 3:
            case 4:
            case 5:
                field.paint(canvas);
                effectManager.draw(canvas);
                shotManager.paint(canvas);
                spriteManager.paintAll(canvas);

                if (rainManager != null) {
                    rainManager.draw(canvas);
                }

                Graphics radarCanvas = canvas;
                GameView view = this;
                if (view.radar != null) {
                    MapLayer mapLayer = view.radar;
                    Graphics graphics1 = radarCanvas;
                    MapLayer layer = mapLayer;
                    if (mapLayer.tiles != null) {
                        // The mark sprite is loaded on the first draw and kept on the layer.
                        if (layer.sprite == null) {
                            layer.sprite = new Sprite("/com/bm/res/sea/MJ1.png", 1, 1);
                        }

                        int numMarks = layer.tiles.length;
                        for (int j = 0; j < numMarks; ++j) {
                            // A mark is drawn only once its start time has passed, since
                            // spawnNpcGroup sets later marks up to 200 ms apart in the future; a
                            // time of 0 marks a free slot.
                            if (layer.frameTimes[j] != 0L && layer.timer.getTime() - layer.frameTimes[j] > 0L) {
                                layer.sprite.setPosition(layer.tiles[j][0], layer.tiles[j][1]);
                                layer.sprite.draw(graphics1);
                            }
                        }
                    }
                }

                if (view.hasEnemies) {
                    Actor2 actor2Tmp = view.tutorial;
                    Graphics graphics2 = radarCanvas;
                    Actor2 ma = actor2Tmp;
                    // The blink works in 50 ms steps within 400 ms cycles: step values 4 to 7
                    // draw, so the icon is shown for 200 ms and hidden for 200 ms.
                    if (actor2Tmp.showing) {
                        ma.sprite.setPosition(ma.iconX, ma.iconY);
                        // blink while shown
                        if ((ma.timer.getTime() - ma.startTime) / 50L % 8L > 3L) {
                            ma.sprite.draw(graphics2);
                        }
                    }
                }

                if (view.arrowIndex >= 0) {
                    // After 400 ms the arrow fades out by lowering the index by
                    // Painter.randomBetween(1, 7) on each paint until it goes negative and stops
                    // drawing.
                    if (view.clock.getTime() - view.arrowStart > 400L) {
                        view.arrowIndex -= Painter.randomBetween(1, 7);
                    } else {
                        int arrowCount = view.arrowIndex;

                        int id;
                        if (view.arrowImages == null) {
                            view.arrowImages = new Sprite[7];
                        }

                        // Each of the seven arrow images is loaded from /com/bm/res/sea/z1.png to
                        // z7.png the first time its index is drawn.
                        if (view.arrowImages[arrowCount] == null) {
                            view.arrowImages[arrowCount] = new Sprite(new StringBuffer().append("/com/bm/res/sea/z").append(arrowCount + 1).append(".png").toString(), 1, 1);
                        }

                        Sprite spriteTmp1 = view.arrowImages[view.arrowIndex];
                        // The arrow is placed so that its lower right corner touches the player's
                        // top left corner in screen coordinates.
                        id = view.player.posX - view.field.getOffsetX() - spriteTmp1.getWidth();
                        int arrowY = view.player.posY - view.field.getOffsetY() - spriteTmp1.getHeight();
                        spriteTmp1.setPosition(id, arrowY);
                        canvas.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                        spriteTmp1.draw(canvas);
                    }
                }

                if (view.sideIndex >= 0) {
                    // The side image is hidden once more than sideDuration ms have passed since
                    // setSideIndex.
                    if (view.clock.getTime() - view.sideStart > view.sideDuration) {
                        view.sideIndex = -1;
                    } else {
                        int sideIdx = view.sideIndex;

                        int id;
                        if (view.sideImages == null) {
                            view.sideImages = new Sprite[3];
                        }

                        if (view.sideImages[sideIdx] == null) {
                            view.sideImages[sideIdx] = new Sprite(new StringBuffer().append("/com/bm/res/sea/x").append(sideIdx + 1).append(".png").toString(), 1, 1);
                        }

                        Sprite sideSprite = view.sideImages[view.sideIndex];
                        // The side image sits directly above the player, with its left edge at the
                        // player's left edge.
                        id = view.player.posX - view.field.getOffsetX();
                        int arrowY = view.player.posY - view.field.getOffsetY() - sideSprite.getHeight();
                        sideSprite.setPosition(id, arrowY);
                        sideSprite.draw(radarCanvas);
                    }
                }

                // The hint stays up for 2000 ms and then clears levelHintStart so this branch
                // stops running.
                if (view.levelHintStart != 0L) {
                    if (view.clock.getTime() - view.levelHintStart > 2000L) {
                        view.levelHintStart = 0L;
                    } else if (Config.hintImages) {
                        Assets.load(view.levelHintIndex);
                        // The hint blinks in 50 ms steps within 600 ms cycles: visible for 400 ms
                        // and hidden for 200 ms; Assets.load is asked for the image on every
                        // visible frame.
                        if (Assets.images[view.levelHintIndex] != null && (view.clock.getTime() - view.levelHintStart) / 50L % 12L < 8L) {
                            radarCanvas.drawImage(Assets.images[view.levelHintIndex], Config.screenHalfWidth, Config.hintY, Graphics.HCENTER | Graphics.VCENTER);
                        }
                    } else if ((view.clock.getTime() - view.levelHintStart) / 50L % 12L < 8L) {
                        radarCanvas.setColor(14684176);
                        radarCanvas.setFont(Config.font);
                        // With no hint images, the hint text is drawn horizontally centred, using
                        // the width of the current font.
                        radarCanvas.drawString(Assets.texts[view.levelHintIndex], (Config.screenWidth - radarCanvas.getFont().stringWidth(Assets.texts[view.levelHintIndex])) / 2, Config.hintY, 0);
                    }
                }

                int iconOffset1 = 0;
                if (view.showBonusBar) {
                    Graphics canvas2 = radarCanvas;
                    GameView view1 = view;
                    // The four gauge images are loaded together the first time the bar is drawn,
                    // and the segment sizes are worked out from them once.
                    if (view1.gaugeImages[0] == null) {
                        view1.gaugeImages[0] = Painter.loadImage("/com/bm/res/sea/u15.png");
                        view1.gaugeImages[1] = Painter.loadImage("/com/bm/res/sea/u16.png");
                        view1.gaugeImages[2] = Painter.loadImage("/com/bm/res/sea/w2.png");
                        view1.gaugeImages[3] = Painter.loadImage("/com/bm/res/sea/w1.png");
                        view1.bonusIconHeight = view1.gaugeImages[1].getHeight();
                        view1.bonusIconGap = view1.gaugeImages[0].getHeight() - view1.bonusIconHeight;
                        view1.bonusIconWidth = view1.gaugeImages[0].getWidth() / 3;
                    }

                    // The fill is scaled to the segment width by energy over the typeId's full
                    // score. For example, with a 30 px segment, energy 50 and score 100, the fill
                    // is 15 px; clamping keeps it between 0 and 30.
                    int fillWidth = view1.bonusIconWidth * view1.player.energy / Costs.getScore(view1.player.typeId);
                    if (fillWidth < 0) {
                        fillWidth = 0;
                    }

                    if (fillWidth > view1.bonusIconWidth) {
                        fillWidth = view1.bonusIconWidth;
                    }

                    // small screens show only the current gauge segment
                    if (Config.screenWidth < 176) {
                        // The background strip is shifted left by typeId segments so that the
                        // current segment lands at x 0 inside the one-segment clip.
                        canvas2.setClip(0, iconOffset1 + view1.bonusIconGap, view1.bonusIconWidth, view1.bonusIconHeight);
                        canvas2.drawImage(view1.gaugeImages[0], 0 - view1.player.typeId * view1.bonusIconWidth, 0, 0);
                        // The filled image is then clipped to the fill width, so only that part of
                        // the segment shows as filled.
                        canvas2.setClip(0, iconOffset1 + view1.bonusIconGap, fillWidth, view1.bonusIconHeight);
                        canvas2.drawImage(view1.gaugeImages[1], 0 - view1.player.typeId * view1.bonusIconWidth, iconOffset1 + view1.bonusIconGap, 0);
                        canvas2.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                        // The marker for the current typeId is drawn at a fixed offset over the
                        // gauge.
                        switch (view1.player.typeId) {
                            case 0:
                                canvas2.setClip(0, 0, view1.bonusIconWidth, view1.bonusIconGap);
                                canvas2.drawImage(view1.gaugeImages[0], 0, 0, 0);
                                break;
                            case 1:
                                canvas2.drawImage(view1.gaugeImages[2], 6, 0, 0);
                                break;
                            case 2:
                                canvas2.drawImage(view1.gaugeImages[3], 0, 3, 0);
                                break;
                            default:
                                break;
                        }

                        canvas2.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    } else {
                        // On wider screens the whole strip is shown, and the fill clip covers
                        // every finished segment plus the current fill. For example, with typeId
                        // 1, a 30 px segment and a 15 px fill, the clip is 45 px wide.
                        canvas2.drawImage(view1.gaugeImages[0], 0, 0, 0);
                        canvas2.setClip(0, iconOffset1 + view1.bonusIconGap, fillWidth + view1.player.typeId * view1.bonusIconWidth, view1.bonusIconHeight);
                        canvas2.drawImage(view1.gaugeImages[1], 0, iconOffset1 + view1.bonusIconGap, 0);
                        canvas2.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                        // Markers for reached levels build up: typeId 2 also draws the typeId 1
                        // marker.
                        switch (view1.player.typeId) {
                            case 1:
                                canvas2.drawImage(view1.gaugeImages[2], 40, 0, 0);
                                break;
                            case 2:
                                canvas2.drawImage(view1.gaugeImages[3], 72, 3, 0);
                                canvas2.drawImage(view1.gaugeImages[2], 40, 0, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }

                int slotGap;
                Graphics scoreCanvas1;
                GameView view2;
                int xPos;
                switch (Boss.mode) {
                    case 0:
                        scoreCanvas1 = radarCanvas;
                        view2 = this;
                        // In Boss.mode 0 the lives count is drawn at the top right, and the bomb
                        // icon is placed from that right edge, drawNumber's return value and the
                        // icon's own width.
                        slotGap = Painter.drawNumber(scoreCanvas1, GameScreen.lives, (byte) 2, Config.screenWidth - 2, 2, 1, view2.backgroundImage, 11, 1, 65280, false);
                        if (view2.bombImage == null) {
                            view2.bombImage = Painter.loadImage("/com/bm/res/sea/u17.png");
                        }

                        xPos = Config.screenWidth - 2 + slotGap - view2.bombImage.getWidth();
                        scoreCanvas1.drawImage(view2.bombImage, xPos, 2, 0);
                        break;
                    default:
                        break;
                }

                scoreCanvas1 = radarCanvas;
                view2 = this;
                // The score is drawn at the HUD's limit position before the HUD list itself is
                // painted over it.
                Painter.drawNumber(scoreCanvas1, GameScreen.points, (byte) 2, view2.hud.limitX, view2.hud.limitY, 1, view2.backgroundImage, 11, 1, 16776960, false);
                view.hud.paint(radarCanvas);
                if (view.modeType != 0) {
                    scoreCanvas1 = radarCanvas;
                    view2 = this;
                    iconOffset1 = 0;
                    if (view2.timeIcon == null) {
                        view2.timeIcon = Painter.loadImage("/com/bm/res/sea/time.png");
                    }

                    view2.timeTextY = 0;
                    // The timer row moves below the gauge when the gauge is shown and its images
                    // are loaded; otherwise it sits at y 0.
                    if (view2.showBonusBar && view2.gaugeImages[0] != null) {
                        view2.timeTextY += iconOffset1 + view2.gaugeImages[0].getHeight();
                    }

                    scoreCanvas1.drawImage(view2.timeIcon, 0, view2.timeTextY, 0);
                    switch (view2.modeType) {
                        case 4:
                            // counts up
                            Painter.drawNumber(scoreCanvas1, (int) ((view2.clock.getElapsedExcludingLaps() + view2.timeLimitMs) / 1000L), (byte) 1, iconOffset1 + view2.timeIcon.getWidth() + 2, view2.timeTextY + 5, 1, view2.backgroundImage, 11, 1, 16777215, false);
                            break;
                        default:
                            // counts down, never below zero
                            Painter.drawNumber(scoreCanvas1, (view2.timeLimitMs - view2.clock.getElapsedExcludingLaps()) / 1000L > 0L ? (int) ((view2.timeLimitMs - view2.clock.getElapsedExcludingLaps()) / 1000L) : 0, (byte) 1, iconOffset1 + view2.timeIcon.getWidth() + 2, view2.timeTextY + 5, 1, view2.backgroundImage, 11, 1, 16777215, false);
                            break;
                    }
                }

                // Draws hitCount and scoreLimit around a slash near the right edge, the count in
                // alignment mode 2 and the limit one digit width to the right.
                if (view.showScoreLimit) {
                    scoreCanvas1 = radarCanvas;
                    view2 = this;
                    slotGap = Config.screenWidth - 50;
                    scoreCanvas1.setColor(16776960);
                    scoreCanvas1.drawChar('/', slotGap + 2, 48, 0);
                    Painter.drawNumber(scoreCanvas1, view2.hitCount, (byte) 2, slotGap, 50, 1, view2.backgroundImage, 11, 1, 16776960, false);
                    Painter.drawNumber(scoreCanvas1, view2.scoreLimit, (byte) 1, slotGap + Painter.digitWidth, 50, 1, view2.backgroundImage, 11, 1, 16776960, false);
                }

                // Draws hits against hitLimit at the same spot and in the same layout as the score
                // limit.
                if (view.showHitLimit) {
                    scoreCanvas1 = radarCanvas;
                    view2 = this;
                    slotGap = Config.screenWidth - 50;
                    scoreCanvas1.setColor(16776960);
                    scoreCanvas1.drawChar('/', slotGap + 2, 48, 0);
                    Painter.drawNumber(scoreCanvas1, view2.hits, (byte) 2, slotGap, 50, 1, view2.backgroundImage, 11, 1, 16776960, false);
                    Painter.drawNumber(scoreCanvas1, view2.hitLimit, (byte) 1, slotGap + Painter.digitWidth, 50, 1, view2.backgroundImage, 11, 1, 16776960, false);
                }

                Hero playerTmp = view.player;
                Graphics graphics4 = radarCanvas;
                Hero hero = playerTmp;
                // While the player is stunned, the whole seconds left are drawn 30 px above the
                // player; for example, 2500 ms left shows 2.
                if (playerTmp.stunned && hero.stunFlag) {
                    Painter.drawNumber(graphics4, (int) (hero.stunStart + hero.stunDuration - hero.currentTime()) / 1000, (byte) 2, hero.posX - hero.camera.getOffsetX(), hero.posY - hero.camera.getOffsetY() - 30, 1, Painter.defaultImage, 11, 1, 16776960, false);
                }

                // The reversal countdown is drawn the same way but shifted right by the player's
                // width and in a different colour and image.
                if (hero.reversed) {
                    Painter.drawNumber(graphics4, (int) (hero.reverseStart + hero.reverseDuration - hero.currentTime()) / 1000, (byte) 2, hero.posX - hero.camera.getOffsetX() + hero.width, hero.posY - hero.camera.getOffsetY() - 30, 1, Painter.altImage, 11, 1, 65280, false);
                }

                view.host.subMenu.drawResultBanner(canvas);
                break;
            default:
                break;
        }

    }

    /**
     * Each call loads the level if needed, starts play once, then, unless the clock is paused,
     * applies timers, rules and spawning, and updates all managers.
     */
    public final void update() {
        // startLevel only acts in states 0 and 6, so this runs once per level load.
        if (this.state == 0) {
            this.startLevel(Boss.mode, GameScreen.levelIndex);
        }

        GameView view = this;
        // Play starts only once no other view is current. Counters, timers and the radar are reset
        // so that nothing from a previous run carries over.
        if (this.state == 1 && current == null) {
            view.host.subMenu.done = true;
            view.clock.reset();
            view.paused = false;
            // The time limits are measured with getElapsedExcludingLaps, counted from the lap
            // started here.
            view.clock.startLap();
            view.lastSpawnTime = 0L;
            view.freezeStart = 0L;
            view.freezeLength = 0L;
            view.hitCount = 0;
            view.hits = 0;
            view.secondsElapsed = 0;
            view.arrowIndex = -1;
            view.frozen = false;
            if (view.radar != null) {
                view.radar.release();
            }

            view.paused = false;
            view.state = 2;
            current = view;
        }

        view = this;
        // The clock is advanced before the pause check, so every timer read below sees this
        // frame's time.
        view.clock.update();
        if (!this.clock.isPaused()) {
            // The freeze ends once freezeLength ms have passed since it began; spawning resumes on
            // the same call.
            if (this.frozen && this.clock.getTime() - this.freezeStart >= this.freezeLength) {
                this.frozen = false;
            }

            view = this;
            switch (view.modeType) {
                case 4:
                    // one bonus per elapsed second
                    if ((view.clock.getElapsedExcludingLaps() + view.timeLimitMs) / 1000L > view.secondsElapsed) {
                        // Only one second is paid per call, so when a slow frame skips several
                        // seconds, the bonus catches up over the next calls.
                        view.secondsElapsed++;
                        addScore(10);
                    }
                    break;
                default:
                    break;
            }

            Hero playerTmp;
            GameView owner;
            switch (view.state) {
                case 2:
                case 3:
                    playerTmp = view.player;
                    // A dead player waits for the camera to stop moving before anything happens:
                    // first it is parked at y -50, and on a later call it is revived from there.
                    if (playerTmp.dead) {
                        owner = playerTmp.host;
                        if (owner.allowRetry) {
                            // With retries, reaching zero lives ends the level as lost instead of
                            // reviving.
                            if (GameScreen.lives == 0) {
                                owner.onLevelLost();
                            } else if (!playerTmp.camera.moving && playerTmp.posY == -50) {
                                playerTmp.revive();
                                --GameScreen.lives;
                            } else if (!playerTmp.camera.moving && owner.isTimeUp()) {
                                playerTmp.posY = -50;
                                playerTmp.camera.followTarget();
                            }
                        } else if (!playerTmp.camera.moving && playerTmp.posY == -50) {
                            playerTmp.revive();
                        } else if (!playerTmp.camera.moving && playerTmp.host.isTimeUp()) {
                            playerTmp.posY = -50;
                            playerTmp.camera.followTarget();
                        }
                    }
                    break;
                default:
                    break;
            }

            view = this;
            switch (view.modeType) {
                case 1:
                    // In mode 1, running out of time loses the level. In modes 2 and 3, running
                    // out of time goes through tryWin, which can end the level as won; if it
                    // does not, the level is lost.
                    if ((view.timeLimitMs - view.clock.getElapsedExcludingLaps()) / 1000L <= 0L) {
                        view.onLevelLost();
                    }
                    break;
                case 2:
                case 3:
                    if ((view.timeLimitMs - view.clock.getElapsedExcludingLaps()) / 1000L <= 0L) {
                        view.tryWin();
                        view.onLevelLost();
                    }
                    break;
                default:
                    break;
            }

            // Reaching the score target, the hit target or the target player level all go through
            // tryWin. A limit of 0 or below disables its check.
            if (view.showScoreLimit && view.scoreLimit > 0 && view.hitCount >= view.scoreLimit) {
                view.tryWin();
            }

            if (view.showHitLimit && view.hitLimit > 0 && view.hits >= view.hitLimit) {
                view.tryWin();
            }

            if (view.hasTimeLimit && view.player.typeId == view.targetLevel) {
                view.tryWin();
            }

            view.host.subMenu.update();
            // The result menu is asked to open with state 4 for a win or 5 for a loss; the HUD
            // units are then recycled.
            switch (view.state) {
                case 4:
                    // Two seconds after the level ends (or once the menu is done under
                    // Config.menuTimesBanner), the result menu opens and the state moves on, so this runs
                    // only once.
                    if (view.isTimeUp()) {
                        view.host.getSubMenu().setState((byte) 4);
                        view.state = 7;
                        view.hud.recycleAll();
                    }
                    break;
                case 5:
                    if (view.isTimeUp()) {
                        view.host.getSubMenu().setState((byte) 5);
                        view.state = 6;
                        view.hud.recycleAll();
                    }
                    break;
                default:
                    break;
            }

            view = this;
            if (!this.clock.isPaused()) {
                switch (view.state) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        MapLayer layer;
                        int n;
                        int i;
                        // expire radar marks whose time is over
                        if (view.radar != null && (layer = view.radar).tiles != null) {
                            n = layer.tiles.length;

                            for (i = 0; i < n; ++i) {
                                // A mark expires once more ms than its lifetime have passed since
                                // it appeared, and its slot is freed by zeroing both times.
                                if (layer.frameTimes[i] != 0L && layer.timer.getTime() - layer.frameTimes[i] > layer.timeOffsets[i]) {
                                    layer.frameTimes[i] = 0L;
                                    layer.timeOffsets[i] = 0L;
                                }
                            }
                        }

                        GameView mgr;
                        int i1;
                        if (view.rainManager != null) {
                            mgr = view;
                            // The spawn time is updated even while frozen, so a freeze doesn't
                            // build up a burst of drops afterwards.
                            if (view.clock.getTime() - mgr.lastSpawnTime > 888L) {
                                mgr.lastSpawnTime = mgr.clock.getTime();
                                if (!mgr.frozen) {
                                    int drops = Painter.randomBelow(3) + 1;
                                    for (int drop = 0; drop < drops; ++drop) {
                                        Raindrop rainTmp = new Raindrop(mgr.rainManager, mgr.field, mgr.clock);
                                        // Each drop gets a random type from
                                        // Painter.randomBelow(2), an x at least 10 px short of the
                                        // map width, the map height as its y, and a speed from
                                        // Painter.randomBetween(-35, -7).
                                        rainTmp.setup(Painter.randomBelow(2), Painter.randomBelow(mgr.field.getMapWidth() - 10), mgr.field.getMapHeight(), Painter.randomBetween(-35, -7));
                                        mgr.rainManager.add(rainTmp);
                                    }
                                }
                            }
                        }

                        mgr = view;

                        for (i1 = 0; i1 < mgr.npcCount; ++i1) {
                            // The next time moves forward by one interval for each interval
                            // passed. For example, with next 0, interval 1000 and time 5000, it
                            // runs four times, to next 4000, and each run spawns only while the
                            // kind is below its low limit.
                            while (mgr.clock.getTime() - mgr.npcNextTimes[i1] > mgr.npcIntervals[i1]) {
                                mgr.npcNextTimes[i1] += (long) mgr.npcIntervals[i1];
                                // Spawns need the player to have reached the template's minimum
                                // level, and the limit row is taken from the player's current
                                // typeId.
                                if (!mgr.frozen && mgr.player.typeId >= mgr.npcMinLevels[i1]
                                        && mgr.spriteManager.getCount(mgr.npcKinds[i1]) < mgr.npcRangeLow[mgr.player.typeId][i1]) {
                                    mgr.spawnNpc(i1);
                                }
                            }

                            if (!mgr.frozen && mgr.player.typeId >= mgr.npcMinLevels[i1]) {
                                // fill up to the upper limit; stop when a spawn adds nothing
                                for (int alive = mgr.spriteManager.getCount(mgr.npcKinds[i1]); alive < mgr.npcRangeHigh[mgr.player.typeId][i1]; alive = mgr.spriteManager.getCount(mgr.npcKinds[i1])) {
                                    mgr.spawnNpc(i1);
                                    if (alive == mgr.spriteManager.getCount(mgr.npcKinds[i1])) {
                                        break;
                                    }
                                }
                            }
                        }

                        mgr = view;

                        for (i1 = 0; i1 < mgr.enemyCount; ++i1) {
                            // Enemy timers catch up the same way; each interval passed adds one
                            // shot unless the view is frozen.
                            while (mgr.clock.getTime() - mgr.enemyNextTimes[i1] > mgr.enemyIntervals[i1]) {
                                mgr.enemyNextTimes[i1] += (long) mgr.enemyIntervals[i1];
                                if (!mgr.frozen) {
                                    Prop shot = new Prop(mgr, mgr.shotManager, mgr.field, mgr.clock, mgr.spriteManager);
                                    int side = 0;
                                    int pos = 0;
                                    // Kinds 1, 4, 5 and 9 start at the bottom edge moving up, and
                                    // kind 3 starts at the top moving down, each at a random x at
                                    // least 20 px inside the map width; any other kind uses side 0
                                    // at x 0.
                                    switch (mgr.enemyKinds[i1]) {
                                        case 1:
                                        case 4:
                                        case 5:
                                        case 9:
                                            side = 1;
                                            pos = Painter.randomBelow(mgr.field.getMapWidth() - 20);
                                            break;
                                        case 3:
                                            side = 0;
                                            pos = Painter.randomBelow(mgr.field.getMapWidth() - 20);
                                            break;
                                        default:
                                            break;
                                    }

                                    // The 9 to 18 and 7 to 14 ranges only matter for the
                                    // horizontal speed of side cases that use them; sides 0 and 1
                                    // use the vertical range.
                                    mgr.setSpawnSide(side, pos, 9, 18, 7, 14);
                                    // Nonzero template values replace the chosen x, y, speed x and
                                    // speed y, so a template can fix any of them and leave the
                                    // rest random.
                                    if (mgr.enemyPowerA[i1] != 0) {
                                        mgr.shotPowerX = mgr.enemyPowerA[i1];
                                    }

                                    if (mgr.enemyPowerB[i1] != 0) {
                                        mgr.shotPowerY = mgr.enemyPowerB[i1];
                                    }

                                    if (mgr.enemyPowerC[i1] != 0) {
                                        mgr.shotAccelX = mgr.enemyPowerC[i1];
                                    }

                                    if (mgr.enemyPowerD[i1] != 0) {
                                        mgr.shotAccelY = mgr.enemyPowerD[i1];
                                    }

                                    byte propKind = mgr.enemyKinds[i1];
                                    byte spawnType = mgr.enemySubKinds[i1];
                                    int type = mgr.shotPowerX;
                                    int dirType = mgr.shotPowerY;
                                    int speedX = mgr.shotAccelX;
                                    int speedY = mgr.shotAccelY;
                                    shot.kind = (byte) propKind;
                                    shot.variant = (byte) spawnType;
                                    shot.exploded = false;
                                    shot.speedX = speedX;
                                    shot.speedY = speedY;
                                    shot.x = type;
                                    shot.y = dirType;
                                    // The direction flags follow the signs of the speeds, with
                                    // positive y being downward; a zero speed sets no flag on that
                                    // axis.
                                    if (speedX > 0) {
                                        shot.movingRight = true;
                                    } else if (speedX < 0) {
                                        shot.movingLeft = true;
                                    }

                                    if (speedY > 0) {
                                        shot.movingDown = true;
                                    } else if (speedY < 0) {
                                        shot.movingUp = true;
                                    }

                                    shot.init(shot.kind);
                                    // Kind 3 shots with variant 5 get extra setup keyed on the
                                    // side chosen above, which is 0 for kind 3, with a lifetime
                                    // scaled from the shot timer's elapsed time.
                                    switch (shot.kind) {
                                        case 3:
                                            int lifeTime = Painter.scaledRandom(shot.timer.getElapsedExcludingLaps());
                                            switch (shot.variant) {
                                                case 5:
                                                    switch (side) {
                                                        case 0:
                                                            shot.bouncing = false;
                                                            shot.baseY = -100;
                                                            shot.fromLeft = true;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        case 1:
                                                            shot.bouncing = false;
                                                            shot.baseY = -100;
                                                            shot.fromLeft = false;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        case 2:
                                                            shot.bouncing = true;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = false;
                                                            shot.lifeTime = -100;
                                                            break;
                                                        case 3:
                                                            shot.bouncing = false;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = false;
                                                            shot.lifeTime = -100;
                                                            break;
                                                        case 4:
                                                            shot.bouncing = false;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = false;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        case 5:
                                                            shot.bouncing = true;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = false;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        case 6:
                                                            shot.bouncing = true;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = true;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        case 7:
                                                            shot.bouncing = true;
                                                            shot.baseY = 0;
                                                            shot.fromLeft = true;
                                                            shot.lifeTime = lifeTime;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    mgr.shotManager.addProp(shot);
                                }
                            }
                        }

                        // While the tutorial actor is showing, it hides after 1398 ms. Otherwise
                        // it scans a box one actor size larger than the screen on every side
                        // through stage.alertNearby.
                        if (view.hasEnemies) {
                            Actor2 enemyTmp = view.tutorial;
                            if (enemyTmp.showing) {
                                if (enemyTmp.timer.getTime() - enemyTmp.startTime > 1398L) {
                                    enemyTmp.showing = false;
                                }
                            } else {
                                enemyTmp.posX = enemyTmp.camera.getOffsetX() - enemyTmp.width;
                                enemyTmp.posY = enemyTmp.camera.getOffsetY() - enemyTmp.height;
                                enemyTmp.scanWidth = Config.screenWidth + (enemyTmp.width << 1);
                                enemyTmp.scanHeight = Config.screenHeight + (enemyTmp.height << 1);
                                enemyTmp.stage.alertNearby(enemyTmp);
                            }
                        }

                        // All entity managers are advanced before the camera, so the camera update
                        // sees their new positions.
                        view.effectManager.update();
                        view.shotManager.updateAll();
                        view.spriteManager.updateAll();
                        view.hud.update();
                        if (view.rainManager != null) {
                            view.rainManager.update();
                        }

                        view.field.update();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * This runs only from state 0, or from 6, which it resets to 0. It relies on cameraMode,
     * mapWidth and mapHeight already being set by loadLevelRules.
     */
    public final void startLevel(int mode, int level) {
        // A lost level left in state 6 is sent back to 0 so it can be replayed.
        if (this.state == 6) {
            this.state = 0;
        }

        if (this.state == 0) {
            // The background image is reset to the default that the number drawing in paint uses.
            this.backgroundImage = null;
            this.backgroundImage = Painter.defaultImage;
            // Rain exists only when Config.bubblesEnabled is set; otherwise rainManager can stay
            // null, which paint and update check for.
            if (Config.bubblesEnabled) {
                if (this.rainManager == null) {
                    this.rainManager = new RainManager();
                }

                this.rainManager.clear();
            }

            if (this.hud == null) {
                this.hud = new SpriteList(this);
            }

            this.hud.clear();
            if (this.field == null) {
                this.field = new Camera();
            }

            // the field is at least one screen high
            this.field.setMode(this.cameraMode, this.mapWidth, this.mapHeight > Config.screenHeight ? this.mapHeight : Config.screenHeight);
            if (this.effectManager == null) {
                this.effectManager = new EffectManager(this);
            }

            this.effectManager.clear();
            if (this.shotManager == null) {
                this.shotManager = new PropManager(this);
            }

            this.shotManager.clear();
            if (this.spriteManager == null) {
                this.spriteManager = new Costs();
            }

            // The old player is released before the entity list is reset, and the same Hero object
            // is then set up again.
            if (this.player != null) {
                this.player.release();
            }

            this.spriteManager.reset();
            if (this.player == null) {
                this.player = new Hero(this, this.spriteManager, this.field);
            }

            // The player starts at typeId 0, in the top middle of the map, and enters without
            // control until its entry ends.
            this.player.setup(0, this.field.getMapWidth() / 2, -50, 0, 0, 35);
            this.field.setTarget(this.player);
            this.player.resetState();
            this.player.entering = true;
            this.player.controllable = false;
            Hero playerTmp = this.player;
            int startX = this.field.getMapWidth() / 2;
            if (playerTmp.sprite == null) {
                playerTmp.setType(playerTmp.typeId);
            }

            // centre the player horizontally, just above the top edge
            playerTmp.posX = startX - playerTmp.width / 2;
            playerTmp.posY = -40 - playerTmp.height / 2;
            // The camera is moved straight onto the player's new position before the player joins
            // the entity list.
            this.field.panToTarget();
            this.spriteManager.addEntity(this.player);

            int idx;
            // Spawn timers and enemy overrides are cleared because loadLevelNpcs only writes the
            // templates a level defines.
            for (idx = 0; idx < 20; ++idx) {
                this.npcNextTimes[idx] = 0L;
            }

            for (idx = 0; idx < this.enemyFlags.length; ++idx) {
                this.enemyNextTimes[idx] = 0L;
                this.enemyPowerA[idx] = 0;
                this.enemyPowerB[idx] = 0;
                this.enemyPowerC[idx] = 0;
                this.enemyPowerD[idx] = 0;
            }

            // loadLevelNpcs uses the field's map size, so it must run after field.setMode above.
            this.loadLevelNpcs(mode, level);
            if (this.tutorial == null) {
                this.tutorial = new Actor2(this.field, this.clock, this.spriteManager);
            }

            // The tutorial actor is reused across levels and released here to clear its state.
            this.tutorial.release();
            System.gc();
            this.state = 1;
        }
    }

    /**
     * Sets up an actor with the given speed type, start position, direction type and the speeds
     * left by setSpawnSide, then adds it to the entity list.
     */
    private void placeActor(Actor actor, int speedType, int dirType, int posX, int posY) {
        // negative direction type: pick one at random
        if (dirType < 0) {
            // The random value maps to direction 0 for 0, to Painter.randomBetween(1, 2) for 1 to
            // 3, to 4 for 4 and 5 when speedType is 15 or more, and to 3 otherwise.
            switch (Painter.randomBelow(10)) {
                case 0:
                    dirType = 0;
                    break;
                case 1:
                case 2:
                case 3:
                    dirType = Painter.randomBetween(1, 2);
                    break;
                case 4:
                case 5:
                    if (speedType >= 15) {
                        dirType = 4;
                        break;
                    }
                    dirType = 3;
                    break;
                default:
                    dirType = 3;
                    break;
            }
        }

        actor.setup(speedType, posX, posY, dirType, this.shotAccelX, this.shotAccelY);
        this.spriteManager.addEntity(actor);
    }

    /**
     * Chooses an edge and direction, leaving the position in shotPowerX/Y and the speed in
     * shotAccelX/Y. sideSpeed is the coordinate along the chosen edge, and an unknown side leaves
     * all four at 0.
     */
    private void setSpawnSide(int farPos, int sideSpeed, int minSpeedX, int maxSpeedX, int minSpeedY, int maxSpeedY) {
        this.shotPowerX = 0;
        this.shotPowerY = 0;
        this.shotAccelX = 0;
        this.shotAccelY = 0;
        // Side 0 enters above the top (y -100) moving down, 1 at the bottom moving up, 2 from the
        // left (x -100) moving right, and 3 from the right edge moving left; 4 to 7 add a vertical
        // speed to the horizontal ones.
        switch (farPos) {
            case 0:
                this.shotPowerX = sideSpeed;
                this.shotPowerY = -100;
                this.shotAccelX = 0;
                this.shotAccelY = Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            case 1:
                this.shotPowerX = sideSpeed;
                this.shotPowerY = this.field.getMapHeight();
                this.shotAccelX = 0;
                this.shotAccelY = -Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            case 2:
                this.shotPowerX = -100;
                this.shotPowerY = sideSpeed;
                this.shotAccelX = Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = 0;
                break;
            case 3:
                this.shotPowerX = this.field.getMapWidth();
                this.shotPowerY = sideSpeed;
                this.shotAccelX = -Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = 0;
                break;
            case 4:
                this.shotPowerX = this.field.getMapWidth();
                this.shotPowerY = sideSpeed;
                this.shotAccelX = -Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = -Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            case 5:
                this.shotPowerX = -100;
                this.shotPowerY = sideSpeed;
                this.shotAccelX = Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            case 6:
                this.shotPowerX = -100;
                this.shotPowerY = sideSpeed;
                this.shotAccelX = Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = -Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            case 7:
                this.shotPowerX = this.field.getMapWidth();
                this.shotPowerY = sideSpeed;
                this.shotAccelX = -Painter.randomBetween(minSpeedX, maxSpeedX);
                this.shotAccelY = Painter.randomBetween(minSpeedY, maxSpeedY);
                break;
            default:
                break;
        }

    }

    /**
     * Keys are ignored while the clock is paused or the stopwatch is running. This method always returns
     * false.
     */
    public final boolean onKeyPressed(int keyCode) {
        // The stopwatch check keeps a running timed sequence from being steered by new key
        // presses.
        if (this.clock.isPaused() || this.clock.isStopwatchRunning()) {
            return false;
        } else {
            if (this.player != null) {
                this.player.keyPressed(keyCode);
            }

            return false;
        }
    }

    public final void onKeyReleased(int keyCode) {
        if (!this.clock.isPaused()) {
            if (this.player != null) {
                // While the stopwatch runs, all held keys are dropped before this release is
                // passed on, so no key stays stuck.
                if (this.clock.isStopwatchRunning()) {
                    this.player.releaseKeys();
                }
                this.player.keyReleased(keyCode);
            }

        }
    }

    public final void releaseResources() {
        // Clearing current lets another view's update start play. Every array and manager is
        // dropped, so startLevel can't run on this instance again.
        current = null;
        this.bombImage = null;
        this.backgroundImage = null;
        this.arrowIndex = -1;
        this.timeIcon = null;
        Actor.releaseEffects();
        this.enemyKinds = null;
        this.enemySubKinds = null;
        this.enemyIntervals = null;
        this.enemyFlags = null;
        this.enemyNextTimes = null;
        this.enemyPowerA = null;
        this.enemyPowerB = null;
        this.enemyPowerC = null;
        this.enemyPowerD = null;
        this.npcKinds = null;
        this.npcSubKinds = null;
        this.npcFlags = null;
        this.npcIntervals = null;
        this.npcNextTimes = null;
        this.npcMinLevels = null;
        int i;
        if (this.npcRangeLow != null) {
            for (i = 0; i < this.npcRangeLow.length; ++i) {
                this.npcRangeLow[i] = null;
            }

            this.npcRangeLow = null;
        }

        if (this.npcRangeHigh != null) {
            for (i = 0; i < this.npcRangeHigh.length; ++i) {
                this.npcRangeHigh[i] = null;
            }

            this.npcRangeHigh = null;
        }

        if (this.gaugeImages != null) {
            for (i = 0; i < this.gaugeImages.length; ++i) {
                this.gaugeImages[i] = null;
            }

            this.gaugeImages = null;
        }

        if (this.tutorial != null) {
            this.tutorial.release();
            this.tutorial = null;
        }

        if (this.arrowImages != null) {
            for (i = 0; i < 7; ++i) {
                if (this.arrowImages[i] != null) {
                    this.arrowImages[i].release();
                    this.arrowImages[i] = null;
                }
            }

            this.arrowImages = null;
        }

        if (this.sideImages != null) {
            for (i = 0; i < 3; ++i) {
                if (this.sideImages[i] != null) {
                    this.sideImages[i].release();
                    this.sideImages[i] = null;
                }
            }

            this.sideImages = null;
        }

        if (this.radar != null) {
            this.radar.release();
            this.radar = null;
        }

        if (this.hud != null) {
            this.hud.clear();
            this.hud = null;
        }

        if (this.field != null) {
            this.field.release();
            this.field = null;
        }

        if (this.effectManager != null) {
            this.effectManager.clear();
            this.effectManager = null;
        }

        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

        if (this.spriteManager != null) {
            this.spriteManager.reset();
            this.spriteManager = null;
        }

        if (this.shotManager != null) {
            this.shotManager.clear();
            this.shotManager = null;
        }

        System.gc();
    }

    /**
     * Either argument pauses the clock; false also sets the paused flag, which
     * setPausedByUser(true) then honours by staying paused.
     */
    public final void setPaused(boolean pause) {
        if (pause) {
            this.clock.pause();
        } else {
            this.paused = true;
            this.clock.pause();
        }
    }

    /**
     * Resuming drops held keys, so a key pressed before the pause doesn't keep acting.
     */
    public final void setPausedByUser(boolean pause) {
        if (pause) {
            if (this.paused) {
                this.clock.pause();
            } else {
                this.clock.resume();
                if (this.player != null) {
                    this.player.releaseKeys();
                }
            }
        } else {
            this.paused = false;
            this.clock.resume();
            if (this.player != null) {
                this.player.releaseKeys();
            }
        }
    }

    public final boolean isFrozen() {
        return this.frozen;
    }

    /**
     * Counts toward the score-limit target only when the kind matches hitsTarget.
     */
    public final void onEnemyHit(int killedType) {
        if (killedType == this.hitsTarget) {
            ++this.hitCount;
        }
    }

    /**
     * Counts toward the hit-limit target only when the type matches hitKind.
     */
    public final void onNpcHit(int hitType) {
        if (hitType == this.hitKind) {
            ++this.hits;
        }
    }

    public final Hero getPlayer() {
        return this.player;
    }

    /**
     * The shared score is kept at 0 or above. For example, 5 points plus -20 gives 0.
     */
    static void addScore(int addition) {
        GameScreen.points += addition;
        if (GameScreen.points < 0) {
            GameScreen.points = 0;
        }

    }

    /**
     * Adds a HUD unit at the given world position, converted to screen coordinates, with its delay
     * taken from SpriteList.getDelay for the sprite id.
     */
    final void fireShot(int color, int x, int y, int direction) {
        Unit unit = new Unit(this.hud, this.clock);
        // screen coordinates
        x -= this.field.getOffsetX();
        y -= this.field.getOffsetY();
        unit.spriteId = color;
        unit.x = x;
        unit.y = y;
        unit.state = 0;
        unit.phase = 0;
        unit.startTime = 0L;
        unit.value = SpriteList.getDelay(unit.spriteId);
        unit.speedX = 0;
        unit.speedY = 0;
        this.hud.add(unit);
    }

    /**
     * Places count radar marks on a layer of six reusable slots: the first at posX/posY and the
     * rest at random screen spots spaced 40 px apart. Each mark appears 200 ms after the one
     * before it and lasts 10000 ms.
     */
    final void spawnNpcGroup(int kind, int count, int posX, int posY) {
        if (this.radar == null) {
            this.radar = new MapLayer(this, this.clock);
        }

        MapLayer layer = this.radar;
        if (layer.tiles == null) {
            // The slot arrays are created on first use and then reused; marks beyond six replace
            // the oldest.
            layer.tiles = new int[6][2];
            layer.frameTimes = new long[6];
            layer.timeOffsets = new long[6];
        }

        int maxX = Config.screenWidth;
        int maxY = Config.screenHeight;
        int slotCount = layer.tiles.length;

        for (int slot = 0; slot < count; ++slot) {
            long oldestAge = 0L;
            int curSlot = 0;
            int oldestSlot = 0;

            // first free slot, otherwise the oldest one
            for (; curSlot < slotCount && layer.frameTimes[curSlot] != 0L; ++curSlot) {
                // The oldest slot is the one whose start time lies furthest in the past.
                if (oldestAge == 0L || layer.timer.getTime() - layer.frameTimes[curSlot] > oldestAge) {
                    oldestAge = layer.timer.getTime() - layer.frameTimes[curSlot];
                    oldestSlot = curSlot;
                }
            }

            if (curSlot >= slotCount) {
                curSlot = oldestSlot;
            }

            // Later marks are picked at random within the screen size plus one.
            if (slot != 0) {
                int markX = Painter.randomBetween(1, maxX + 1);
                int markY = Painter.randomBetween(1, maxY + 1);

                // step the position until it is 40 px clear of the other marks
                while (true) {
                    int other = 0;
                    while (other < slotCount) {
                        // A mark clashes only when it is within 40 px of an active mark on both
                        // axes. For example, marks at (100, 50) and (120, 60) clash, so x steps to
                        // 160, and the check restarts against every slot.
                        if (layer.frameTimes[other] == 0L || Math.abs(markX - layer.tiles[other][0]) >= 40 || Math.abs(markY - layer.tiles[other][1]) >= 40) {
                            other++;
                            continue;
                        }

                        markX += 40;
                        // Past the right edge x wraps to 1 and y moves down one pixel, and y wraps
                        // back to 1 past the bottom.
                        if (markX > maxX + 1) {
                            markX = 1;
                            markY++;
                            if (markY > maxY + 1) {
                                markY = 1;
                            }
                        }
                        break;
                    }

                    if (other == slotCount) {
                        layer.tiles[curSlot][0] = markX;
                        layer.tiles[curSlot][1] = markY;
                        layer.timeOffsets[curSlot] = 10000;
                        // The start time is staggered by 200 ms per mark, which paint uses to
                        // delay drawing it.
                        layer.frameTimes[curSlot] = layer.timer.getTime() + slot * 200;
                        break;
                    }
                }
            } else {
                layer.tiles[curSlot][0] = posX;
                layer.tiles[curSlot][1] = posY;
                layer.timeOffsets[curSlot] = 10000;
                layer.frameTimes[curSlot] = layer.timer.getTime() + slot * 200;
            }
        }

    }

    public final void freeze(int duration) {
        // A freeze is only replaced when it would end later. For example, a freeze from 1000 for
        // 3000 ms ends at 4000; freeze(1000) at 2000 is ignored, while freeze(2500) restarts the
        // freeze at 2000 for 2500 ms.
        if (!this.frozen || this.freezeStart + this.freezeLength < this.clock.getTime() + duration) {
            this.doFreeze(duration);
        }

    }

    /**
     * The same duration is passed to rain, sprites, shots and effects, so they all pause together
     * with the view's spawning.
     */
    private void doFreeze(int duration) {
        this.frozen = true;
        this.freezeStart = this.clock.getTime();
        this.freezeLength = duration;
        if (this.rainManager != null) {
            this.rainManager.freeze(duration);
        }

        this.spriteManager.updateAllBy(duration);
        this.shotManager.freeze(duration);
        this.effectManager.freeze(duration);
    }

    /**
     * Stops the sprite, shot and effect managers.
     */
    private void deactivateAll(boolean deact) {
        if (this.spriteManager != null) {
            this.spriteManager.enabled = false;
        }

        if (this.shotManager != null) {
            this.shotManager.active = false;
        }

        if (this.effectManager != null) {
            this.effectManager.active = false;
        }

    }

    /**
     * Restarts the result delay: the menu is no longer done, GameFlow.result goes back to 0, and
     * isTimeUp waits 2000 ms from now again.
     */
    final void resetClock() {
        this.host.subMenu.done = false;
        GameFlow.result = 0;
        this.idleStart = this.clock.getTime();
    }

    /**
     * Only a level in play (state 2) can be lost: it moves to state 5, stops the managers, starts
     * the result delay and sets GameFlow.result to 1.
     */
    final void onLevelLost() {
        switch (this.state) {
            case 2:
                this.state = 5;
                this.deactivateAll(false);
                this.idleStart = this.clock.getTime();
                GameFlow.result = 1;
                this.host.subMenu.done = false;
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors onLevelLost for a win: state 4 and GameFlow.result 2, again only from state 2, so
     * whichever ends the level first decides.
     */
    private void onLevelWon() {
        switch (this.state) {
            case 2:
                this.state = 4;
                this.deactivateAll(false);
                this.idleStart = this.clock.getTime();
                GameFlow.result = 2;
                this.host.subMenu.done = false;
                break;
            default:
                break;
        }
    }

    /**
     * Spawns one NPC from template index at a random edge position, with speed ranges chosen by
     * the template's flags.
     */
    private void spawnNpc(int index) {
        int sideMinSX = 0;
        int sideMaxSX = 0;
        int sideMinSY = 0;
        int sideMaxSY = 0;
        // Flags 0 to 3 pick a band of horizontal and vertical speeds; any other value leaves every
        // range at 0.
        switch (npcFlags[index]) {
            case 0:
                sideMinSX = 9;
                sideMaxSX = 18;
                sideMinSY = 7;
                sideMaxSY = 14;
                break;
            case 1:
                sideMinSX = 18;
                sideMaxSX = 25;
                sideMinSY = 14;
                sideMaxSY = 25;
                break;
            case 2:
                sideMinSX = 25;
                sideMaxSX = 34;
                sideMinSY = 7;
                sideMaxSY = 14;
                break;
            case 3:
                sideMinSX = 9;
                sideMaxSX = 18;
                sideMinSY = 14;
                sideMaxSY = 25;
                break;
            default:
                break;
        }

        // Any of the eight sides from setSpawnSide can be used, except that kinds 9 and 18 come
        // only from the left or right.
        int side = Painter.randomBetween(0, 7);
        switch (npcKinds[index]) {
            case 9:
            case 18:
                side = Painter.randomBetween(2, 3);
                break;
            default:
                break;
        }

        // The random value from 20 to 20 below the map height becomes the coordinate along the
        // chosen edge.
        this.setSpawnSide(side, Painter.randomBetween(20, this.field.getMapHeight() - 20), sideMinSX, sideMaxSX, sideMinSY, sideMaxSY);
        // The template's kind and sub-kind become the actor's speed type and direction type, so a
        // negative sub-kind makes placeActor pick a random direction.
        this.placeActor(new Actor(this.clock, this.spriteManager, this.field), npcKinds[index], npcSubKinds[index], this.shotPowerX, this.shotPowerY);
    }

    public final boolean isBonusShown() {
        return this.showBonusBar;
    }

    /**
     * Each call lowers the arrow index; once it falls below -7, a new arrow is chosen and its 400
     * ms display restarts.
     */
    final void tickArrow() {
        this.arrowIndex -= Painter.randomBetween(1, 7);
        if (this.arrowIndex < -7) {
            this.arrowStart = this.clock.getTime();
            this.arrowIndex = Painter.randomBelow(7);
        }

    }

    final void setSideIndex(int index, int duration) {
        this.sideStart = this.clock.getTime();
        // Only 0 to 2 change the image; any other index keeps the previous one but still restarts
        // the timer with the new duration.
        switch (index) {
            case 0:
                this.sideIndex = 0;
                break;
            case 1:
                this.sideIndex = 1;
                break;
            case 2:
                this.sideIndex = 2;
                break;
            default:
                break;
        }

        this.sideDuration = duration;
    }

    /**
     * Under Config.menuTimesBanner, this waits for the menu to be done. Otherwise it becomes true 2000 ms
     * after idleStart and marks the menu done.
     */
    final boolean isTimeUp() {
        if (Config.menuTimesBanner) {
            return this.host.subMenu.done;
        } else if (this.clock.getTime() - this.idleStart > 2000L) {
            this.host.subMenu.done = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores one enemy template and loads the shot sprite for its kind through
     * PropManager.loadSprite.
     */
    private void setEnemyRules(int index, int kind, int subKind, int interval, int flags, int powerA, int powerB, int powerC, int powerD) {
        this.enemyKinds[index] = (byte) kind;
        PropManager.loadSprite(kind);
        this.enemySubKinds[index] = (byte) subKind;
        this.enemyIntervals[index] = interval;
        this.enemyFlags[index] = (byte) flags;
        this.enemyPowerA[index] = powerA;
        this.enemyPowerB[index] = powerB;
        this.enemyPowerC[index] = powerC;
        this.enemyPowerD[index] = powerD;
    }

    /**
     * Both values are stored as bytes, so they range from -128 to 127.
     */
    private void setNpcRange(int index, int level, int high, int low) {
        this.npcRangeHigh[level][index] = (byte) high;
        this.npcRangeLow[level][index] = (byte) low;
    }

    /**
     * Wins the level unless canFire is set and the player's energy is still below Costs.getScore
     * for its typeId. For example, with energy 80 and score 100, nothing happens.
     */
    private void tryWin() {
        Hero playerTmp;
        boolean hasEnergy;
        if (this.canFire && (playerTmp = this.player).energy < Costs.getScore(playerTmp.typeId)) {
            hasEnergy = false;
        } else {
            hasEnergy = true;
        }

        if (hasEnergy) {
            this.onLevelWon();
        }

    }

    /**
     * Starts a 2000 ms hint with the given index, which paint shows as an image or as text.
     */
    public final void setLevelHint(int hintId) {
        this.levelHintIndex = hintId;
        this.levelHintStart = this.clock.getTime();
    }

    /**
     * Reads the level rules in a fixed order: byte, int, int, byte, long, boolean, byte, boolean,
     * boolean, int, byte, boolean, int, byte, then three booleans. The file layout must match
     * exactly.
     */
    public final void loadLevelRules(int mode, int level) {
        try {
            // Mode and level are 0-based here and 1-based in the name; for example, mode 0 level 2
            // reads mode1_level3.rule.
            InputStream is = this.getClass().getResourceAsStream(new StringBuffer().append("/com/bm/res/level/mode").append(mode + 1).append("_level").append(level + 1).append(".rule").toString());
            DataInputStream dis = new DataInputStream(is);
            this.cameraMode = dis.readByte();
            this.mapWidth = dis.readInt();
            this.mapHeight = dis.readInt();
            this.modeType = dis.readByte();
            this.timeLimitMs = dis.readLong();
            this.hasTimeLimit = dis.readBoolean();
            this.targetLevel = dis.readByte();
            this.canFire = dis.readBoolean();
            this.showScoreLimit = dis.readBoolean();
            this.scoreLimit = dis.readInt();
            this.hitsTarget = dis.readByte();
            this.showHitLimit = dis.readBoolean();
            this.hitLimit = dis.readInt();
            this.hitKind = dis.readByte();
            this.allowRetry = dis.readBoolean();
            this.hasEnemies = dis.readBoolean();
            this.showBonusBar = dis.readBoolean();
            dis.close();
            is.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the .npc file: a random group header, the NPC templates with three limit pairs each,
     * an optional fixed pair, the enemy templates, then the drifters placed by percent of the map
     * size.
     */
    private void loadLevelNpcs(int mode, int level) {
        try {
            InputStream is = this.getClass().getResourceAsStream(new StringBuffer()
                    .append("/com/bm/res/level/mode").append(mode + 1).append("_level")
                    .append(level + 1).append(".npc").toString());
            DataInputStream dis = new DataInputStream(is);
            // Argument order matches the file: group count, four speed bounds as ints, then the
            // speed type and side code as bytes.
            this.spawnRandomGroup(dis.readByte(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte());
            this.npcCount = dis.readByte();

            // At most 20 NPC templates fit in the arrays; each entry is kind, sub-kind, flags, an
            // int interval, the minimum level, then a high and low limit for each of levels 0, 1
            // and 2.
            for (int i = 0; i < this.npcCount; ++i) {
                byte kind = dis.readByte();
                byte subKind = dis.readByte();
                byte flags = dis.readByte();
                int interval = dis.readInt();
                byte minLevel = dis.readByte();
                this.npcKinds[i] = kind;
                Costs.loadSprite(kind);
                this.npcSubKinds[i] = subKind;
                this.npcFlags[i] = flags;
                this.npcIntervals[i] = interval;
                this.npcMinLevels[i] = minLevel;
                this.setNpcRange(i, 0, dis.readByte(), dis.readByte());
                this.setNpcRange(i, 1, dis.readByte(), dis.readByte());
                this.setNpcRange(i, 2, dis.readByte(), dis.readByte());
            }

            int firstTemplate = 0;
            // optional pair of fixed rising shots in the first two slots
            if (dis.readBoolean()) {
                // The interval grows with screen height. For example, a height of 208 gives 208000
                // * 10 / 15 / 33 = 4202 ms; the two shots start a quarter and three quarters
                // across the bottom edge, rising at speed 15.
                this.setEnemyRules(0, 1, 0, 1000 * Config.screenHeight * 10 / 15 / 33, 0, this.field.getMapWidth() / 4, this.field.getMapHeight(), 0, -15);
                this.setEnemyRules(1, 1, 0, 1000 * Config.screenHeight * 10 / 15 / 33, 0, this.field.getMapWidth() * 3 / 4, this.field.getMapHeight(), 0, -15);
                // The second shot's timer starts half an interval later (2101 ms in that example),
                // so the pair alternates instead of firing together.
                this.enemyNextTimes[1] = 1000 * Config.screenHeight * 10 / 15 / 33 / 2;
                firstTemplate = 2;
            }

            // File templates go after the fixed pair, and the total must stay within the 20 slots.
            this.enemyCount = dis.readByte();
            for (int i = 0; i < this.enemyCount; ++i) {
                this.setEnemyRules(firstTemplate + i, dis.readByte(), dis.readByte(), dis.readInt(), dis.readByte(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
            }

            this.enemyCount += firstTemplate;
            byte drifterCount = dis.readByte();

            for (int i = 0; i < drifterCount; ++i) {
                Drifter drifter = new Drifter(this, this.effectManager, this.spriteManager, this.shotManager, this.clock, this.field);
                // Drifter positions are percents of the map size; for example, 25 on a 240 px wide
                // map gives x 60.
                drifter.setup(Config.netMode ? 1 : 0, this.field.getMapWidth() * dis.readInt() / 100, this.field.getMapHeight() * dis.readInt() / 100);
                this.effectManager.add(drifter);
            }

            dis.close();
            is.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Places count actors at once, each from a random side among the first four, at a random spot
     * along that edge below the larger screen dimension, all sharing the same speed type and
     * direction code.
     */
    private void spawnRandomGroup(int count, int minSpeedX, int maxSpeedX, int minSpeedY, int maxSpeedY, byte speedType, byte sideCode) {
        for (int i = 0; i < count; ++i) {
            this.setSpawnSide(Painter.randomBelow(4), Painter.randomBelow(Config.screenWidth > Config.screenHeight ? Config.screenWidth : Config.screenHeight), minSpeedX, maxSpeedX, minSpeedY, maxSpeedY);
            this.placeActor(new Actor(this.clock, this.spriteManager, this.field), speedType, sideCode, this.shotPowerX, this.shotPowerY);
        }

    }

    /**
     * Drops any held keys so the player stops acting on input that is still pressed.
     */
    public final void stopPlayer() {
        if (this.player != null) {
            this.player.releaseKeys();
        }

    }

    static {
        (new int[1][])[0] = new int[]{0};
        int[] widths = new int[]{40, 40, 40};
        int[] heights = new int[]{40, 40, 40};
    }
}
