package unnamed;

/**
 * 玩家的鱼. Steered by the aim flags from the keys (aiMode 0, so Actor runs no AI for it). It
 * grows when its energy reaches Costs.getScore of its type, and swims in from above the map at
 * level start and after each revive.
 */
public final class Hero extends Actor {
   int energy;
   GameView host;
   boolean entering;
   boolean controllable;
   
   Hero(final GameView host, final Costs stage, final Camera camera) {
      super(host.clock, stage, camera);
      this.host = host;
      // canRespawn marks the player: Costs draws it last and never freezes it
      this.canRespawn = true;
   }
   
   final void resetState() {
      this.energy = 0;
      this.clearStatus();
      // setup's velY 35 leaves aimDown on
      this.clearAim();
      this.dead = false;
      this.maxVelX = 12;
      this.maxVelY = 10;
   }
   
   public void update() {
      if (this.entering) {
         if (this.posY >= 0) {
            this.entering = false;
            this.controllable = true;
            this.clearAim();
            this.host.clock.stopLap();
         }
         else {
            // Actor.update drops an actor above the map unless it moves down, so velY stays > 0
            this.aimDown = true;
            this.velY = this.maxVelY;
         }
      }
      super.update();
      if (this.controllable) {
         // the player never leaves the map
         final int maxX = this.camera.getMapWidth() - this.width;
         final int maxY = this.camera.getMapHeight() - this.height;
         if (this.posX < 0) {
            this.posX = 0;
         }
         else if (this.posX > maxX) {
            this.posX = maxX;
         }
         if (this.posY < 0) {
            this.posY = 0;
         }
         else if (this.posY > maxY) {
            this.posY = maxY;
         }
      }
   }
   
   final void keyPressed(final int code) {
      if (this.controllable) {
         if (code == 19) {
            this.boost(0);
         }
         else {
            this.setKey(code, true);
         }
      }
   }
   
   final void keyReleased(final int code) {
      if (this.controllable) {
         this.setKey(code, false);
      }
   }
   
   private void setKey(final int code, final boolean down) {
      switch (code) {
      case 13: {
         this.aimUp = down;
         break;
      }
      case 14: {
         this.aimDown = down;
         break;
      }
      case 15: {
         this.aimLeft = down;
         break;
      }
      case 16: {
         this.aimRight = down;
         break;
      }
      }
   }
   
   final void releaseKeys() {
      this.clearAim();
   }
   
   /**
    * Called by Actor.tryHit on the eater, so here the parameter is the prey the player ate.
    */
   void onHitBy(final Actor prey) {
      super.onHitBy(prey);
      this.energy += prey.getAttackHeight();
      this.host.fireShot(prey.getPoints(), this.posX, this.posY, 0);
      this.host.onEnemyHit(prey.typeId);
      this.host.tickArrow();
      if (this.energy >= Costs.getScore(this.typeId)) {
         this.grow();
      }
   }
   
   /**
    * Starts the growth animation 6 (facing left) or 7 (facing right); Actor.updateAnimation calls
    * respawn when it ends. Answers false when there is no next form or it is already growing.
    */
   private boolean grow() {
      if (Costs.getGroup(this.typeId) < 0 || this.state == 6 || this.state == 7) {
         return false;
      }
      this.state = ((this.state % 2 == 0) ? 6 : 7);
      this.stateStart = this.currentTime();
      return true;
   }
   
   void respawn() {
      super.respawn();
      this.energy = 0;
   }
   
   /**
    * The growth potion: GameScreen spends one only when this answers true.
    */
   public final boolean useGrowthPotion() {
      if (this.dead || !this.controllable) {
         return false;
      }
      return this.grow();
   }
   
   void markDead() {
      super.markDead();
      this.controllable = false;
      this.releaseKeys();
      // starts the "died" banner and the revive delay
      this.host.resetClock();
   }
   
   /**
    * Revives the dead player once GameView has brought it to y -50: it swims in from above again,
    * like at level start.
    */
   final void revive() {
      this.dead = false;
      this.clearStatus();
      this.clearAim();
      this.entering = true;
      this.controllable = false;
      this.posX = this.camera.getMapWidth() / 2 - this.width / 2;
      this.velX = 0;
      this.velY = 0;
      this.state = 0;
      this.stateFresh = true;
      // 0 makes Actor.update restart the move ticks, as after setup
      this.stateStart = 0L;
      this.camera.panToTarget();
      // the dead player was removed from the pool by Actor.update -> fireWeapon
      this.stage.addEntity(this);
      this.host.clock.startLap();
   }
}
