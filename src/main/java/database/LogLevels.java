/*
 * Any level of 2 or more, not just 2, counts as verbose.
 */
package database;

/** Levels: 0 none, 1 sql, 2 verbose. */
public final class LogLevels {
   public static boolean isVerbose(int level) {
      return level >= 2;
   }
}
