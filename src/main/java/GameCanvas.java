import java.util.Vector;

import javax.microedition.lcdui.Image;

// The game's shared state, which the game sets and Sprite reads.
public class GameCanvas {
   public static int screenWidth;
   public static int screenHeight;
   public static int cameraX;
   public static int cameraY;
   public static Sprite player;
   public static Sprite trackedSprite;
   public static Sprite selectedSprite;
   /**
    * Holds sprites and effects. spawnEffect appends to it.
    */
   public static Vector sprites = new Vector();
   // Index 6 is the spark. The slots stay empty until the game loads its images.
   public static Image[] images = new Image[7];
   public static TileMap map;

   public static void selectSprite(Sprite sprite, boolean option) {
      // option is ignored. Each call simply replaces the previous selection.
      GameCanvas.selectedSprite = sprite;
   }
}
