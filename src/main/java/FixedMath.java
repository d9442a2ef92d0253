/*
 * Integer math helpers that share one replaceable Random. They scale heading trig so that 1.0
 * becomes 255 and round to the nearest int. They subtract, measure, rescale and take the relative
 * angle of two-int vectors, and play a short tone while dropping any media error.
 */
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class FixedMath {
   public static int[] frameData;
   public static int[] fromPos = new int[2];
   public static int[] toPos = new int[2];
   public static int[] moveVec = new int[2];
   static Random random = new Random();

   /**
    * A bound of zero or less returns 0 instead of reaching nextInt, so randomBetween(5, 4) returns
    * 5.
    */
   public static int randomBelow(int n) {
      return n > 0 ? random.nextInt(n) : 0;
   }

   public static int randomBetween(int low, int high) {
      return low + randomBelow(high - low + 1);
   }

   public static int flagBits(int bits) {
      int count = 0;
      // Each pass clears the lowest set bit, so 6 takes two passes: 6 becomes 4, then 0.
      for(; bits != 0; bits &= bits - 1) {
         ++count;
      }

      return count;
   }

   // Heading degrees: 0 points to +Y and 90 to +X, so sin gives the X part and cos the Y part.
   public static int sin(int degrees) {
      return round(Math.sin(Math.toRadians(degrees)) * 255);
   }

   public static int cos(int degrees) {
      return round(Math.cos(Math.toRadians(degrees)) * 255);
   }

   public static void subtractVectors(int[] a, int[] b, int[] out) {
      out[0] = a[0] - b[0];
      out[1] = a[1] - b[1];
   }

   public static int vectorLength(int[] v) {
      return (int)length(v);
   }

   public static void scaleVector(int[] v, int length, int[] out) {
      double from = length(v);
      if(from == 0) {
         out[0] = 0;
         out[1] = 0;
      } else {
         // Scaling (3, 4) to length 10 divides by its length 5, giving (6, 8). A zero vector stays
         // zero rather than dividing by 0.
         out[0] = round(v[0] * (double)length / from);
         out[1] = round(v[1] * (double)length / from);
      }
   }

   public static int angleTo(int ax, int ay, int bx, int by) {
      // atan2 takes x before y to fit the heading convention, so going from (0, 1) to (1, 0) turns
      // by 90 degrees.
      int angle = round(Math.toDegrees(Math.atan2(bx, by) - Math.atan2(ax, ay)));
      // Java's % keeps the sign, so -90 becomes -90 + 360 = 270 before the last wrap.
      return (angle % 360 + 360) % 360;
   }

   public static void playSound(int id) {
      try {
         Manager.playTone(id, 100, 100);
      } catch (MediaException e) {
      }
   }

   private static double length(int[] v) {
      return Math.sqrt((double)v[0] * v[0] + (double)v[1] * v[1]);
   }

   /**
    * Halves round upward even below zero: 2.5 gives 3 and -2.5 gives -2.
    */
   private static int round(double value) {
      return (int)Math.floor(value + 0.5);
   }
}
