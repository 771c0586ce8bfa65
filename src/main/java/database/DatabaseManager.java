/*
 * Closes handles, recording the closed path in static state shared by all instances.
 */
package database;

public final class DatabaseManager {
   public static final Object lock = new Object();
   /** One of LogLevels' levels. */
   public static int logLevel;
   /** The path of the database closed last. */
   public static String databaseName;

   public static void closeHandle(DatabaseManager manager, DatabaseHandle handle) {
      // Recorded before closing, so it is set even if close throws.
      databaseName = handle.path;
      handle.database.close();
   }
}
