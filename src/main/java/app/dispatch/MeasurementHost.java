/*
 * Pairs a Context with a ServiceClient built pointing back at this host; context is assigned
 * first.
 */
package app.dispatch;

import android.content.Context;

public final class MeasurementHost {
   public final Context context;
   public final ServiceClient client;

   public MeasurementHost(Context context) {
      this.context = context;
      this.client = new ServiceClient(this);
   }
}
