/*
 * JUnit checks of Sprite's behaviour, driven through GameCanvas's static state: anchored spawning,
 * moving along a heading, launching, chasing, flags, screen mapping and wobble, culling,
 * collisions, sparks, animation switching and angle lookup. setUp resets every shared static
 * before each test, including the sprite list and a Random seeded with 1, so random draws repeat
 * and no test depends on another. Tests build sprites with the sprite helper and then change
 * public fields between assertions, so each assertion rests on the state left by the lines before
 * it.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class SpriteTest {
   /**
    * The view's size in world units for the 240 by 320 screen: 10240 / 240 and 13653 / 320 are
    * both about 42.67 units per pixel.
    */
   static final int VIEW_WIDTH = 10240;
   static final int VIEW_HEIGHT = 13653;

   /**
    * canBlock always returns true, so the collision results turn only on the other conditions each
    * test varies.
    */
   static class Blocker extends Sprite {
      protected boolean canBlock(Sprite other) {
         return true;
      }
   }

   /**
    * Returns the same sprite so a call can be chained, as culling does with .heading.
    */
   static Sprite sprite(Sprite s, int x, int y, int size) {
      s.screenX = x;
      s.screenY = y;
      s.width = size;
      s.height = size;
      s.visible = true;
      return s;
   }

   @Before
   public void setUp() {
      GameCanvas.screenWidth = 240;
      GameCanvas.screenHeight = 320;
      GameCanvas.cameraX = 0;
      GameCanvas.cameraY = 0;
      GameCanvas.map = new TileMap(10);
      GameCanvas.player = sprite(new Sprite(), 3000, 0, 512);
      GameCanvas.trackedSprite = null;
      GameCanvas.selectedSprite = null;
      GameCanvas.sprites.removeAllElements();
      // A fixed seed makes the random anchors and spark counts the same on every run.
      FixedMath.random = new Random(1);
   }

   @Test
   public void spawnAtAnchor() {
      GameCanvas.cameraX = 1000;
      GameCanvas.cameraY = 2000;
      Sprite s = sprite(new Sprite(), 0, 0, 512);
      int top = 0;
      int bottom = 0;
      // Forty seeded draws must land on both edges. The top lies a sprite's height past the view,
      // 13653 + 512 + 2000, and heads 160 to 180. The bottom lies 512 below the camera and heads 0
      // to 20.
      for(int i = 0; i < 40; ++i) {
         s.placeByAnchor(1 | 16);
         if(s.screenY == VIEW_HEIGHT + 512 + 2000) {
            ++top;
            assertTrue(s.heading >= 160 && s.heading <= 180);
         } else {
            assertEquals(-512 + 2000, s.screenY);
            ++bottom;
            assertTrue(s.heading >= 0 && s.heading <= 20);
         }

         // >> binds after the subtraction, so the upper bound is 1000 + (10240 - 512) / 2 = 5864.
         assertTrue(s.screenX >= 1000 && s.screenX <= 1000 + (VIEW_WIDTH - 512 >> 1));
         s.placeByAnchor(8192);
         assertTrue(s.isInView());
         s.placeByAnchor(512);
         assertEquals(3000, s.screenX);
         assertTrue(s.heading >= 0 && s.heading < 360);
      }

      assertTrue(top > 0 && bottom > 0);
      // With the player's X at -1, anchor 256 is expected at the view's centre, 1000 + 5120.
      GameCanvas.player.screenX = -1;
      s.placeByAnchor(256);
      assertEquals(1000 + VIEW_WIDTH / 2, s.screenX);
      // Anchor 4096 with no tracked sprite, and anchor 0, both leave this X unchanged.
      s.screenX = 7;
      s.placeByAnchor(4096);
      s.placeByAnchor(0);
      assertEquals(7, s.screenX);
      // Once a tracked sprite exists, anchor 4096 copies its position and heading.
      GameCanvas.trackedSprite = sprite(new Sprite(), 40, 50, 512);
      GameCanvas.trackedSprite.heading = 33;
      s.placeByAnchor(4096);
      assertEquals(40, s.screenX);
      assertEquals(50, s.screenY);
      assertEquals(33, s.heading);
   }

   @Test
   public void moveAlongHeading() {
      Sprite s = sprite(new Sprite(), 0, 0, 512);
      // The later setHeading and setSpeed calls are expected to override the chase heading and the
      // speed of 50. moveStep reports false because the player at 3000 is still far off.
      s.setTarget(GameCanvas.player, 50);
      // Heading 90 moves along +X and heading 0 along +Y, and a step of 0 moves nothing.
      s.setHeading(90);
      s.setSpeed(300);
      assertFalse(s.moveStep(s.speed));
      assertEquals(300, s.screenX);
      assertEquals(0, s.screenY);
      s.setHeading(0);
      s.moveStep(300);
      s.moveStep(0);
      assertEquals(300, s.screenX);
      assertEquals(300, s.screenY);
   }

   @Test
   public void launch() {
      Sprite s = sprite(new Sprite(), 0, 0, 512);
      Sprite other = new Sprite();
      GameCanvas.selectedSprite = other;
      s.setTarget(GameCanvas.player, 50);
      // Heading 180 moves along -Y, so one step of 200 lands at (0, -200). Launching a sprite that
      // isn't selected leaves the selection as it was.
      s.launch(180, 200);
      assertSame(other, GameCanvas.selectedSprite);
      assertEquals(256, s.flags & 256);
      s.moveStep(s.speed);
      assertEquals(0, s.screenX);
      assertEquals(-200, s.screenY);
      GameCanvas.selectedSprite = s;
      s.launch(90, 200);
      assertNull(GameCanvas.selectedSprite);
   }

   @Test
   public void chase() {
      Sprite s = sprite(new Sprite(), 0, 0, 512);
      s.setTarget(sprite(new Sprite(), 1000, -1000, 512), 100);
      int steps = 1;
      // The heading stays 135, since atan2(1000, -1000) is 135 degrees in this convention. The gap
      // of about 1414 at speed 100 takes 14 full steps, and the 15th lands exactly on the target.
      while(!s.moveStep(s.speed)) {
         assertEquals(135, s.heading);
         ++steps;
      }

      assertEquals(15, steps);
      assertEquals(1000, s.screenX);
      assertEquals(-1000, s.screenY);
      // Speed 10000 covers the gap in one step. Offsets 10 and -50 from the player at (3000, 0)
      // are expected to give (3512, -1000).
      s.setTargetWithOffset(GameCanvas.player, 10, -50, 10000);
      assertTrue(s.moveStep(s.speed));
      assertEquals(3000 + 512, s.screenX);
      assertEquals(-1000, s.screenY);
      s.setTargetWithOffset(GameCanvas.player, 0, 10, 10000);
      assertTrue(s.moveStep(s.speed));
      assertEquals(-512, s.screenY);
   }

   @Test
   public void deactivatedTargetStopsChase() {
      Sprite s = sprite(new Sprite(), 0, 0, 512);
      s.setTarget(GameCanvas.player, 100);
      // A deactivated target makes moveStep report no arrival and leaves the sprite where it
      // stood.
      GameCanvas.player.deactivate();
      assertFalse(s.moveStep(s.speed));
      assertEquals(0, s.screenX);
   }

   @Test
   public void flags() {
      Sprite s = new Sprite();
      s.addFlag(4);
      // removeFlag(6) leaves 4 set while bit 2 is clear, but clears both once 2 and 4 are set.
      s.removeFlag(6);
      assertEquals(4, s.flags);
      s.addFlag(2);
      s.removeFlag(6);
      assertEquals(0, s.flags);
   }

   @Test
   public void screenMapping() {
      GameCanvas.cameraX = 1024;
      Sprite s = sprite(new Sprite(), 6144, 5120, 1024);
      s.wobbleX = 1024;
      s.updateMapCoords();
      assertEquals(144, s.mapX);
      assertEquals(200, s.mapY);
      assertTrue(s.isInView());
      assertEquals(108, s.left);
      assertEquals(132, s.right);
      assertEquals(188, s.top);
      assertEquals(212, s.bottom);
      s.screenX = 512;
      assertFalse(s.isInView());
      s.wobbleAngleX = 0;
      s.wobbleAngleY = 90;
      s.updateWobble();
      assertEquals(31, s.wobbleX);
      assertEquals(31, s.wobbleY);
      for(int i = 0; i < 200; ++i) {
         s.updateWobble();
         assertTrue(s.wobbleAngleX >= 0 && s.wobbleAngleX < 360 && s.wobbleAngleY >= 0 && s.wobbleAngleY < 360);
      }
   }

   @Test
   public void culling() {
      Sprite s = sprite(new Sprite(), 5000, 5000, 512);
      assertTrue(s.isVisibleOnScreen());
      // A sprite exactly at the top edge, VIEW_HEIGHT, still counts as visible.
      sprite(s, 5000, VIEW_HEIGHT, 512).heading = 0;
      assertTrue(s.isVisibleOnScreen());
      // Each row holds x, y, a heading pointing away from the view and one pointing toward it. A
      // far-off sprite is hidden only while it heads away.
      int[][] gone = {{5000, -20000, 180, 0}, {5000, VIEW_HEIGHT + 3000, 0, 180}, {-1000, 5000, 270, 90}, {10240 + 1000, 5000, 90, 270}};
      for(int i = 0; i < gone.length; ++i) {
         sprite(s, gone[i][0], gone[i][1], 512).heading = gone[i][2];
         assertFalse(s.isVisibleOnScreen());
         s.heading = gone[i][3];
         assertTrue(s.isVisibleOnScreen());
      }
   }

   @Test
   public void collisions() {
      Sprite s = sprite(new Blocker(), 0, 0, 1024);
      Sprite other = sprite(new Sprite(), 1024, 0, 1024);
      GameCanvas.sprites.addElement(s);
      GameCanvas.sprites.addElement(other);
      // Depths 20 and 39 can still touch, yet nothing is reported until the other sprite's faction
      // flag is set.
      s.depth = 20;
      other.depth = 39;
      assertFalse(s.checkCollisions(false));
      other.faction = true;
      assertTrue(s.checkCollisions(false));
      // Passing true is expected to report no hit for the same layout.
      assertFalse(s.checkCollisions(true));
      // A depth gap of 20 already rules a hit out.
      other.depth = 40;
      assertFalse(s.checkCollisions(false));
      other.depth = 20;
      other.visible = false;
      assertFalse(s.checkCollisions(false));
      other.visible = true;
      // Centres 1024 apart with 1024-wide boxes just touch and count as a hit; at 1100 apart they
      // miss. A deactivated sprite is skipped.
      other.screenX = 1100;
      assertFalse(s.checkCollisions(false));
      other.screenX = 1024;
      other.deactivate();
      assertFalse(s.checkCollisions(false));
   }

   @Test
   public void sparks() {
      Sprite s = sprite(new Sprite(), 1000, 2000, 512);
      s.depth = 5;
      // Without flag 1 no spark is added.
      s.spawnSparks(1);
      assertEquals(0, GameCanvas.sprites.size());
      s.addFlag(1);
      for(int i = 0; i < 20; ++i) {
         s.spawnSparks(1);
      }

      int count = GameCanvas.sprites.size();
      // The seeded draws add some but not all of the 20 possible sparks.
      assertTrue(count > 0 && count < 20);
      Effects spark = (Effects)GameCanvas.sprites.elementAt(0);
      assertTrue(spark.visible);
      // A spark sits 3 depth levels above its source and within 256 units of it on each axis, half
      // of the 512 size.
      assertEquals(8, spark.depth);
      assertTrue(spark.screenX >= 744 && spark.screenX <= 1256 && spark.screenY >= 1744 && spark.screenY <= 2256);
   }

   @Test
   public void switchAnimation() {
      Sprite s = new Sprite();
      s.currentAnim = new Animation(2);
      s.nextAnim = new Animation(1);
      s.currentAnim.update();
      // After one of two frames the current animation isn't done, so it stays. After the second,
      // frame 2 >= count 2 and nextAnim takes over.
      s.switchAnimIfDone();
      assertNotSame(s.nextAnim, s.currentAnim);
      s.currentAnim.update();
      s.switchAnimIfDone();
      assertSame(s.nextAnim, s.currentAnim);
   }

   @Test
   public void frameAngle() {
      // Records of 15 ints: count at 2, first angle at 9, step at 10.
      int[][] frames = {{4, 90, 90, 180}, {4, 270, -90, 0}, {2, 90, 180, 90}, {1, 270, 0, 270}, {2, 45, 10, 45}, {0, 90, 0, 90}};
      // Record i starts at i * 15. Only the three fields the lookup reads are filled.
      FixedMath.frameData = new int[frames.length * 15];
      for(int i = 0; i < frames.length; ++i) {
         FixedMath.frameData[2 + i * 15] = frames[i][0];
         FixedMath.frameData[9 + i * 15] = frames[i][1];
         FixedMath.frameData[10 + i * 15] = frames[i][2];
      }

      // Each row gives the expected angle last. Where the count is 2 or less, the first angle
      // comes back unchanged.
      for(int i = 0; i < frames.length; ++i) {
         assertEquals(frames[i][3], Sprite.findAngleForFrame(i));
      }
   }
}
