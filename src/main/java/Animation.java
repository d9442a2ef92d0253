public class Animation {
   private int frameCount;
   private int frame;

   public Animation(int frameCount) {
      this.frameCount = frameCount;
   }

   /**
    * The frame counter has no cap and keeps rising after the end, which the >= in isFinished
    * tolerates.
    */
   public void update() {
      ++this.frame;
   }

   // Finished once it has passed its last frame.
   public boolean isFinished() {
      return this.frame >= this.frameCount;
   }
}
