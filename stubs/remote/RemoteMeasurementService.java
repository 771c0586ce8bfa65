// Stand-in for the measurement service on the device: keeps logged events per app in memory.
package remote;

import android.os.Bundle;

import app.dispatch.AppMetadata;
import app.dispatch.EventParcel;
import app.dispatch.MeasurementService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RemoteMeasurementService implements MeasurementService {
   /** Trigger URIs by app ID. */
   public final Map<String, List<String>> triggerUris = new HashMap<>();
   private final Map<String, List<EventParcel>> events = new HashMap<>();

   @Override
   public synchronized void logEvent(EventParcel event, String appId) {
      events.computeIfAbsent(appId, id -> new ArrayList<>()).add(event);
   }

   @Override
   public synchronized List<Bundle> getEvents(String origin, String name, AppMetadata appInfo) {
      List<Bundle> found = new ArrayList<>();
      for (EventParcel event : events.getOrDefault(appInfo.appId, List.of())) {
         if (event.origin.equals(origin) && event.name.equals(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", event.name);
            bundle.putString("origin", event.origin);
            bundle.putLong("timestamp", event.timestamp);
            bundle.putBundle("params", event.params);
            found.add(bundle);
         }
      }
      return found;
   }

   @Override
   public byte[] bundleEvent(EventParcel event, String appId) {
      Map<String, Object> json = Map.of("appId", appId, "name", event.name, "origin", event.origin, "timestamp", event.timestamp);
      return new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
   }

   @Override
   public synchronized List<String> getTriggerUris(Bundle options, AppMetadata appInfo) {
      return triggerUris.getOrDefault(appInfo.appId, List.of());
   }
}
