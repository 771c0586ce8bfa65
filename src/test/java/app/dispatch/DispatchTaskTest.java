/*
 * Robolectric tests of DispatchTask, where each constructor call's trailing int goes with one job:
 * 0 bundles an event, 1 and 2 fetch logged events into a reference or a callback, 3 fetches
 * trigger URIs, 6 handles a menu hover, 7 sends a tracking hit and 8 deletes a database. Jobs
 * answered on the client's worker are awaited with drainWorker or, for reference jobs, by waiting
 * on the reference's monitor.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.E0_2;
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.y0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import collector.Collector;
import config.TrackerConfig;
import database.DatabaseHandle;
import database.DatabaseManager;
import hover.HoverHandler;
import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuInfo;
import menu.MenuModel;
import remote.RemoteMeasurementService;
import tracking.Hit;
import tracking.Tracker;

import java.io.File;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
   private final Context context = RuntimeEnvironment.getApplication();
   /**
    * JUnit makes a new instance per test, so each test starts with its own disconnected client and
    * worker.
    */
   private final MeasurementHost host = new MeasurementHost(context);
   private final ServiceClient client = host.client;
   private final RemoteMeasurementService remote = new RemoteMeasurementService();
   private final AppMeasurementDynamiteService owner = new AppMeasurementDynamiteService(host);
   private final AtomicReference<Bundle> answer = new AtomicReference<>();
   /**
    * Each send overwrites answer, so only the latest Bundle can be checked.
    */
   private final X_2 receiver = answer::set;

   /**
    * Because the worker runs tasks one at a time in order, this latch counting down means every
    * earlier task has finished.
    */
   private void drainWorker() throws InterruptedException {
      CountDownLatch done = new CountDownLatch(1);
      client.enqueue(done::countDown);
      assertTrue(done.await(10, TimeUnit.SECONDS));
   }

   /** Runs the task on the worker while this thread waits, as callers do. */
   private void runAndWait(AtomicReference reference, Runnable task) throws InterruptedException {
      // Holding the monitor while enqueuing keeps the worker out of its synchronized block until
      // wait() releases it, so the notify cannot come first and be lost.
      synchronized (reference) {
         long start = System.nanoTime();
         client.enqueue(task);
         reference.wait(10_000);
         // wait also returns after its 10 s timeout, so the under-5 s check is what shows a notify
         // woke it.
         assertTrue("waiter woken", System.nanoTime() - start < 5_000_000_000L);
      }
   }

   private void logEvent(String name) {
      new DispatchTask(new EventSender(new EventProcessor(client)), context.getPackageName(), name, new Bundle()).run();
   }

   @Test
   public void bundlesEventOnlyWithPlayServicesAndService() throws Exception {
      EventParcel event = new EventParcel("open", new Bundle(), "app", 5);
      // No Play services package is installed yet, and an empty byte array is expected.
      new DispatchTask(owner, receiver, event, "my.app", 0).run();
      drainWorker();
      assertArrayEquals(new byte[0], answer.get().getByteArray("r"));

      PackageInfo services = new PackageInfo();
      services.packageName = "com.google.android.gms";
      services.setLongVersionCode(12451000);
      shadowOf(context.getPackageManager()).installPackage(services);
      new DispatchTask(owner, receiver, event, "my.app", 0).run();
      drainWorker();
      // Play services present but no service connected: a null array under "r" is expected.
      assertNull("not connected", answer.get().getByteArray("r"));

      client.service = remote;
      new DispatchTask(owner, receiver, event, "my.app", 0).run();
      drainWorker();
      // Compared with the remote's own bytes for the same event, keeping the test independent of
      // their format.
      assertArrayEquals(remote.bundleEvent(event, "my.app"), answer.get().getByteArray("r"));
   }

   @Test
   public void logsEventsAndQueriesThem() throws Exception {
      client.service = remote;
      logEvent("open");
      logEvent("open");
      logEvent("close");
      // The empty name is expected to throw and add no completed call.
      assertThrows(NullPointerException.class, () -> logEvent(""));
      assertEquals(3, client.completedCalls);

      AtomicReference<List<Bundle>> events = new AtomicReference<>();
      // The two "open" events logged above are expected back under origin "auto".
      runAndWait(events, new DispatchTask(new HostWrapper(host), events, "auto", "open", 1));
      assertEquals(2, events.get().size());
      long time = events.get().get(0).getLong("timestamp");
      assertTrue(Math.abs(System.currentTimeMillis() - time) < 60_000);

      // Kind 2 answers on the worker, hence the drain before reading.
      new DispatchTask(owner, receiver, "auto", "close", 2).run();
      drainWorker();
      assertEquals(1, answer.get().getParcelableArrayList("r").size());
   }

   @Test
   public void fetchesTriggerUris() throws Exception {
      AppMetadata app = client.getAppMetadata(false);
      // Seeded so the first run shows that, without a service, the reference is left as it was.
      AtomicReference<Object> uris = new AtomicReference<>("old");
      runAndWait(uris, new DispatchTask(client, uris, app, new Bundle(), 3));
      assertEquals("old", uris.get());

      client.service = remote;
      remote.triggerUris.put(app.appId, List.of("https://example.test/t"));
      runAndWait(uris, new DispatchTask(client, uris, app, new Bundle(), 3));
      assertEquals(List.of("https://example.test/t"), uris.get());
   }

   @Test
   public void hoverClosesOpenSubmenuAndShowsEnabledOne() {
      CascadingPopup popup = new CascadingPopup();
      MenuModel root = new MenuModel(), open = new MenuModel(), next = new MenuModel();
      popup.show(root);
      MenuInfo openInfo = popup.show(open);
      MenuEntry disabled = new MenuEntry(open);
      disabled.enabled = false;

      // next is expected right after root at once, so open's removal cannot wait for the delayed
      // post, and closeImmediately is expected back at false.
      new DispatchTask(new HoverHandler(popup), openInfo, new MenuEntry(next), root, 6).run();
      assertEquals(List.of(root, next), List.of(popup.shown.get(0).menu, popup.shown.get(1).menu));
      assertFalse(popup.closeImmediately);

      // A disabled entry is expected to leave the shown menus unchanged.
      new DispatchTask(new HoverHandler(popup), null, disabled, root, 6).run();
      assertEquals(2, popup.shown.size());
   }

   @Test
   public void sendsHitAndKeepsRefusedOne() throws Exception {
      Collector collector = new Collector();
      Tracker tracker = new Tracker(context, new TrackerConfig(collector.endpoint(), false));
      HashMap<Integer, List<Map<String, Object>>> lists = new HashMap<>();
      lists.put(1, List.of(Map.of("id", "a-1", "shop", "s")));
      lists.put(2, List.of(Map.of("category", "c", "label", "entry")));
      lists.put(4, List.of(Map.of("color", "red", "url", "u")));
      // The hit's own label "param" is expected to beat the extra list's "entry", and of the keys
      // not top-level for type 3 only shop, color and size are expected in data.
      new DispatchTask(tracker, new Hit(3, Map.of("label", "param", "size", 9)), lists, "/home", 7).run();
      Hit custom = new Hit(4, null);
      custom.customType = "purchase";
      // A type 4 hit with null params, whose "tp" is expected to be customType.
      new DispatchTask(tracker, custom, new HashMap<>(), "/cart", 7).run();

      JSONObject body = new JSONObject(collector.received.get(0));
      JSONObject hit = body.getJSONArray("hits").getJSONObject(0);
      assertEquals("event", hit.getString("tp"));
      assertEquals("c", hit.getString("category"));
      assertEquals("param", hit.getString("label"));
      assertEquals("a-1", hit.getJSONObject("action").getString("id"));
      JSONObject data = hit.getJSONObject("data");
      assertEquals(3, data.length());
      assertTrue(data.has("shop") && data.has("color") && data.has("size"));
      assertTrue(body.getJSONObject("dv").has("gaid"));
      assertEquals("/home", body.getJSONObject("pg").getString("path"));
      hit = new JSONObject(collector.received.get(1)).getJSONArray("hits").getJSONObject(0);
      assertEquals("purchase", hit.getString("tp"));

      collector.stop();
      // With the server stopped the POST fails, so the request is expected to stay pending.
      new DispatchTask(tracker, custom, new HashMap<>(), "/cart", 7).run();
      assertEquals(1, tracker.queue.pending.size());
   }

   @Test
   public void deletesDatabaseWithOrWithoutHandle() {
      List<Object> replies = new ArrayList<>();
      File file = new File(context.getFilesDir(), "open.db");
      DatabaseHandle handle = new DatabaseHandle(file.getPath());
      // The cast fixes the method reference's target type; with a handle the test expects it
      // closed and the file gone.
      new DispatchTask(new DatabaseManager(), handle, (channel.ReplyCallback) replies::add, file.getPath(), 8).run();
      assertFalse(handle.database.isOpen());
      assertFalse(file.exists());

      SQLiteDatabase.openOrCreateDatabase(file, null).close();
      new DispatchTask(new DatabaseManager(), null, (channel.ReplyCallback) replies::add, file.getPath(), 8).run();
      assertFalse(file.exists());
      // Arrays.asList because List.of rejects null elements; each run is expected to reply null.
      assertEquals(Arrays.asList(null, null), replies);
   }

   @Test
   public void adapterFollowsItsDelegate() {
      MeasurementAdapter growing = new MeasurementAdapter(0);
      y0_2 list = new y0_2();
      growing.delegate = list;
      // An empty delegate is expected to mean not ready; one added item means ready with count 1.
      assertFalse(growing.isReady());
      list.items.add("a");
      assertTrue(growing.isReady());
      assertEquals(1, growing.getCount());
      assertFalse(growing.isStatic());

      MeasurementAdapter fixed = new MeasurementAdapter(1);
      fixed.delegate = new E0_2("a", "b");
      // The fixed two-item delegate is expected to be static yet not ready.
      assertFalse(fixed.isReady());
      assertTrue(fixed.isStatic());
      assertEquals(2, fixed.getCount());
   }
}
