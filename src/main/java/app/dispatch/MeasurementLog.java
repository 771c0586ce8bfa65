/*
 * Two logcat levels, debug and error, both writing under the tag "Measurement".
 */
package app.dispatch;

import android.util.Log;

public final class MeasurementLog {
   public final Level debug = new Level(Log.DEBUG);
   public final Level error = new Level(Log.ERROR);

   public static final class Level {
      public final int priority;

      Level(int priority) {
         this.priority = priority;
      }

      public void log(String message) {
         Log.println(priority, "Measurement", message);
      }

      /**
       * Writes the message, a colon and the detail's string form; a null detail prints as "null".
       */
      public void log(Object detail, String message) {
         log(message + ": " + detail);
      }
   }
}
