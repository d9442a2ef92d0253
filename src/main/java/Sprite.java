/*
 * Base class for on-screen objects. Positions are fixed-point units, with 1024/24 units per pixel,
 * and Y grows upward. Subclasses override the empty hooks and canBlock/canPush. moveStep advances
 * a sprite either along its heading or toward a target sprite. checkCollisions scans
 * GameCanvas.sprites for overlapping sprites of the other faction. Every unit-to-pixel conversion
 * subtracts GameCanvas.cameraX/cameraY, so the bounds must be recomputed after the sprite or the
 * camera moves, before they are compared.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Sprite {
   /**
    * Centre of the sprite in fixed units: bounds extend width/2 and height/2 either way. For
    * example, screenX - cameraX = 10240 is pixel 240.
    */
   protected int screenX;
   protected int screenY;
   /**
    * Collisions only happen between sprites with equal depth/20, so depths 45 and 59 share a layer
    * but 60 does not.
    */
   public int depth;
   protected int height;
   protected int width;
   /**
    * 0 means move along heading; 1 means chase target. setHeading resets it to 0.
    */
   protected int mode;
   protected Sprite target;
   /**
    * Scaled offsets from the target; Integer.MAX_VALUE in targetOffsetY frees the vertical axis.
    */
   private int targetOffsetX;
   private int targetOffsetY;
   /**
    * Degrees; 0 moves toward +Y (up the screen), 90 toward +X, 180 down.
    */
   protected int heading;
   protected int displayAngle;
   protected int speed;
   protected int reserved1;
   protected int reserved2;
   /**
    * Pixel position including wobble, Y flipped so 0 is the screen's top row.
    */
   protected int mapX;
   protected int mapY;
   /**
    * Pixel rectangle filled by updateScreenBounds; top is smaller than bottom.
    */
   protected int left;
   protected int right;
   protected int top;
   protected int bottom;
   protected Animation currentAnim;
   protected Animation nextAnim;
   public int priority;
   public boolean active = true;
   public boolean visible;
   /**
    * Only sprites with differing faction values are tested against each other in checkCollisions.
    */
   public boolean faction;
   /**
    * Bit 256 is set by launch; bit 1 enables sparks.
    */
   public int flags;
   /**
    * Small offsets added to the drawn position only, not to collision bounds.
    */
   protected int wobbleX;
   protected int wobbleAngleX;
   protected int wobbleY;
   protected int wobbleAngleY;

   public void update() {
   }

   public void paint(Graphics g) {
   }

   public void onCreate() {
   }

   public void onRemove() {
   }

   public void onViewChanged(int viewX, int viewY) {
   }

   protected boolean canBlock(Sprite other) {
      return false;
   }

   protected boolean canPush(Sprite other) {
      return false;
   }

   public void onReset() {
   }

   // Places the sprite at one of the anchor positions whose bits are set, chosen at random.
   protected final void placeByAnchor(int anchors) {
      // Each set bit in the order tested (4, 1, 2, 8, 16, …) claims the next slot. Only the block
      // whose slot equals the random pick moves the sprite. For example, with anchors = 5, bit 4
      // is slot 1 and bit 1 is slot 2.
      int slot = 0;
      int chosen = FixedMath.randomBelow(FixedMath.flagBits(anchors)) + 1;
      // View size in fixed units; a 240-pixel-wide screen gives 10240.
      int viewWidth = (GameCanvas.screenWidth << 10) / 24;
      int viewHeight = (GameCanvas.screenHeight << 10) / 24;
      // Left edge, just off screen, in the upper quarter of the view, heading right and downward.
      if((anchors & 4) == 4 && ++slot == chosen) {
         int threeQuarters = viewHeight * 3 >> 2;
         this.screenX = -this.width + GameCanvas.cameraX;
         this.screenY = FixedMath.randomBetween(this.height + threeQuarters, viewHeight) + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(90, 160);
         this.displayAngle = this.heading;
      }

      if((anchors & 1) == 1 && ++slot == chosen) {
         // (viewWidth - width) >> 1 by precedence, so x falls in the left half; Y is just above
         // the top edge.
         this.screenX = FixedMath.randomBetween(0, viewWidth - this.width >> 1) + GameCanvas.cameraX;
         this.screenY = viewHeight + this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(160, 180);
         this.displayAngle = this.heading;
      }

      if((anchors & 2) == 2 && ++slot == chosen) {
         // Right half just above the top edge, heading slightly left of straight down.
         this.screenX = FixedMath.randomBetween(viewWidth + this.width >> 1, viewWidth) + GameCanvas.cameraX;
         this.screenY = viewHeight + this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(180, 200);
         this.displayAngle = this.heading;
      }

      if((anchors & 8) == 8 && ++slot == chosen) {
         this.screenX = viewWidth + this.width + GameCanvas.cameraX;
         this.screenY = FixedMath.randomBetween((viewHeight * 3 >> 2) + this.height, viewHeight) + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(200, 270);
         this.displayAngle = this.heading;
      }

      // Below the bottom edge, heading up.
      if((anchors & 16) == 16 && ++slot == chosen) {
         this.screenX = FixedMath.randomBetween(0, viewWidth - this.width >> 1) + GameCanvas.cameraX;
         this.screenY = -this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(0, 20);
         this.displayAngle = this.heading;
      }

      if((anchors & 32) == 32 && ++slot == chosen) {
         this.screenX = FixedMath.randomBetween(viewWidth + this.width >> 1, viewWidth) + GameCanvas.cameraX;
         this.screenY = -this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(340, 360);
         this.displayAngle = this.heading;
      }

      if((anchors & 64) == 64 && ++slot == chosen) {
         this.screenX = -this.width + GameCanvas.cameraX;
         this.screenY = FixedMath.randomBetween(this.height, viewHeight >> 1) + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(20, 90);
         this.displayAngle = this.heading;
      }

      if((anchors & 128) == 128 && ++slot == chosen) {
         this.screenX = viewWidth + this.width + GameCanvas.cameraX;
         this.screenY = FixedMath.randomBetween(this.height, viewHeight >> 1) + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(270, 340);
         this.displayAngle = this.heading;
      }

      // Above the top edge, aligned with the player, or centred when the player's x is negative.
      if((anchors & 256) == 256 && ++slot == chosen) {
         if(GameCanvas.player.screenX < 0) {
            this.screenX = GameCanvas.cameraX + (viewWidth >> 1);
         } else {
            this.screenX = GameCanvas.player.screenX;
         }

         this.screenY = viewHeight + GameCanvas.player.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(160, 200);
         this.displayAngle = this.heading;
      }

      if((anchors & 512) == 512 && ++slot == chosen) {
         if(GameCanvas.player.screenX < 0) {
            this.screenX = GameCanvas.cameraX + (viewWidth >> 1);
         } else {
            this.screenX = GameCanvas.player.screenX;
         }

         this.screenY = -this.height + GameCanvas.cameraY;
         // Headings -20..20 are wrapped into 340..360 or 0..20.
         this.heading = FixedMath.randomBetween(-20, 20);
         if(this.heading < 0) {
            this.heading += 360;
         }

         this.displayAngle = this.heading;
      }

      if((anchors & 1024) == 1024 && ++slot == chosen) {
         this.screenX = -this.width + GameCanvas.cameraX;
         this.screenY = (viewHeight >> 1) + this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(70, 110);
         this.displayAngle = this.heading;
      }

      if((anchors & 2048) == 2048 && ++slot == chosen) {
         this.screenX = viewWidth + this.width + GameCanvas.cameraX;
         this.screenY = (viewHeight >> 1) + this.height + GameCanvas.cameraY;
         this.heading = FixedMath.randomBetween(250, 290);
         this.displayAngle = this.heading;
      }

      // If no tracked sprite exists, this slot still counts but the sprite keeps its current
      // position.
      if((anchors & 4096) == 4096 && ++slot == chosen && GameCanvas.trackedSprite != null) {
         Sprite tracked = GameCanvas.trackedSprite;
         this.screenX = tracked.screenX;
         this.screenY = tracked.screenY;
         this.heading = tracked.heading;
         this.displayAngle = this.heading;
      }

      if((anchors & 8192) == 8192 && ++slot == chosen) {
         // Anywhere inside the view, inset by one sprite size, heading straight down.
         this.screenX = FixedMath.randomBetween(this.width, viewWidth - this.width) + GameCanvas.cameraX;
         this.screenY = FixedMath.randomBetween(this.height, viewHeight - this.height) + GameCanvas.cameraY;
         this.heading = 180;
         this.displayAngle = this.heading;
      }

   }

   public void setSpeed(int speed) {
      this.speed = speed;
   }

   /**
    * Also drops any target chase by returning to mode 0.
    */
   public final void setHeading(int heading) {
      this.heading = heading;
      this.mode = 0;
   }

   public final void addFlag(int flag) {
      this.flags |= flag;
   }

   public final void removeFlag(int flag) {
      // Bits are cleared only when every bit of the mask is already set. Flags = 1 with flag = 3
      // stays 1, which also keeps the subtraction from borrowing.
      if((this.flags & flag) == flag) {
         this.flags -= flag;
      }

   }

   /**
    * Sets flag 256, switches to heading movement, and clears the canvas selection if this sprite
    * held it.
    */
   public final void launch(int heading, int speed) {
      this.addFlag(256);
      this.setHeading(heading);
      this.speed = speed;
      if(GameCanvas.selectedSprite == this) {
         GameCanvas.selectSprite(null, false);
      }

   }

   protected void spawnSparks(int amount) {
      // Only when flag 1 is set: about one call in five spawns an effect at a random point inside
      // the bounds, three depth steps above this sprite. Sound 23 plays on every such call.
      if((this.flags & 1) == 1) {
         if(FixedMath.randomBelow(100) < 20) {
            Effects.spawnEffect(FixedMath.randomBetween(this.screenX - (this.width >> 1), this.screenX + (this.width >> 1)), FixedMath.randomBetween(this.screenY - (this.height >> 1), this.screenY + (this.height >> 1)), GameCanvas.images[6], null, this.displayAngle, 1, 0, -2, this.depth + 3, null, true, null);
         }

         FixedMath.playSound(23);
      }

   }

   protected final void updateMapCoords() {
      // Units to pixels: multiply by 24 then shift right by 10. Y is subtracted from screenHeight
      // to flip the axis.
      this.mapX = ((this.screenX + this.wobbleX - GameCanvas.cameraX) * 24) >> 10;
      this.mapY = GameCanvas.screenHeight - (((this.screenY + this.wobbleY - GameCanvas.cameraY) * 24) >> 10);
   }

   protected void updateScreenBounds() {
      this.left = ((this.screenX - GameCanvas.cameraX - (this.width >> 1)) * 24) >> 10;
      // The top row comes from the upper edge (screenY + height/2), because Y grows upward in
      // units but downward in pixels.
      this.top = GameCanvas.screenHeight - (((this.screenY - GameCanvas.cameraY + (this.height >> 1)) * 24) >> 10);
      this.right = this.left + ((this.width * 24) >> 10);
      this.bottom = this.top + ((this.height * 24) >> 10);
   }

   protected boolean isVisibleOnScreen() {
      // tilesToUnits(140) is 199, so margin is 2247 units and lookBehind is 11235.
      int margin = 2048 + tilesToUnits(140);
      int lookBehind = margin * 5;
      int minX = this.screenX - (this.width >> 1);
      int maxX = minX + this.width;
      int minY = this.screenY - (this.height >> 1);
      int maxY = minY + this.height;
      // A sprite counts as gone only when it is far past an edge and its heading keeps it moving
      // away: margin past the top, lookBehind past the bottom. If it is heading back toward the
      // view, it is kept.
      if((minY < GameCanvas.cameraY - lookBehind && this.heading >= 90 && this.heading <= 270) || maxY > GameCanvas.cameraY + ((GameCanvas.screenHeight << 10) / 24) + margin && (this.heading < 90 || this.heading > 270)) {
         return false;
      } else if((maxX >= 0 || this.heading < 180) && (minX <= (GameCanvas.map.getWidthTiles() << 10) || this.heading > 180)) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isInView() {
      this.updateScreenBounds();
      // Strict overlap of the pixel rectangle with the screen; a rectangle touching an edge counts
      // as outside.
      return this.right > 0 && this.left < GameCanvas.screenWidth && this.bottom > 0 && this.top < GameCanvas.screenHeight;
   }

   protected final boolean checkCollisions(boolean pushing) {
      Vector sprites = GameCanvas.sprites;
      int count = sprites.size();
      // Layer index; only sprites in the same layer can collide.
      int layer = this.depth / 20;
      boolean ownFaction = this.faction;
      this.updateScreenBounds();
      int hits = 0;

      for(int i = 0; i < count; ++i) {
         Sprite other = (Sprite)sprites.elementAt(i);
         if(other.active && other.visible && other != this && other.faction != ownFaction) {
            // The other sprite's bounds are recomputed here because they may be stale after it or
            // the camera moved.
            other.updateScreenBounds();
            // Inclusive comparisons, so rectangles that only share an edge still count as
            // overlapping.
            if(layer == other.depth / 20 && this.left <= other.right && this.top <= other.bottom && this.right >= other.left && this.bottom >= other.top) {
               // Pushing asks canPush, otherwise canBlock. Both return false in this class, so
               // subclasses must override them to get any hit.
               if(pushing) {
                  if(this.canPush(other)) {
                     ++hits;
                  }
               } else if(this.canBlock(other)) {
                  ++hits;
               }
            }
         }
      }

      if(hits > 0) {
         return true;
      } else {
         return false;
      }
   }

   public void setTarget(Sprite target, int speed) {
      this.target = target;
      this.mode = 1;
      this.targetOffsetX = 0;
      this.targetOffsetY = 0;
      this.speed = speed;
   }

   // An offsetY of -50 means the vertical position is not tied to the target.
   public final void setTargetWithOffset(Sprite target, int offsetX, int offsetY, int speed) {
      this.target = target;
      this.mode = 1;
      // Offsets are in twentieths of 1024 units; offsetX = 10 becomes 512.
      this.targetOffsetX = (offsetX << 10) / 20;
      if(offsetY == -50) {
         this.targetOffsetY = Integer.MAX_VALUE;
      } else {
         this.targetOffsetY = (offsetY << 10) / 20;
      }

      this.speed = speed;
   }

   public final boolean moveStep(int step) {
      switch(this.mode) {
      case 0:
         // Heading mode never reports arrival. A zero or negative step leaves the sprite where it
         // is.
         if(step > 0) {
            this.screenX += step * FixedMath.sin(this.heading) / 255;
            this.screenY += step * FixedMath.cos(this.heading) / 255;
         }

         return false;
      case 1:
         if(this.target != null && this.target.active) {
            int goalX = this.target.screenX + this.targetOffsetX;
            // With the vertical axis free, goalY equals the current Y, so only X changes.
            int goalY = this.screenY;
            if(this.targetOffsetY != Integer.MAX_VALUE) {
               goalY = this.target.screenY - this.targetOffsetY;
            }

            // The FixedMath vectors are shared static buffers, overwritten on every call.
            FixedMath.fromPos[0] = this.screenX;
            FixedMath.fromPos[1] = this.screenY;
            FixedMath.toPos[0] = goalX;
            FixedMath.toPos[1] = goalY;
            FixedMath.subtractVectors(FixedMath.toPos, FixedMath.fromPos, FixedMath.moveVec);
            // Moves at most step units toward the goal; when closer, it snaps exactly onto it so
            // the arrival test below can succeed.
            if(FixedMath.vectorLength(FixedMath.moveVec) > step) {
               FixedMath.scaleVector(FixedMath.moveVec, step, FixedMath.toPos);
               this.screenX += FixedMath.toPos[0];
               this.screenY += FixedMath.toPos[1];
            } else {
               this.screenX = goalX;
               this.screenY = goalY;
            }

            if(this.screenX == goalX && this.screenY == goalY) {
               return true;
            }

            // After a partial move, heading is re-aimed at the remaining gap.
            this.heading = FixedMath.angleTo(0, 5000, goalX - this.screenX, goalY - this.screenY);
         }

         // A null or inactive target leaves the sprite still and returns false.
         return false;
      default:
         return false;
      }
   }

   // Prefers a frame angle of 0, then 180, 90 and 270; otherwise the first angle of the frame.
   protected static int findAngleForFrame(int frame) {
      // frameData holds 15 ints per frame: count at 2, start angle at 9, angle step at 10.
      int frameCount = FixedMath.frameData[2 + frame * 15];
      int angle = FixedMath.frameData[9 + frame * 15];
      int angleStep = FixedMath.frameData[10 + frame * 15];
      int zeroIndex = -1;
      int oneEightyIndex = -1;
      int twoSeventyIndex = -1;
      int ninetyIndex = -1;
      int result = angle;

      // Start 45 with step 90 and count 4 gives 45, 135, 225, 315, none cardinal, so 45 is
      // returned. Start 0 with the same step returns 0.
      for(int i = 0; i < frameCount; ++i) {
         if(angle == 0) {
            zeroIndex = i;
         } else if(angle == 90) {
            ninetyIndex = i;
         } else if(angle == 180) {
            oneEightyIndex = i;
         } else if(angle == 270) {
            twoSeventyIndex = i;
         }

         angle += angleStep;
      }

      if(zeroIndex >= 0) {
         result = 0;
      } else if(oneEightyIndex >= 0) {
         result = 180;
      } else if(ninetyIndex >= 0) {
         result = 90;
      } else if(twoSeventyIndex >= 0) {
         result = 270;
      }

      return result;
   }

   protected static int tilesToUnits(int tiles) {
      // Each division truncates: 140 → 143360·10/36 = 39822 → 3982 → 199.
      int scaled = (tiles << 10) * 10 / 36;
      return scaled / 10 / 20;
   }

   public void deactivate() {
      this.active = false;
   }

   protected final void switchAnimIfDone() {
      // If nextAnim is null, currentAnim becomes null and stays so until reassigned.
      if(this.currentAnim != null && this.currentAnim.isFinished()) {
         this.currentAnim = this.nextAnim;
      }

   }

   protected final void updateWobble() {
      // The Y wobble follows sin and the X wobble follows cos of independently advancing angles,
      // each shifted right by 3 to shrink it.
      this.wobbleY = FixedMath.sin(this.wobbleAngleY) >> 3;
      this.wobbleAngleY += FixedMath.randomBetween(2, 8);
      // Each advance is at most 8 from below 360, so one subtraction keeps the angle within
      // 0..359.
      if(this.wobbleAngleY >= 360) {
         this.wobbleAngleY -= 360;
      }

      this.wobbleX = FixedMath.cos(this.wobbleAngleX) >> 3;
      this.wobbleAngleX += FixedMath.randomBetween(2, 8);
      if(this.wobbleAngleX >= 360) {
         this.wobbleAngleX -= 360;
      }

   }
}
