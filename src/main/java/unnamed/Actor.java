/*
 * Runs one on-map actor. Each update ticks its status timers, makes timed AI aim choices, turns
 * aim into acceleration, decays speed in 50 ms steps and moves with fixed-point carry; draw
 * renders the current animation frame and status overlays relative to the camera. Behaviour hangs
 * on an integer state whose even and odd values pair as left- and right-facing: 0/1 base, 2/3
 * entered by enterBounce, 4/5 turning, 6/7 ending in respawn, 8 to 13 a timed special sequence.
 * Per-type sprites, sizes, hit boxes and frame lists come from the Costs stage, and all timing
 * reads the shared FrameTimer. A stateStart of zero, set by setup, makes the next update seed the
 * clocks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor {
   /**
    * Time of the last AI decision; each AI branch in update waits its own interval counted from
    * here.
    */
   private long lastThinkTime;
   /**
    * Time the aim was last randomized; most AI branches wait 2555 ms from here before turning
    * again.
    */
   private long lastTurnTime;
   int posX;
   int posY;
   /**
    * Leftover movement carried between move calls, kept as a magnitude from 0 to 9 when the speed
    * scale is not negative.
    */
   private int fracX;
   private int fracY;
   /**
    * Set by knockback; while true, update clears all inputs, and updateTimers clears it once both
    * speeds are back within their caps.
    */
   boolean recoiling;
   int velX;
   int velY;
   /**
    * True while a direction on that axis is held; starting one back-dates the matching tick clock
    * so acceleration opens with a burst.
    */
   private boolean accelXActive;
   private boolean accelYActive;
   private long lastAccelXTick;
   private long lastAccelYTick;
   /**
    * Per-axis clocks for decayVelocity, advanced in whole 50 ms steps; setup zeroes them so the
    * first update reseeds them.
    */
   long lastMoveTick;
   long lastMoveTickY;
   /**
    * Allows a single turn into state 4 or 5 from applyAcceleration; cleared when a turn or bounce
    * starts and set again when it ends.
    */
   boolean stateFresh;
   int accel;
   /**
    * Speed caps for acceleration, also the limit under which recoiling ends.
    */
   int maxVelX;
   int maxVelY;
   /**
    * Effective directions read by applyAcceleration, copied from the aim flags on each update and
    * crossed over while reversed.
    */
   boolean dirUp;
   boolean dirDown;
   boolean dirLeft;
   boolean dirRight;
   boolean specialFlag;
   /**
    * Desired directions chosen by the AI; clearAim also drops jumpRequested.
    */
   boolean aimUp;
   boolean aimDown;
   boolean aimLeft;
   boolean aimRight;
   boolean jumpRequested;
   boolean dead;
   boolean stunned;
   /**
    * Each timed status keeps a start and a duration; updateTimers clears the flag once more than
    * the duration has passed since the start.
    */
   long stunStart;
   long stunDuration;
   boolean stunFlag;
   private boolean invulnerable;
   private long invulnStart;
   private long invulnDuration;
   private boolean canHit;
   private long hitStart;
   private long hitCooldown;
   boolean reversed;
   long reverseStart;
   long reverseDuration;
   boolean boosted;
   private long boostStart;
   private long boostDuration;
   private long lastBoostEnd;
   boolean frozen;
   private long freezeStart;
   private long freezeDuration;
   /**
    * Milliseconds per animation frame, indexed by state 0 to 13.
    */
   private static int[] frameDelays;
   boolean canRespawn;
   int aiMode;
   boolean canAttack;
   private int attackWidth;
   private int attackHeight;
   /**
    * Stamped when states 12/13 return to 0/1; type 10 only tries stage.tryBite once 4567 ms have
    * passed since then.
    */
   private long lastCycleTime;
   Sprite sprite;
   int width;
   int height;
   private int[] frameSequence;
   FrameTimer clock;
   Costs stage;
   private int weaponId;
   /**
    * Shared scratch for knockback's velocity push, reset on every call.
    */
   private static int deltaX;
   private static int deltaY;
   /**
    * Overlay sprites shared by all actors, loaded on first draw and freed by releaseEffects.
    */
   private static Sprite reverseEffect;
   private static int reverseEffectWidth;
   private static int reverseEffectHeight;
   static int[] frameIndexes;
   static Sprite stunEffect;
   static int stunEffectWidth;
   static int stunEffectHeight;
   /**
    * Time the current state began; animation frames and state timeouts count from here, and zero
    * means not yet seeded.
    */
   long stateStart;
   int state;
   int typeId;
   Camera camera;
   
   static {
      // States 2 to 5 use 66 ms, so those animations run about three times faster than the 200 ms
      // ones.
      Actor.frameDelays = new int[] { 200, 200, 66, 66, 66, 66, 200, 200, 200, 200, 200, 200, 200, 200 };
      // Only its length, four, is used here, as the frame count of the status overlays.
      Actor.frameIndexes = new int[] { 0, 1, 2, 3 };
      Actor.reverseEffectWidth = 38;
      Actor.reverseEffectHeight = 8;
      Actor.stunEffectWidth = 28;
      Actor.stunEffectHeight = 16;
   }
   
   /**
    * The defaults give an acceleration step of 10 with caps of 9 and 7; setup later replaces the
    * caps.
    */
   Actor(final FrameTimer clock, final Costs stage, final Camera camera) {
      this.accelXActive = false;
      this.accelYActive = false;
      this.stateFresh = true;
      this.accel = 10;
      this.maxVelX = 9;
      this.maxVelY = 7;
      this.canHit = true;
      this.canRespawn = false;
      this.clock = clock;
      this.stage = stage;
      this.camera = camera;
   }
   
   /**
    * Places the actor and derives its caps and aim from the starting velocity. A moving axis keeps
    * its speed as the cap and aims that way, and a still axis gets a random cap near the default.
    * For example, velocityX -12 gives maxVelX 12, aimLeft and state 0.
    */
   void setup(final int type, final int x, final int y, final int aiMode, final int velocityX, final int velocityY) {
      this.setType(type);
      this.posX = x;
      this.posY = y;
      this.aiMode = aiMode;
      this.velX = velocityX;
      this.velY = velocityY;
      this.clearAim();
      this.maxVelX = Math.abs(velocityX);
      this.maxVelY = Math.abs(velocityY);
      if (this.velX > 0) {
         this.aimRight = true;
      }
      else if (this.velX < 0) {
         this.aimLeft = true;
      }
      else {
         // randomBetween(-3, 3) jitters the cap, for example 9 + 2 = 11.
         this.maxVelX = 9 + Painter.randomBetween(-3, 3);
      }
      if (this.velY > 0) {
         this.aimDown = true;
      }
      else if (this.velY < 0) {
         this.aimUp = true;
      }
      else {
         this.maxVelY = 7 + Painter.randomBetween(-2, 2);
      }
      // Even states face left and odd ones face right, so zero or negative speed starts in 0.
      this.state = ((this.velX <= 0) ? 0 : 1);
      this.stateFresh = true;
      this.canHit = true;
      // Zero is the sentinel that makes the next update seed stateStart and the decay and AI
      // clocks.
      this.stateStart = 0L;
      this.lastMoveTickY = (this.lastMoveTick = 0L);
      this.lastBoostEnd = 0L;
   }
   
   public void update() {
      final Actor me = this;
      // Nothing happens while the actor is alive and, on each axis, either inside the map or
      // heading back into it. The else branch handles dead actors and ones drifting outward past
      // an edge.
      if (!me.dead && (me.posX <= me.camera.getMapWidth() || me.velX < 0) && (me.posX + me.width >= 0 || me.velX > 0) && (me.posY <= me.camera.getMapHeight() || me.velY < 0) && (me.posY + me.height >= 0 || me.velY > 0)) {
      }
      else {
         switch (me.camera.getMode()) {
         // In camera mode -1, an actor leaving one edge re-enters just outside the opposite edge
         // at a random spot along it. A dead actor still inside the map matches no case and stays
         // where it is.
         case -1: {
            if (me.posX > me.camera.getMapWidth() && me.velX >= 0) {
               me.posX = -me.width;
               // The random range is the map height minus 30, which keeps the new position off the
               // far end of the edge.
               me.posY = Painter.randomBelow(me.camera.getMapHeight() - 30);
               break;
            }
            if (me.posX + me.width < 0 && me.velX <= 0) {
               me.posX = me.camera.getMapWidth();
               me.posY = Painter.randomBelow(me.camera.getMapHeight() - 30);
               break;
            }
            if (me.posY > me.camera.getMapHeight() && me.velY >= 0) {
               me.posX = Painter.randomBelow(me.camera.getMapWidth() - 30);
               me.posY = -me.height;
               break;
            }
            if (me.posY + me.height < 0 && me.velY <= 0) {
               me.posX = Painter.randomBelow(me.camera.getMapWidth() - 30);
               me.posY = me.camera.getMapHeight();
               break;
            }
            break;
         }
         default: {
            // Any other mode asks the stage to remove the entity whose id is stored in weaponId.
            me.fireWeapon();
            break;
         }
         }
      }
      // On the first update after setup, the decay clocks start 50 ms in the past so one decay
      // step runs on this frame.
      if (me.stateStart == 0L) {
         me.stateStart = me.currentTime();
         me.lastMoveTickY = (me.lastMoveTick = me.currentTime() - 50L);
         me.lastThinkTime = me.currentTime();
      }
      // Timers run before the AI, so a status that just expired no longer blocks thinking this
      // frame.
      me.updateTimers();
      final Actor me2 = this;
      // Frozen or boosted actors keep their current aim; the AI only makes decisions otherwise.
      if (!me2.frozen && !me2.boosted) {
         switch (me2.typeId) {
         // Type 10 thinks every 200 ms. From states 0 and 1 it tries stage.tryBite once 4567 ms
         // have passed since the last cycle ended. A failed bite, or a check made too early, falls
         // back to a random turn every 2555 ms.
         case 10: {
            final Actor me3 = me2;
            if (me2.currentTime() - me3.lastThinkTime > 200L) {
               me3.lastThinkTime = me3.currentTime();
               switch (me3.state) {
               case 0:
               case 1: {
                  if (me3.currentTime() - me3.lastCycleTime > 4567L) {
                     if (!me3.stage.tryBite(me3)) {
                        if (me3.currentTime() - me3.lastTurnTime > 2555L) {
                           me3.randomizeAim();
                           me3.lastTurnTime = me3.currentTime();
                        }
                     }
                     break;
                  }
                  if (me3.currentTime() - me3.lastTurnTime > 2555L) {
                     me3.randomizeAim();
                     me3.lastTurnTime = me3.currentTime();
                     break;
                  }
                  break;
               }
               }
            }
            break;
         }
         default: {
            // Other types follow aiMode; modes outside 1 to 4 never change aim here.
            switch (me2.aiMode) {
            case 1: {
               final Actor me4 = me2;
               // Mode 1 re-rolls the aim every 2555 ms and does nothing else.
               if (me2.currentTime() - me4.lastThinkTime > 2555L) {
                  me4.lastThinkTime = (me4.lastTurnTime = me4.currentTime());
                  me4.randomizeAim();
                  break;
               }
               break;
            }
            case 2: {
               final Actor me5 = me2;
               // Mode 2 thinks every 1599 ms, turns at most once per 2555 ms, and re-rolls its
               // speed caps on every think.
               if (me2.currentTime() - me5.lastThinkTime > 1599L) {
                  me5.lastThinkTime = me5.currentTime();
                  if (me5.currentTime() - me5.lastTurnTime > 2555L) {
                     me5.lastTurnTime = me5.currentTime();
                     me5.randomizeAim();
                  }
                  final Actor ref = me5;
                  // Rolls 0 to 2 give fast horizontal caps, 3 to 5 fast vertical, 6 to 8 slow on
                  // both axes, and 9 fast on both. For example, roll 4 with randomBelow(3)
                  // returning 1 gives maxVelX 5.
                  switch (Painter.randomBelow(10)) {
                  case 0:
                  case 1:
                  case 2: {
                     ref.maxVelX = Painter.randomBetween(22, 25);
                     ref.maxVelY = 3 + Painter.randomBelow(2);
                     break;
                  }
                  case 3:
                  case 4:
                  case 5: {
                     ref.maxVelX = 4 + Painter.randomBelow(3);
                     ref.maxVelY = Painter.randomBetween(23, 25);
                     break;
                  }
                  case 6:
                  case 7:
                  case 8: {
                     ref.maxVelX = 4 + Painter.randomBelow(3);
                     ref.maxVelY = 3 + Painter.randomBelow(2);
                     break;
                  }
                  case 9: {
                     ref.maxVelX = Painter.randomBetween(19, 24);
                     ref.maxVelY = Painter.randomBetween(21, 24);
                     break;
                  }
                  }
                  break;
               }
               break;
            }
            case 3: {
               final Actor me6 = me2;
               // Mode 3 thinks every 666 ms and turns at random only when stage.tryEat returns
               // false and 2555 ms have passed since the last turn.
               if (me2.currentTime() - me6.lastThinkTime > 666L) {
                  me6.lastThinkTime = me6.currentTime();
                  if (!me6.stage.tryEat(me6) && me6.currentTime() - me6.lastTurnTime > 2555L) {
                     me6.lastTurnTime = me6.currentTime();
                     me6.randomizeAim();
                     break;
                  }
                  break;
               }
               break;
            }
            case 4: {
               final Actor me7 = me2;
               // Mode 4 follows the same pattern every 1234 ms, using stage.tryChase.
               if (me2.currentTime() - me7.lastThinkTime > 1234L) {
                  me7.lastThinkTime = me7.currentTime();
                  if (!me7.stage.tryChase(me7) && me7.currentTime() - me7.lastTurnTime > 2555L) {
                     me7.lastTurnTime = me7.currentTime();
                     me7.randomizeAim();
                     break;
                  }
                  break;
               }
               break;
            }
            }
            break;
         }
         }
      }
      // While reversed, each aim flag drives the opposite direction, so aiming up moves down and
      // aiming left moves right.
      if (me.reversed) {
         me.dirUp = me.aimDown;
         me.dirDown = me.aimUp;
         me.dirLeft = me.aimRight;
         me.dirRight = me.aimLeft;
      }
      else {
         me.dirUp = me.aimUp;
         me.dirDown = me.aimDown;
         me.dirLeft = me.aimLeft;
         me.dirRight = me.aimRight;
      }
      // Clearing after the copy means frozen or recoiling actors neither accelerate nor jump,
      // while decay still slows them.
      if (me.frozen || me.recoiling) {
         me.clearInputs();
      }
      // Animation runs first, so a state change made there, such as a finished turn, already
      // governs this frame's acceleration.
      me.updateAnimation();
      me.applyAcceleration();
      me.decayVelocity();
      final Actor actor9 = this;
      // Attacks are checked only while the actor's bounding box overlaps the visible screen area.
      if (posX < actor9.camera.getOffsetX() + Config.screenWidth && posX + actor9.width > actor9.camera.getOffsetX() && posY < actor9.camera.getOffsetY() + Config.screenHeight && posY + actor9.height > actor9.camera.getOffsetY()) {
         attackIfOverlapping();
      }
      // Position changes last, using the velocity left after acceleration and decay.
      move();
   }
   
   public final void draw(final Graphics graphics) {
      if (dead) {
         return;
      }
      if (posX - camera.getOffsetX() > Config.screenWidth || posX + width - camera.getOffsetX() < 0 || posY - camera.getOffsetY() > Config.screenHeight || posY - camera.getOffsetY() + height < 0) {
         return;
      }
      // A missing sprite is reloaded through setType, and the animation clock restarts when that
      // succeeds.
      if (sprite == null) {
         setType(typeId);
         if (sprite != null) {
            stateStart = currentTime();
         }
      }
      frameSequence = stage.getFrames(typeId, state);
      if (frameSequence == null) {
         sprite.setFrame(0);
      }
      else if (frameSequence.length == 0) {
         sprite.setFrame(0);
      }
      else {
         // The frame index is elapsed time divided by this state's delay, wrapped by the sequence
         // length. For example, state 2 after 200 ms gives 200/66 = 3, so a 4-frame list shows
         // frameSequence[3].
         sprite.setFrame(frameSequence[(int)((currentTime() - stateStart) / Actor.frameDelays[state] % frameSequence.length)]);
      }
      // Sprite coordinates are screen-relative: map position minus camera offset.
      sprite.setPosition(posX - camera.getOffsetX(), posY - camera.getOffsetY());
      // While stunned, frames whose count is a multiple of 5 skip the body, so it flickers.
      if (!stunned || clock.getFrameCount() % 5 != 0) {
         sprite.draw(graphics);
      }
      // At most one overlay is drawn, and the reversed one takes precedence over the
      // frozen/boosted one. Each overlay cycles four frames at 150 ms each, counted from its
      // status start.
      if (reversed) {
         final Graphics graphicsCopy = graphics;
         final Actor self = this;
         if (reverseEffect == null) {
            reverseEffect = new Sprite(Painter.loadImage("/com/bm/res/prop/xy.png"), "/com/bm/res/prop/xy.sprite", reverseEffectWidth, reverseEffectHeight);
         }
         reverseEffect.setFrame((int)(self.currentTime() - self.reverseStart) / 150 % frameIndexes.length);
         // The x value centres the overlay on the actor's centre; the y value puts its bottom edge
         // on the actor's top.
         reverseEffect.setPosition(self.getCenterX() - self.camera.getOffsetX() - reverseEffectWidth / 2, self.posY - self.camera.getOffsetY() - reverseEffectHeight);
         reverseEffect.draw(graphicsCopy);
      }
      else if (frozen || boosted) {
         final Graphics graphicsCopy = graphics;
         final Actor self = this;
         if (stunEffect == null) {
            stunEffect = new Sprite(Painter.loadImage("/com/bm/res/prop/xx.png"), "/com/bm/res/prop/xx.sprite", stunEffectWidth, stunEffectHeight);
         }
         stunEffect.setFrame((int)(self.currentTime() - self.freezeStart) / 150 % frameIndexes.length);
         stunEffect.setPosition(self.getCenterX() - self.camera.getOffsetX() - stunEffectWidth / 2, self.posY - self.camera.getOffsetY() - stunEffectHeight);
         stunEffect.draw(graphicsCopy);
      }
   }
   
   /**
    * Drops the timed statuses at once without touching their timers or recoiling. Because the
    * flags are false, a later status call opens a fresh window.
    */
   final void clearStatus() {
      this.invulnerable = false;
      this.reversed = false;
      this.stunned = false;
      this.frozen = false;
      this.boosted = false;
   }
   
   /**
    * Each check uses strict greater-than, so a status lasts slightly over its duration. The boost
    * end time is recorded so boost can enforce its 2468 ms gap.
    */
   final void updateTimers() {
      if (!this.canHit && this.currentTime() - this.hitStart > this.hitCooldown) {
         this.canHit = true;
      }
      // Recoil ends only when both speeds have decayed to their caps. Starting from rest, a push
      // of 50 with caps 9 and 7 needs 21 decay steps on X (down to 8) and 22 on Y (down to 6),
      // about 1.1 s.
      if (this.recoiling && Math.abs(this.velX) <= this.maxVelX && Math.abs(this.velY) <= this.maxVelY) {
         this.recoiling = false;
      }
      if (this.stunned && this.currentTime() - this.stunStart > this.stunDuration) {
         this.stunned = false;
      }
      if (this.reversed && this.currentTime() - this.reverseStart > this.reverseDuration) {
         this.reversed = false;
      }
      if (this.boosted && this.currentTime() - this.boostStart > this.boostDuration) {
         this.boosted = false;
         this.lastBoostEnd = this.currentTime();
      }
      if (this.frozen && this.currentTime() - this.freezeStart > this.freezeDuration) {
         this.frozen = false;
      }
   }
   
   public final void move() {
      // velocities are in tenths of a pixel; the remainder is carried over between frames
      final int scaledX = this.velX * this.clock.getSpeedScale() / 10;
      int totalX;
      // With scale 10 and velX 9, the first call has 9, moves 0 and keeps 9. The next has 18,
      // moves 1 and keeps 8, so the actor averages about 0.9 pixel per call.
      if (this.velX > 0) {
         totalX = scaledX + this.fracX;
         this.fracX = totalX % 10;
         totalX /= 10;
      }
      else {
         totalX = scaledX - this.fracX;
         this.fracX = -totalX % 10;
         totalX /= 10;
      }
      this.posX += totalX;
      final int scaledY = this.velY * this.clock.getSpeedScale() / 10;
      int totalY;
      if (this.velY > 0) {
         totalY = scaledY + this.fracY;
         this.fracY = totalY % 10;
         totalY /= 10;
      }
      else {
         totalY = scaledY - this.fracY;
         this.fracY = -totalY % 10;
         totalY /= 10;
      }
      this.posY += totalY;
   }
   
   /**
    * Works per axis: holding a direction starts a 50 ms tick clock, the catch-up loops below apply
    * one step per elapsed tick, and releasing the direction stops the clock.
    */
   final void applyAcceleration() {
      if (this.dirLeft || this.dirRight) {
         if (!this.accelXActive) {
            // The 500 ms back-date gives an instant burst of ten steps; with accel 10 and cap 9,
            // the first step already reaches the cap.
            this.lastAccelXTick = this.currentTime() - 500L;
            this.accelXActive = true;
         }
      }
      else if (this.accelXActive) {
         this.accelXActive = false;
      }
      if (this.dirUp || this.dirDown) {
         if (!this.accelYActive) {
            this.lastAccelYTick = this.currentTime() - 500L;
            this.accelYActive = true;
         }
      }
      else if (this.accelYActive) {
         this.accelYActive = false;
      }
      int maxVelX = this.maxVelX;
      int maxVelY = this.maxVelY;
      // A boost raises the caps by half horizontally and a quarter vertically, using integer
      // division: 9 becomes 13 and 7 becomes 8.
      if (this.boosted) {
         maxVelX += maxVelX / 2;
         maxVelY += maxVelY / 4;
      }
      final int accel = this.accel;
      if (this.accelXActive) {
         // Slow frames get several steps here, one for each whole 50 ms elapsed.
         while (this.currentTime() - this.lastAccelXTick >= 50L) {
            this.lastAccelXTick += 50L;
            // During a turn (state 4 or 5), the actor accelerates toward the new side, clamped at
            // the cap.
            switch (this.state) {
            case 4: {
               if (this.dirRight) {
                  if (this.velX < maxVelX) {
                     this.velX += accel;
                  }
                  if (this.velX > maxVelX) {
                     this.velX = maxVelX;
                     break;
                  }
                  break;
               }
               break;
            }
            case 5: {
               if (this.dirLeft) {
                  if (this.velX > -maxVelX) {
                     this.velX -= accel;
                  }
                  if (this.velX < -maxVelX) {
                     this.velX = -maxVelX;
                     break;
                  }
                  break;
               }
               break;
            }
            }
            // From a left-facing state (0 or 2), pushing left accelerates left. Pushing right
            // starts a turn if stateFresh allows and brakes toward zero without crossing it, and
            // later steps in state 4 then accelerate right. States 1 and 3 mirror this.
            switch (this.state) {
            case 0:
            case 2: {
               if (this.dirLeft) {
                  if (this.velX > -maxVelX) {
                     this.velX -= accel;
                  }
                  if (this.velX < -maxVelX) {
                     this.velX = -maxVelX;
                     continue;
                  }
                  continue;
               }
               else if (this.dirRight) {
                  if (this.stateFresh) {
                     this.state = 4;
                     this.stateStart = this.currentTime();
                     this.stateFresh = false;
                  }
                  if (this.velX < 0) {
                     this.velX += accel;
                     if (this.velX > 0) {
                        this.velX = 0;
                        continue;
                     }
                     continue;
                  }
                  continue;
               }
               else {
                  continue;
               }
            }
            case 1:
            case 3: {
               if (this.dirRight) {
                  if (this.velX < maxVelX) {
                     this.velX += accel;
                  }
                  if (this.velX > maxVelX) {
                     this.velX = maxVelX;
                     continue;
                  }
                  continue;
               }
               else if (this.dirLeft) {
                  if (this.stateFresh) {
                     this.state = 5;
                     this.stateStart = this.currentTime();
                     this.stateFresh = false;
                  }
                  if (this.velX > 0) {
                     this.velX -= accel;
                     if (this.velX < 0) {
                        this.velX = 0;
                        continue;
                     }
                     continue;
                  }
                  continue;
               }
               else {
                  continue;
               }
            }
            }
         }
      }
      if (this.accelYActive) {
         // Vertical acceleration applies in every state except 6 and 7, which leave vertical speed
         // to decay.
         while (this.currentTime() - this.lastAccelYTick >= 50L) {
            this.lastAccelYTick += 50L;
            switch (this.state) {
            case 6:
            case 7: {
               continue;
            }
            default: {
               if (this.dirUp) {
                  if (this.velY > -maxVelY) {
                     this.velY -= accel;
                  }
                  if (this.velY < -maxVelY) {
                     this.velY = -maxVelY;
                     continue;
                  }
                  continue;
               }
               else if (this.dirDown) {
                  if (this.velY < maxVelY) {
                     this.velY += accel;
                  }
                  if (this.velY > maxVelY) {
                     this.velY = maxVelY;
                     continue;
                  }
                  continue;
               }
               else {
                  continue;
               }
            }
            }
         }
      }
      // A jump sets horizontal speed to three times the possibly boosted cap toward the facing
      // side, for example -27 in state 0 with cap 9. Accelerating again in that direction clamps
      // it back to the cap, and states 4 to 13 leave speed unchanged.
      if (this.jumpRequested) {
         switch (this.state) {
         case 0:
         case 2: {
            this.velX = -maxVelX * 3;
            break;
         }
         case 1:
         case 3: {
            this.velX = maxVelX * 3;
            break;
         }
         }
      }
   }
   
   public final void setWeaponId(final int weaponId) {
      this.weaponId = weaponId;
   }
   
   public final int getAttackHeight() {
      return this.attackHeight;
   }
   
   final int getCenterX() {
      return this.posX + this.width / 2;
   }
   
   final int getCenterY() {
      return this.posY + this.height / 2;
   }
   
   public final int getAttackWidth() {
      return this.attackWidth;
   }
   
   public final int getWeaponId() {
      return this.weaponId;
   }
   
   public void release() {
   }
   
   /**
    * Loads all per-type data from the stage: sprite, size, the attack flag and the two attack
    * dimensions. Negative types are ignored, and without a stage only typeId is stored. Any bounce
    * in progress is ended first, so its state pair returns to 0/1.
    */
   public final void setType(final int type) {
      if (type < 0) {
         return;
      }
      this.typeId = type;
      if (this.stage == null) {
         return;
      }
      this.cancelBounce();
      this.sprite = null;
      this.sprite = this.stage.loadSprite(this.typeId);
      this.width = this.stage.getSpriteWidth(this.typeId);
      this.height = this.stage.getSpriteHeight(this.typeId);
      this.canAttack = this.stage.isSolid(this.typeId);
      this.attackWidth = this.stage.getPriority(this.typeId);
      this.attackHeight = this.stage.getWeight(this.typeId);
      switch (this.typeId) {
      // Type 18 sets specialFlag; a later type change does not clear it here.
      case 18: {
         this.specialFlag = true;
         break;
      }
      }
   }
   
   /**
    * Actors with canAttack ask the stage to scan for targets; type 10 in states 8 to 11 also has
    * the stage notify others.
    */
   final void attackIfOverlapping() {
      if (this.canAttack) {
         this.stage.scanTargets(this);
      }
      if (this.isAttacking()) {
         this.stage.notifyOthers(this);
      }
   }
   
   /**
    * Requires stage.canHit and an overlap between this actor's hit box for its state and the
    * other's full bounding box. The hit box is given as x/y offsets from posX/posY plus a width
    * and height. A stomp-ready actor then bounces and a striking one calls onHitBy on the other;
    * true means one of these happened.
    */
   final boolean tryHit(final Actor other) {
      if (!this.stage.canHit(this, other)) {
         return false;
      }
      final Actor otherRef = other;
      final Actor self = this;
      int[] box;
      if (!self.dead && (box = self.stage.getHitBox(self.typeId, self.state)) != null && self.posX + box[0] < otherRef.posX + otherRef.width && self.posX + box[0] + box[2] > otherRef.posX && self.posY + box[1] < otherRef.posY + otherRef.height && self.posY + box[1] + box[3] > otherRef.posY) {
         if (other.dead) {
            return false;
         }
         // Stomp is tested first; it needs states 0/1 and strike needs 2/3, so at most one can
         // apply.
         if (this.canStomp()) {
            this.enterBounce();
         }
         else {
            if (!this.canStrike()) {
               return false;
            }
            this.onHitBy(other);
         }
         return true;
      }
      return false;
   }
   
   /**
    * Allowed only in states 0 or 1, with canAttack, and not while boosted or frozen.
    */
   final boolean canStomp() {
      if (this.boosted || this.frozen) {
         return false;
      }
      if (this.canAttack) {
         switch (this.state) {
         case 0:
         case 1: {
            return true;
         }
         default: {
            return false;
         }
         }
      }
      return false;
   }
   
   /**
    * Allowed only in states 2 or 3 with canAttack, and only after the first frame of that state,
    * which is at least 66 ms in.
    */
   final boolean canStrike() {
      if (this.canAttack) {
         switch (this.state) {
         case 2:
         case 3: {
            if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= 1L) {
               return true;
            }
            return false;
         }
         default: {
            return false;
         }
         }
      }
      return false;
   }
   
   /**
    * Tests against the hit box for the current state rather than the sprite size; no hit box means
    * no overlap.
    */
   final boolean overlaps(final int x, final int y, final int width, final int height) {
      int[] box;
      if ((box = this.stage.getHitBox(this.typeId, this.state)) == null) {
         return false;
      }
      if (this.posX + box[0] < x + width && this.posX + box[0] + box[2] > x && this.posY + box[1] < y + height && this.posY + box[1] + box[3] > y) {
         return true;
      }
      return false;
   }
   
   /**
    * A bounding-box test using the full sprite size; touching edges do not count, and dead actors
    * never intersect.
    */
   final boolean intersects(final int x, final int y, final int width, final int height) {
      if (this.dead) {
         return false;
      }
      if (this.posX < x + width && this.posX + this.width > x && this.posY < y + height && this.posY + this.height > y) {
         return true;
      }
      return false;
   }
   
   /**
    * If the given actor is type 11, this actor gets reversed controls for 10 s. The given actor is
    * then either moved just outside a random map edge (camera mode -1) or marked dead.
    */
   void onHitBy(final Actor attacker) {
      final Actor self = this;
      final Actor attackerRef = attacker;
      switch (attacker.typeId) {
      case 11: {
         final int duration = 10000;
         final Actor ref = self;
         if (!self.reversed) {
            ref.reversed = true;
            ref.reverseStart = ref.currentTime();
            ref.reverseDuration = 10000L;
            break;
         }
         // A running reversal is replaced only when it would end before a fresh 10 s window, so it
         // is extended but never shortened; 4 s left becomes 10 s.
         if (ref.reverseStart + ref.reverseDuration < ref.currentTime() + 10000L) {
            ref.reverseStart = ref.currentTime();
            ref.reverseDuration = 10000L;
            break;
         }
         break;
      }
      }
      switch (attackerRef.camera.getMode()) {
      case -1: {
         // The four rolls place the actor just outside the top, bottom, left or right edge
         // respectively.
         switch (Painter.randomBelow(4)) {
         case 0: {
            attackerRef.posX = Painter.randomBelow(attackerRef.camera.getMapWidth() - 30);
            attackerRef.posY = -attackerRef.height;
            break;
         }
         case 1: {
            attackerRef.posX = Painter.randomBelow(attackerRef.camera.getMapWidth() - 30);
            attackerRef.posY = attackerRef.camera.getMapHeight();
            break;
         }
         case 2: {
            attackerRef.posX = -attackerRef.width;
            attackerRef.posY = Painter.randomBelow(attackerRef.camera.getMapHeight() - 30);
            break;
         }
         case 3: {
            attackerRef.posX = attackerRef.camera.getMapWidth();
            attackerRef.posY = Painter.randomBelow(attackerRef.camera.getMapHeight() - 30);
            break;
         }
         }
         break;
      }
      default: {
         attackerRef.markDead();
         break;
      }
      }
   }
   
   /**
    * State 0 goes to 2 and any other state to 3; clearing stateFresh stops a turn from starting
    * mid-bounce.
    */
   final void enterBounce() {
      this.stateFresh = false;
      this.state = ((this.state != 0) ? 3 : 2);
      this.stateStart = this.currentTime();
   }
   
   /**
    * Returns 2 to 0 and 3 to 1, re-enabling turns and restarting the state clock.
    */
   private void endBounce() {
      switch (this.state) {
      case 2: {
         this.state = 0;
         break;
      }
      case 3: {
         this.state = 1;
         break;
      }
      }
      this.stateFresh = true;
      this.stateStart = this.currentTime();
   }
   
   /**
    * A finished turn lands facing the other side: 4 goes to 1 and 5 goes to 0.
    */
   private void endSlide() {
      switch (this.state) {
      case 4: {
         this.state = 1;
         break;
      }
      case 5: {
         this.state = 0;
         break;
      }
      }
      this.stateFresh = true;
      this.stateStart = this.currentTime();
   }
   
   void markDead() {
      this.dead = true;
   }
   
   /**
    * Asks the stage to remove the entity whose id was stored by setWeaponId.
    */
   final void fireWeapon() {
      final Costs stage = this.stage;
      final Actor self = this;
      stage.removeEntity(this.weaponId);
   }
   
   /**
    * Rolls 0 to 12. Rolls 0 to 7 set one axis (up, down, left or right) and keep the other. Inside
    * the middle 80% of the map, rolls 8 and 9 clear all aim and 10 to 12 change nothing. Outside
    * it, rolls 8 to 12 aim diagonally using the map centre.
    */
   private void randomizeAim() {
      int roll;
      switch (roll = Painter.randomBelow(13)) {
      case 0:
      case 1: {
         this.aimUp = true;
         this.aimDown = false;
         break;
      }
      case 2:
      case 3: {
         this.aimUp = false;
         this.aimDown = true;
         break;
      }
      case 4:
      case 5: {
         this.aimLeft = true;
         this.aimRight = false;
         break;
      }
      case 6:
      case 7: {
         this.aimLeft = false;
         this.aimRight = true;
         break;
      }
      default: {
         // The rectangle spans from a tenth to nine tenths of each dimension; a 240-wide map gives
         // x from 24 with width 192.
         if (this.intersects(this.camera.getMapWidth() / 10, this.camera.getMapHeight() / 10, (this.camera.getMapWidth() << 3) / 10, (this.camera.getMapHeight() << 3) / 10)) {
            switch (roll) {
            case 8:
            case 9: {
               this.clearAim();
               break;
            }
            }
            break;
         }
         // Uses the same argument order as aimToward, with the map centre as the first point.
         this.setAim(this.stage.quadrant(this.camera.getMapWidth() / 2, this.camera.getMapHeight() / 2, this.getCenterX(), this.getCenterY()));
         break;
      }
      }
   }
   
   /**
    * Starts a stun, or, if one is running, replaces it only when the new one ends later; the flag
    * is replaced together with the window.
    */
   final void stun(final int duration, final boolean flag) {
      if (this.stunned) {
         if (this.stunStart + this.stunDuration < this.currentTime() + duration) {
            this.stunStart = this.currentTime();
            this.stunDuration = duration;
            this.stunFlag = flag;
         }
      }
      else {
         this.stunned = true;
         this.stunStart = this.currentTime();
         this.stunDuration = duration;
         this.stunFlag = flag;
      }
   }
   
   /**
    * Follows the same start-or-extend rule as stun, with a window of 15000 ms.
    */
   final void makeInvulnerable(final int duration) {
      if (this.invulnerable) {
         if (this.invulnStart + this.invulnDuration < this.currentTime() + 15000L) {
            this.invulnStart = this.currentTime();
            this.invulnDuration = 15000L;
         }
      }
      else {
         this.invulnerable = true;
         this.invulnStart = this.currentTime();
         this.invulnDuration = 15000L;
      }
   }
   
   /**
    * Refused while stunned, while already boosted, or within 2468 ms of the last boost ending. A
    * boost lasts 1534 ms, ends any bounce, moves states 8 to 11 on to 12/13, and doubles the
    * current velocity, so velX 8 becomes 16.
    */
   final void boost(final int duration) {
      if (this.stunned) {
         return;
      }
      if (this.currentTime() - this.lastBoostEnd < 2468L) {
         return;
      }
      if (this.boosted) {
         return;
      }
      this.boosted = true;
      this.boostStart = this.currentTime();
      this.boostDuration = 1534L;
      this.cancelBounce();
      this.beginFall();
      final int boostPercent = 100;
      final Actor self = this;
      this.velX += self.velX * 100 / 100;
      self.velY += self.velY * 100 / 100;
   }
   
   /**
    * Starts or extends like stun, then stops the actor and ends any bounce or special sequence;
    * velocity is zeroed even when the freeze is only extended.
    */
   public final void freeze(final int duration) {
      if (this.frozen) {
         if (this.freezeStart + this.freezeDuration < this.currentTime() + duration) {
            this.freezeStart = this.currentTime();
            this.freezeDuration = duration;
         }
      }
      else {
         this.frozen = true;
         this.freezeStart = this.currentTime();
         this.freezeDuration = duration;
      }
      this.velY = 0;
      this.velX = 0;
      this.cancelBounce();
      this.beginFall();
   }
   
   /**
    * Ends time-limited states once their frame sequence has played through, measured as elapsed ms
    * divided by the state's frame delay; a 4-frame bounce at 66 ms ends after 264 ms. A missing or
    * empty sequence ends states 2 to 7 at once. Whenever a case breaks out, the frame list is
    * reloaded for the possibly new state.
    */
   final void updateAnimation() {
      this.frameSequence = this.stage.getFrames(this.typeId, this.state);
      switch (this.state) {
      case 0:
      case 1: {
         return;
      }
      case 2:
      case 3: {
         if (this.frameSequence == null || this.frameSequence.length <= 0) {
            this.endBounce();
            break;
         }
         if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= this.frameSequence.length) {
            this.endBounce();
            break;
         }
         break;
      }
      case 4:
      case 5: {
         if (this.frameSequence == null || this.frameSequence.length <= 0) {
            this.endSlide();
            break;
         }
         if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= this.frameSequence.length) {
            this.endSlide();
            break;
         }
         break;
      }
      case 6:
      case 7: {
         if (this.frameSequence == null || this.frameSequence.length <= 0) {
            // When states 6/7 end, an actor with canRespawn is cast to Hero and uses Hero's
            // respawn.
            if (this.canRespawn) {
               ((Hero)this).respawn();
            }
            else {
               this.respawn();
            }
            break;
         }
         if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= this.frameSequence.length) {
            if (this.canRespawn) {
               ((Hero)this).respawn();
            }
            else {
               this.respawn();
            }
            break;
         }
         break;
      }
      case 8:
      case 9: {
         if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= this.frameSequence.length) {
            // After the 8/9 animation, the actor holds 10/11 with no aim.
            this.state = ((this.state == 8) ? 10 : 11);
            this.stateStart = this.currentTime();
            this.stateFresh = false;
            this.clearAim();
            break;
         }
         break;
      }
      case 10:
      case 11: {
         // States 10/11 last 4567 ms before beginFall moves them to 12/13.
         if (this.currentTime() - this.stateStart > 4567L) {
            this.beginFall();
            break;
         }
         break;
      }
      case 12:
      case 13: {
         if ((this.currentTime() - this.stateStart) / Actor.frameDelays[this.state] >= this.frameSequence.length) {
            this.state = ((this.state == 12) ? 0 : 1);
            // Returning to 0/1 also stamps lastCycleTime, which type 10's AI uses to space out
            // bite attempts.
            this.lastCycleTime = (this.stateStart = this.currentTime());
            break;
         }
         break;
      }
      default: {
         return;
      }
      }
      this.frameSequence = this.stage.getFrames(this.typeId, this.state);
   }
   
   /**
    * Returns the stage's tier value for this type.
    */
   final int getPoints() {
      return this.stage.getTier(this.typeId);
   }
   
   /**
    * Each whole 50 ms step moves each speed 2 toward zero without crossing it, so velX 9 goes 7,
    * 5, 3, 1, 0. The two axes keep separate clocks.
    */
   final void decayVelocity() {
      while (this.currentTime() - this.lastMoveTick >= 50L) {
         this.lastMoveTick += 50L;
         if (this.velX > 0) {
            this.velX -= 2;
            if (this.velX < 0) {
               this.velX = 0;
            }
         }
         else {
            if (this.velX >= 0) {
               continue;
            }
            this.velX += 2;
            if (this.velX <= 0) {
               continue;
            }
            this.velX = 0;
         }
      }
      while (this.currentTime() - this.lastMoveTickY >= 50L) {
         this.lastMoveTickY += 50L;
         if (this.velY > 0) {
            this.velY -= 2;
            if (this.velY < 0) {
               this.velY = 0;
            }
         }
         else {
            if (this.velY >= 0) {
               continue;
            }
            this.velY += 2;
            if (this.velY <= 0) {
               continue;
            }
            this.velY = 0;
         }
      }
   }
   
   /**
    * Codes 1 to 4 set a diagonal: 1 down-right, 2 down-left, 3 up-left, 4 up-right. Any other code
    * leaves the aim as it was.
    */
   private void setAim(final int code) {
      switch (code) {
      case 1: {
         this.aimUp = false;
         this.aimDown = true;
         this.aimLeft = false;
         this.aimRight = true;
         break;
      }
      case 2: {
         this.aimUp = false;
         this.aimDown = true;
         this.aimLeft = true;
         this.aimRight = false;
         break;
      }
      case 3: {
         this.aimUp = true;
         this.aimDown = false;
         this.aimLeft = true;
         this.aimRight = false;
         break;
      }
      case 4: {
         this.aimUp = true;
         this.aimDown = false;
         this.aimLeft = false;
         this.aimRight = true;
         break;
      }
      }
   }
   
   /**
    * Every timer in this class reads the shared clock through here.
    */
   final long currentTime() {
      if (this.clock.isPaused()) {
         return this.clock.getTime();
      }
      return this.clock.getTime();
   }
   
   /**
    * Passes this actor's centre first and the threat's second, the reverse of the order aimToward
    * uses.
    */
   final void aimAwayFrom(final Actor threat) {
      this.setAim(this.stage.quadrant(this.getCenterX(), this.getCenterY(), threat.getCenterX(), threat.getCenterY()));
   }
   
   final void aimToward(final Actor prey) {
      this.setAim(this.stage.quadrant(prey.getCenterX(), prey.getCenterY(), this.getCenterX(), this.getCenterY()));
   }
   
   /**
    * Drops aim and moves to 8 from even states or 9 from odd ones, keeping the facing parity.
    */
   final void startSpecial() {
      this.clearAim();
      this.state = ((this.state % 2 == 0) ? 8 : 9);
      this.stateStart = this.currentTime();
   }
   
   final void clearAim() {
      this.aimDown = false;
      this.aimUp = false;
      this.aimLeft = false;
      this.aimRight = false;
      this.jumpRequested = false;
   }
   
   /**
    * Clears only the effective directions and jump; the aim flags stay, so movement resumes on the
    * next update.
    */
   final void clearInputs() {
      this.jumpRequested = false;
      this.dirUp = false;
      this.dirDown = false;
      this.dirLeft = false;
      this.dirRight = false;
   }
   
   /**
    * Ends a bounce early; called before type changes, boosts and freezes.
    */
   private void cancelBounce() {
      switch (this.state) {
      case 2:
      case 3: {
         this.endBounce();
         break;
      }
      }
   }
   
   /**
    * Moves any of states 8 to 11 to 12 or 13, keeping parity; other states are unchanged.
    */
   private void beginFall() {
      switch (this.state) {
      case 8:
      case 9:
      case 10:
      case 11: {
         this.state = ((this.state % 2 == 0) ? 12 : 13);
         this.stateStart = this.currentTime();
         this.stateFresh = true;
         break;
      }
      }
   }
   
   /**
    * Reads the same stage value that setType stores as attackHeight.
    */
   final int getFrameCount() {
      return this.stage.getWeight(this.typeId);
   }
   
   /**
    * Ignores targets that are stunned, dead or recoiling. On bounding-box contact, the target is
    * knocked away from this actor's centre. If the target has canRespawn and this actor can hit,
    * this actor then starts a 1000 ms cooldown.
    */
   final void attackTarget(final Actor target) {
      if (target.stunned || target.dead || target.recoiling) {
         return;
      }
      if (this.intersects(target.posX, target.posY, target.width, target.height)) {
         target.knockback(this.getCenterX(), this.getCenterY(), this.canHit);
         if (!target.canRespawn || !this.canHit) {
            return;
         }
         final int duration = 1000;
         final Actor self = this;
         if (!this.canHit) {
            if (self.hitStart + self.hitCooldown < self.currentTime() + 1000L) {
               self.hitStart = self.currentTime();
               self.hitCooldown = 1000L;
            }
         }
         else {
            self.canHit = false;
            self.hitStart = self.currentTime();
            self.hitCooldown = 1000L;
         }
      }
   }
   
   /**
    * True only for type 10 in states 8 to 11.
    */
   final boolean isAttacking() {
      switch (this.typeId) {
      case 10: {
         switch (this.state) {
         case 8:
         case 9:
         case 10:
         case 11: {
            return true;
         }
         default: {
            return false;
         }
         }
      }
      default: {
         return false;
      }
      }
   }
   
   /**
    * Releases the shared overlay sprites; draw reloads them on next use.
    */
   static void releaseEffects() {
      if (Actor.reverseEffect != null) {
         Actor.reverseEffect.release();
         Actor.reverseEffect = null;
      }
      if (Actor.stunEffect != null) {
         Actor.stunEffect.release();
         Actor.stunEffect = null;
      }
   }
   
   /**
    * Picks a diagonal from the stage quadrant of this centre against (x, y), the same order
    * aimAwayFrom uses, and adds 50 to each speed along it, then marks the actor recoiling. An
    * unrecognized quadrant code adds nothing but still sets recoiling.
    */
   void knockback(final int x, final int y, final boolean flag) {
      final int aim = this.stage.quadrant(this.getCenterX(), this.getCenterY(), x, y);
      final int speed = 70;
      final int code = aim;
      // The static scratch values are reset so a previous call's push never carries over.
      Actor.deltaX = 0;
      Actor.deltaY = 0;
      switch (code) {
      case 1: {
         Actor.deltaX = 50;
         Actor.deltaY = 50;
         break;
      }
      case 2: {
         Actor.deltaX = -50;
         Actor.deltaY = 50;
         break;
      }
      case 3: {
         Actor.deltaX = -50;
         Actor.deltaY = -50;
         break;
      }
      case 4: {
         Actor.deltaX = 50;
         Actor.deltaY = -50;
         break;
      }
      }
      this.velX += Actor.deltaX;
      this.velY += Actor.deltaY;
      this.recoiling = true;
   }
   
   /**
    * Switches to the stage's group type while keeping the actor centred. The offsets use the old
    * width and height before setType replaces them, so a change from width 40 to 30 shifts posX by
    * 5. State 6 becomes 0 and any other state 1, and each respawn raises the caps by 9 and 7.
    */
   void respawn() {
      this.posX += (this.width - this.stage.getSpriteWidth(this.stage.getGroup(this.typeId))) / 2;
      this.posY += (this.height - this.stage.getSpriteHeight(this.stage.getGroup(this.typeId))) / 2;
      this.setType(this.stage.getGroup(this.typeId));
      if (this.sprite != null) {
         this.stateStart = this.currentTime();
      }
      this.state = ((this.state == 6) ? 0 : 1);
      this.stateFresh = true;
      this.maxVelX += 9;
      this.maxVelY += 7;
   }
}
