/*
 * Holds a context, config, a list of ids and its own RequestQueue, so failed requests stay pending
 * per tracker instance.
 */
package tracking;

import android.content.Context;

import config.TrackerConfig;
import sender.RequestQueue;

import java.util.ArrayList;

public final class Tracker {
   public final Context context;
   public final TrackerConfig config;
   public final ArrayList<String> ids = new ArrayList<>();
   public final RequestQueue queue = new RequestQueue();

   public Tracker(Context context, TrackerConfig config) {
      this.context = context;
      this.config = config;
   }
}
