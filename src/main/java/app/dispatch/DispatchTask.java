/*
 * Runs one of several deferred jobs chosen by kind, with the four Object fields cast to different
 * types in each branch. Kinds 0 to 2 build follow-up tasks and pass them to a service client's
 * enqueue. Kind 0 produces a kind 4 task, which calls the remote service and answers the callback
 * with bytes. Kind 3 fills a shared AtomicReference and notifies its waiter, kind 5 creates and
 * processes an event, and kind 6 closes a menu and may act on a submenu item. Kind 7 builds a JSON
 * tracking request and queues it, and any other kind deletes a database file and replies success.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import androidx.datastore.preferences.protobuf.o_2;

import ads.AdIdReader;
import availability.ServicesAvailability;
import channel.ReplyCallback;
import common.Checks;
import database.DatabaseHandle;
import database.DatabaseManager;
import database.LogLevels;
import hover.HoverHandler;
import menu.MenuEntry;
import menu.MenuInfo;
import menu.MenuModel;
import payload.PayloadBuilder;
import sender.RequestQueue;
import tracking.Hit;
import tracking.Request;
import tracking.Tracker;
import types.HitTypes;
import util.MeasurementUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
   /**
    * Selects the branch in run and fixes the runtime type each other field must have; a mismatched
    * constructor argument only fails as a ClassCastException when run executes.
    */
   public final int kind; 
   public final Object callback;
   public final Object payload;
   public final Object extra;
   public final Object owner;

   /**
    * Stores the arguments as given; nothing here checks that the argument types match the branch
    * kind selects.
    */
   public DispatchTask(Object owner, Object callback, Object payload, Object extra, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.payload = payload;
      this.extra = extra;
      this.owner = owner;
   }


   /**
    * Differs from the first constructor only in parameter order and in typing extra as String,
    * which suits branches where extra is an origin or a database path.
    */
   public DispatchTask(Object owner, Object callback, String extra, Object payload, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.extra = extra;
      this.payload = payload;
      this.owner = owner;

   }


   /**
    * Builds the kind 4 bundling task that case 0 enqueues; owner is the client whose service is
    * called, and callback receives the resulting bytes.
    */
   public DispatchTask(ServiceClient owner, EventParcel payload, String extra, X_2 callback) {
      this.kind = 4;
      this.payload = payload;
      this.extra = extra;
      this.callback = callback;
      this.owner = owner;
   }


   /**
    * Builds a kind 5 task: callback holds the event name, payload its parameters, and extra the
    * value passed on to processEvent.
    */
   public DispatchTask(EventSender owner, String extra, String callback, Bundle payload) {
      this.kind = 5;
      this.extra = extra;
      this.callback = callback;
      this.payload = payload;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            ServiceClient client = o_2.t(((AppMeasurementDynamiteService)this.owner).e);
            MeasurementUtils utils = client.utils();
            // A nonzero status means the service cannot be used, so the request is answered at
            // once instead of being enqueued.
            int status = ServicesAvailability.instance.check(utils.host.context, 12451000);
            X_2 callback = (X_2) this.callback;
            if (status != 0) {
               client.logger().debug.log("Not bundling data. Service unavailable or out of date");
               // An empty array is sent so the receiver still gets an answer when no bundling is
               // attempted.
               client.utils().sendBytes(callback, new byte[0]);
            } else {
               EventParcel event = (EventParcel) this.payload;
               String extra = (String) this.extra;
               // The remote call runs later as a kind 4 task on the client's queue, which sends
               // the bytes back through the same callback.
               client.enqueue(new DispatchTask(client, event, extra, callback));
            }
         break;
         }

         case 1: {
            ServiceClient client = o_2.t(((HostWrapper) this.owner).host);
            // Metadata is gathered on this thread and passed into the queued ServiceCallTask
            // together with the caller's AtomicReference, which receives the result.
            AppMetadata appInfo = client.getAppMetadata(false);
            AtomicReference reference = (AtomicReference) this.callback;
            String origin = (String) this.extra;
            String name = (String) this.payload;
            client.enqueue(new ServiceCallTask(client, reference, origin, name, appInfo));
         break;
         }

         case 2: {
            ServiceClient client = o_2.t(((AppMeasurementDynamiteService)this.owner).e);
            AppMetadata appInfo = client.getAppMetadata(false);
            String name = (String) this.payload;
            X_2 callback = (X_2) this.callback;
            String origin = (String) this.extra;

            // Same as case 1, except the result is delivered to the callback instead of an
            // AtomicReference.
            client.enqueue(new ServiceCallTask(client, origin, name, appInfo, callback));
         break;
         }

         case 3:
            this.fetchTriggerUris();
         break;

         case 4: {
            X_2 callback = (X_2)this.callback;
            ServiceClient client = (ServiceClient) this.owner;
            byte[] bytes = null;
               try{
                  MeasurementService remote = client.service;
                  // Returning here still runs the finally block, so this early exit also answers
                  // the callback, and onCallCompleted is skipped.
                  if(remote == null) {
                     client.logger().error.log("Discarding data. Failed to send event to service to bundle");                     
                     return;
                  } else {
                     bytes = remote.bundleEvent((EventParcel) this.payload, (String) this.extra); 
                     // Reached only when bundleEvent returns without throwing.
                     client.onCallCompleted();
                  }
               }catch (RemoteException ex) {
                        // After a RemoteException, bytes is still null, and that is what the
                        // finally block sends.
                        client.logger().error.log(ex, "Failed to send event to the service to bundle");
               }finally{
                  // the receiver always gets an answer, null when nothing was bundled
                  client.utils().sendBytes(callback, bytes);
               }
         break;
         }
         
         case 5: {
            EventSender sender = (EventSender)this.owner;

            EventFactory factory = sender.processor.eventFactory();
            EventProcessor processor = sender.processor;

            // The clock is only null-checked through getClass; the timestamp itself comes from the
            // system clock.
            processor.clock().getClass();
            long now = System.currentTimeMillis();
            // Events built here carry the origin "auto" and the current wall-clock time in
            // milliseconds.
            EventParcel event = factory.createEvent((String) this.callback, (Bundle)this.payload, "auto", now, false);
            
            Checks.checkNotNull(event);
            processor.processEvent(event, (String) this.extra);

         break;
         }

         case 6: {
            MenuInfo menuInfo = (MenuInfo)this.callback;
            if(menuInfo != null) {
               HoverHandler handler = (HoverHandler)this.owner;
               // The flag is raised only around this close call and reset right after, so later
               // closes of the popup are unaffected.
               handler.popup.closeImmediately = true;        
               menuInfo.menu.close(false);
               handler.popup.closeImmediately = false;
            }

            MenuEntry item = (MenuEntry)this.payload;
            // The action with flag 4 runs only for an enabled item that has a submenu; otherwise
            // the task ends after the optional close above.
            if(item.isEnabled() && item.hasSubMenu()) {
               ((MenuModel) this.extra).performItemAction(item, null, 4);
            }

         break;
         }

         case 7: {
            Tracker tracker = (Tracker)this.owner;
            PayloadBuilder generator = new PayloadBuilder(tracker.context, 4, tracker.config);
            Hit hit = (Hit) this.callback;

            // Consent values are copied into an array for the consent JSON array written later; a
            // missing set gives an empty array.
            SharedPreferences prefs = tracker.context.getSharedPreferences("osb-shared-preferences", Context.MODE_PRIVATE);
            Set<String> consents = prefs.getStringSet("osb-consent", new HashSet<>());
            String[] consentArray = new String[consents.size()];
            consents.toArray(consentArray);
            String path = (String)this.extra;
            ArrayList ids = tracker.ids;

            // gaid stays null when reading the advertising id throws; the failure is only logged
            // and the hit is still built and sent.
            String gaid = null;
            try{
               gaid = AdIdReader.read(tracker.context).id;
            } catch (Exception ex) {
               Log.e("OSB:Api", "getAdvertisingClientId - " + ex.getMessage());
            }

            String asaid = Settings.Secure.getString(tracker.context.getContentResolver(), Settings.Secure.ANDROID_ID);


            String cduid = tracker.context.getSharedPreferences("osb-shared-preferences", Context.MODE_PRIVATE).getString("osb-cduid", null);
            generator.extras = (HashMap)this.payload;

            JSONObject hitObject = new JSONObject();
            JSONObject dl_data = new JSONObject();

            // All hit-level fields are assembled in one try; a JSONException stops assembly there,
            // and whatever hitObject already holds is still sent.
            try{
               // Group 4 entries never reach the top level: keys not top-level for category 6 go
               // into data, and keys that are top-level for 6 are dropped.
               List dl_entries = generator.entries(4);
               if (dl_entries != null) {
                  for (Object item : dl_entries) {
                     for (Map.Entry entry : (Set<Map.Entry>) ((Map) item).entrySet()) {
                        if (!PayloadBuilder.isTopLevel(6, (String)entry.getKey())) {
                           dl_data.put((String)entry.getKey(), entry.getValue());
                        }
                     }
                  }
               }
            
               // Group 1 entries are split: keys top-level for 4 form the action object, all
               // others join data, and null maps in the list are skipped.
               List action_entries = generator.entries(1);
               JSONObject action_data = new JSONObject();

               if (action_entries != null) {
                  for (Object item : action_entries) {
                     Map hash_map = (Map) item;
                     if(hash_map != null){
                        for (Map.Entry entry2 : (Set<Map.Entry>) hash_map.entrySet()) {
                           String key = (String)entry2.getKey();
                           if (PayloadBuilder.isTopLevel(4, key)) {
                              action_data.put(key, entry2.getValue());
                           } else {
                              dl_data.put(key, entry2.getValue());
                           } 
                        }
                     }
                  }
               }

               // The action key is left out when no group 1 key qualified.
               if (action_data.length() > 0) {
                  hitObject.put("action", action_data);
               }

               List items = generator.entries(3);
               if (items != null) {
                  hitObject.put("items", new JSONArray(items));
               }

               // Group 2 entries are merged only for hits whose type falls in category 2; there,
               // keys top-level for 3 go straight onto the hit object.
               if (HitTypes.category(hit.type) == 2) {
                  List extra_entries = generator.entries(2);
                  if (extra_entries != null) {
                     for (Object item : extra_entries) {
                        for (Map.Entry entry3 : (Set<Map.Entry>) ((Map) item).entrySet()) {
                           if (PayloadBuilder.isTopLevel(3, (String)entry3.getKey())) {
                              
                              hitObject.put((String)entry3.getKey(), entry3.getValue());
                           } else {
                              dl_data.put((String)entry3.getKey(), entry3.getValue());
                           }
                        }
                     }
                  }
               }

               // The hit's own params are added last, so a duplicate key overwrites any value put
               // earlier under the same name in hitObject or data.
               Map params = hit.params;
               int type = hit.type;
               if (params != null) {
                  for (Map.Entry entry4 : (Set<Map.Entry>) params.entrySet()) {
                     String key = (String)entry4.getKey();
                     Object entryValue = entry4.getValue();
                     if (PayloadBuilder.isTopLevel(type, key)) {
                        hitObject.put(key, entryValue);
                     } else {
                        dl_data.put(key, entryValue);
                     }
                  }
               }

               // Maps the hit type to the tp label; for example, type 6 gives pageview, and an
               // unlisted type such as 2 falls back to event.
               String value;
               if(type == 7){
                  value = "screenview";
               } else if(type == 6) {
                  value = "pageview";
               } else if(type == 4) {
                  value = "ac";
               } else if(type == 1) {
                  value = "ids";
               } else {
                  if (type == 3) {
                     value = "event";
                  } else if (type == 10) {
                     value = "aggregate";
                  } else if (type == 9) {
                     value = "viewable_impression";
                  } else {
                     value = "event";
                  }
               }

               // Type 4 sends the hit's customType instead of the computed label ac.
               hitObject.put("tp", type == 4?hit.customType : value);
               // ht is the build time in milliseconds, taken while the JSON is assembled rather
               // than when the hit was created.
               hitObject.put("ht", System.currentTimeMillis());
               if (dl_data.length() > 0) {
                  hitObject.put("data", dl_data);
               }

            } catch (JSONException ex) {
                  Log.e("OSB:Json", "getHitsInfo - " + ex.getMessage());
            }

            // The body carries only this one hit, wrapped in data_array under hits.
            JSONArray data_array = new JSONArray();
            data_array.put(hitObject);
            JSONObject data = new JSONObject();

            // As in the hit block, a JSONException here is logged and the partly filled object is
            // still queued.
            try {
                  data.put("sy", PayloadBuilder.systemInfo(tracker.config, hit));
                  data.put("dv", generator.deviceInfo(hit, gaid, asaid, cduid)); 
                  data.accumulate("hits", data_array);
                  data.put("pg", generator.pageInfo(path));
                  List cs = Arrays.asList(consentArray);
                  data.put("consent", new JSONArray(cs));
                  data.put("ids", new JSONArray(ids));
            } catch (JSONException ex) {
                  Log.e("OSB:Json", "generate - " + ex.getMessage());
            }

            // In debug mode the full body is logged, including the device identifiers gathered
            // above.
            if (generator.config.debug) {
                  Log.i("OSB:Json", data.toString());
            }

            RequestQueue requestQueue = tracker.queue;
            String endpoint = tracker.config.endpoint;
            requestQueue.getClass();
            Request request = new Request(endpoint, data);
            // The request is pushed onto the queue's pending list, and flush is called right away.
            requestQueue.pending.push(request);
            requestQueue.flush();
         break;
         }

         default: {
            // Holding the manager's lock makes the handle close and the file delete one step for
            // other code synchronized on the same lock.
            synchronized (DatabaseManager.lock) {
               DatabaseHandle handle = (DatabaseHandle)this.callback;
               if(handle != null) {
                  DatabaseManager.closeHandle((DatabaseManager)this.owner, handle);
               }

               // Any exception from the verbose check or the deletion is logged and swallowed, so
               // the success reply below is still sent.
               try{
                  if(LogLevels.isVerbose(DatabaseManager.logLevel)) {
                     Log.d("Sqflite", "delete database " + (String)this.extra);
                  }

                  SQLiteDatabase.deleteDatabase(new File((String) this.extra));
               } catch (Exception e) {
                  Log.e("Sqflite", "error "+e+" while closing database "+ DatabaseManager.databaseName);
               }
            }

            ((ReplyCallback)this.payload).success(null);
         break;
         }
      }
 
      
   }

   /**
    * Body of kind 3: callback is the shared AtomicReference, used both as result holder and as
    * monitor, so the waiter must synchronize on that same object. When the service is missing or
    * throws RemoteException, the reference keeps its prior value, but notify still runs from
    * finally.
    */
   private final void fetchTriggerUris() {
      synchronized(((AtomicReference) this.callback)){
        try {
               ServiceClient client = (ServiceClient)this.owner;
               MeasurementService service = client.service;
               if (service == null) {
                  client.logger().error.log("Failed to get trigger URIs; not connected to service");
                  return;
               }

               Bundle bundle = (Bundle)this.extra;
               AppMetadata appInfo = (AppMetadata) this.payload;
               ((AtomicReference) this.callback).set(service.getTriggerUris(bundle, appInfo));
              // Called only after the remote call has returned a result.
              client.onCallCompleted();
        }catch(RemoteException e) {
          ((ServiceClient)this.owner).logger().error.log(e, "Failed to get trigger URIs; remote exception");
        }finally{
          // wakes the thread waiting on the reference for the result
          ((AtomicReference) this.callback).notify();
        }

      }
      
   }
}
