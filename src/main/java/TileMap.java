/**
 * Holds the map's width in tiles, set once in the constructor and only read back.
 */
public class TileMap {
   private int widthTiles;

   public TileMap(int widthTiles) {
      this.widthTiles = widthTiles;
   }

   public int getWidthTiles() {
      return this.widthTiles;
   }
}
