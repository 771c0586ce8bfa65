/*
 * Builds an EventParcel, rejecting a null or empty name.
 */
package app.dispatch;

import android.os.Bundle;

public final class EventFactory {
   /** Null when the name is null or empty. */
   public EventParcel createEvent(String name, Bundle params, String origin, long timestamp, boolean copyParams) {
      if (name == null || name.isEmpty()) {
         return null;
      }
      // copyParams gives the event its own Bundle, so later puts into the caller's params don't
      // reach it.
      return new EventParcel(name, copyParams ? new Bundle(params) : params, origin, timestamp);
   }
}
