import javax.microedition.lcdui.Image;

public class Effects extends Sprite {
   protected Image image;

   // The animations, the owner and the three ints are taken as the game passes them; nothing here
   // uses them.
   public static Effects spawnEffect(int x, int y, Image image, Animation animation, int angle, int param1, int param2, int param3, int depth, Sprite owner, boolean visible, Animation nextAnimation) {
      Effects effect = new Effects();
      effect.screenX = x;
      effect.screenY = y;
      effect.image = image;
      effect.displayAngle = angle;
      effect.depth = depth;
      effect.visible = visible;
      // Every spawned effect joins the shared sprite list. The same instance is returned so the
      // caller can adjust it further.
      GameCanvas.sprites.addElement(effect);
      return effect;
   }
}
