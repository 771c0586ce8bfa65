/*
 * Groups numeric hit types; any type not listed, negatives included, falls to 0.
 */
package types;

public final class HitTypes {
   /** 2 for event-like types (3, 9, 10), 1 for page and screen views (6, 7), else 0. */
   public static int category(int type) {
      switch (type) {
         case 3:
         case 9:
         case 10:
            return 2;
         case 6:
         case 7:
            return 1;
         default:
            return 0;
      }
   }
}
