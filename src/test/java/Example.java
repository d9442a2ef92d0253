// Does the game's part: sets GameCanvas's state, then spawns, moves, chases, collides and sparks.
public class Example {
   static class Ship extends Sprite {
      protected boolean canBlock(Sprite other) {
         return true;
      }
   }

   public static void main(String[] args) {
      GameCanvas.screenWidth = 240;
      GameCanvas.screenHeight = 320;
      GameCanvas.cameraX = 0;
      GameCanvas.cameraY = 0;
      GameCanvas.map = new TileMap(10);
      // Ship's canBlock returns true, which the player's collision check below relies on. Every
      // sprite here is 512 units square.
      Sprite player = new Ship();
      player.width = 512;
      player.height = 512;
      player.screenX = 5120;
      player.screenY = 2048;
      player.visible = true;
      GameCanvas.player = player;
      GameCanvas.sprites.addElement(player);

      Sprite enemy = new Sprite();
      enemy.width = 512;
      enemy.height = 512;
      enemy.faction = true;
      enemy.visible = true;
      GameCanvas.sprites.addElement(enemy);
      // Anchor flag 1 places the enemy at the view's edge and picks its heading, so the camera and
      // screen size must already be set.
      enemy.placeByAnchor(1);
      System.out.println("spawned at top: " + enemy.screenX + ", " + enemy.screenY + " heading " + enemy.heading);
      // moveStep takes the distance for one step. Passing the speed of 300 moves the enemy 300
      // units along its heading each call, 3000 over the loop.
      enemy.setSpeed(300);
      for(int i = 0; i < 10; ++i) {
         enemy.moveStep(enemy.speed);
      }

      System.out.println("after 10 steps along the heading: " + enemy.screenX + ", " + enemy.screenY);

      Sprite chaser = new Sprite();
      // Anchor 8192 places the sprite inside the view, which isInView then reports.
      chaser.placeByAnchor(8192);
      System.out.println("spawned in view: " + chaser.screenX + ", " + chaser.screenY + " in view " + chaser.isInView());
      // 400 becomes the chase speed. moveStep returns true on the step that reaches the target,
      // which ends the count.
      chaser.setTarget(player, 400);
      int steps = 1;
      while(!chaser.moveStep(chaser.speed)) {
         ++steps;
      }

      System.out.println("chaser reached the player after " + steps + " steps at " + chaser.screenX + ", " + chaser.screenY);

      // Half a sprite to the player's right, the two 512-wide boxes overlap. A hit also needs the
      // enemy's faction flag set, as done above.
      enemy.screenX = player.screenX + 256;
      enemy.screenY = player.screenY;
      System.out.println("player blocked by enemy: " + player.checkCollisions(false));

      // Emptying the list makes the printed count hold only sparks. Flag 1 lets sparks spawn, and
      // each call may or may not add one.
      GameCanvas.sprites.removeAllElements();
      enemy.addFlag(1);
      for(int i = 0; i < 20; ++i) {
         enemy.spawnSparks(1);
      }

      System.out.println("sparks from 20 calls: " + GameCanvas.sprites.size());
   }
}
