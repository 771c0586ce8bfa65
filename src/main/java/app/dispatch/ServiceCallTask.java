/*
 * Fetches one origin and name's event Bundles from the client's service, sharing events() between
 * two delivery paths chosen by the constructor used. On the reference path run() holds the
 * reference's monitor throughout, so a caller that holds it while enqueuing and then waits cannot
 * miss the notify. Only a remote call that returns normally is counted on the client.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.X_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the service for the logged events of an origin and name. The answer goes to the reference,
 * whose waiter is always woken, or to the callback, which always gets a Bundle (a null list under
 * "r" when the service could not be asked).
 */
public final class ServiceCallTask implements Runnable {
   public final ServiceClient client;
   /**
    * Raw type; receives a List<Bundle>, and null selects the callback path.
    */
   public final AtomicReference reference;
   public final String origin;
   public final String name;
   public final AppMetadata appInfo;
   public final X_2 callback;

   public ServiceCallTask(ServiceClient client, AtomicReference reference, String origin, String name, AppMetadata appInfo) {
      this(client, reference, origin, name, appInfo, null);
   }

   public ServiceCallTask(ServiceClient client, String origin, String name, AppMetadata appInfo, X_2 callback) {
      this(client, null, origin, name, appInfo, callback);
   }

   private ServiceCallTask(ServiceClient client, AtomicReference reference, String origin, String name, AppMetadata appInfo, X_2 callback) {
      this.client = client;
      this.reference = reference;
      this.origin = origin;
      this.name = name;
      this.appInfo = appInfo;
      this.callback = callback;
   }

   @Override
   public void run() {
      // callback is used unchecked here, so the callback constructor needs a non-null one.
      if (reference == null) {
         List<Bundle> events = events();
         Bundle answer = new Bundle();
         // Copied into an ArrayList because putParcelableArrayList takes only that type.
         answer.putParcelableArrayList("r", events == null ? null : new ArrayList<>(events));
         callback.send(answer);
         return;
      }
      synchronized (reference) {
         try {
            List<Bundle> events = events();
            if (events != null) {
               // On failure the reference keeps its previous value.
               reference.set(events);
            }
         } finally {
            // In finally so the waiter wakes even on an unchecked exception; notify is legal only
            // while this thread holds the monitor.
            reference.notify();
         }
      }
   }

   private List<Bundle> events() {
      MeasurementService service = client.service;
      if (service == null) {
         client.logger().error.log("Failed to get events; not connected to service");
         return null;
      }
      try {
         List<Bundle> events = service.getEvents(origin, name, appInfo);
         client.onCallCompleted();
         return events;
      } catch (RemoteException e) {
         client.logger().error.log(e, "Failed to get events; remote exception");
         return null;
      }
   }
}
