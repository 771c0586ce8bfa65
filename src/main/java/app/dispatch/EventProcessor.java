/*
 * Delivers events to the ServiceClient's current measurement service, logging instead of throwing
 * when none is connected or the remote call fails. It also holds an EventFactory and a UTC system
 * clock that callers reach through accessors.
 */
package app.dispatch;

import android.os.RemoteException;

import java.time.Clock;

public final class EventProcessor {
   public final ServiceClient client;
   private final EventFactory eventFactory = new EventFactory();
   private final Clock clock = Clock.systemUTC();

   public EventProcessor(ServiceClient client) {
      this.client = client;
   }

   public EventFactory eventFactory() {
      return eventFactory;
   }

   public Clock clock() {
      return clock;
   }

   /** Sends the event to the service's logEvent; nothing is sent when not connected. */
   public void processEvent(EventParcel event, String appId) {
      // Read once, so the null check and the call use the same service.
      MeasurementService remote = client.service;
      if (remote == null) {
         client.logger().error.log("Discarding data. Failed to send event to service");
         return;
      }
      try {
         remote.logEvent(event, appId);
         // Counted only when logEvent returns normally.
         client.onCallCompleted();
      } catch (RemoteException ex) {
         client.logger().error.log(ex, "Failed to send event to the service");
      }
   }
}
