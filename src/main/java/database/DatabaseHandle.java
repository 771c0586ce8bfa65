/*
 * Keeps a path together with the SQLite database opened on it.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

/** An open database, created at the path when absent. */
public final class DatabaseHandle {
   public final String path;
   public final SQLiteDatabase database;

   public DatabaseHandle(String path) {
      this.path = path;
      // Opens at construction; a path that cannot be opened throws SQLiteException.
      this.database = SQLiteDatabase.openOrCreateDatabase(path, null);
   }
}
