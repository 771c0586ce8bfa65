/*
 * Holds an event's name, params, origin and timestamp in final fields; the params Bundle is stored
 * as given, not copied.
 */
package app.dispatch;

import android.os.Bundle;

public final class EventParcel {
   public final String name;
   public final Bundle params;
   public final String origin;
   public final long timestamp;

   public EventParcel(String name, Bundle params, String origin, long timestamp) {
      this.name = name;
      this.params = params;
      this.origin = origin;
      this.timestamp = timestamp;
   }
}
