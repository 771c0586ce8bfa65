/*
 * Demonstration run under Robolectric that posts four DispatchTask jobs to the main looper, idles
 * it so they run, and prints what came back: the logged event count, the bundled bytes as UTF-8
 * text, the collector's received bodies and whether the database file was deleted. Play services
 * and a connected remote service are set up first so the measurement jobs take their working path.
 */
package app.dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import collector.Collector;
import config.TrackerConfig;
import database.DatabaseHandle;
import database.DatabaseManager;
import remote.RemoteMeasurementService;
import tracking.Hit;
import tracking.Tracker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs a few jobs as the app posts them, and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class Example {
   @Test
   public void run() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      // Posted jobs run on this looper, and the idle() calls below are what make them run.
      Handler main = new Handler(Looper.getMainLooper());
      PackageInfo services = new PackageInfo();
      services.packageName = "com.google.android.gms";
      services.setLongVersionCode(12451000);
      shadowOf(context.getPackageManager()).installPackage(services);
      MeasurementHost host = new MeasurementHost(context);
      RemoteMeasurementService remote = new RemoteMeasurementService();
      host.client.service = remote;

      Bundle params = new Bundle();
      params.putString("screen", "home");
      // Posted first, so it runs before the bundling job when the looper idles.
      main.post(new DispatchTask(new EventSender(new EventProcessor(host.client)), context.getPackageName(), "open", params));
      LinkedBlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
      X_2 receiver = answers::add;
      EventParcel event = new EventParcel("open", params, "auto", System.currentTimeMillis());
      main.post(new DispatchTask(new AppMeasurementDynamiteService(host), receiver, event, context.getPackageName(), 0));
      shadowOf(Looper.getMainLooper()).idle();
      // Asks the remote directly, expecting the posted log job to have stored the event under
      // origin "auto".
      System.out.println("logged: " + remote.getEvents("auto", "open", host.client.getAppMetadata(false)).size());
      // take() blocks until the bundling job answers, which can happen on the client's worker
      // after idle() returns.
      System.out.println("bundled: " + new String(answers.take().getByteArray("r"), StandardCharsets.UTF_8));

      Collector collector = new Collector();
      Tracker tracker = new Tracker(context, new TrackerConfig(collector.endpoint(), false));
      main.post(new DispatchTask(tracker, new Hit(6, Map.of("title", "Home")), new HashMap<>(), "/home", 7));
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("tracker received: " + collector.received);
      collector.stop();

      File file = new File(context.getFilesDir(), "notes.db");
      DatabaseHandle handle = new DatabaseHandle(file.getPath());
      // The reply is printed from inside the job, so file.exists() shows the state right after
      // deletion.
      main.post(new DispatchTask(new DatabaseManager(), handle, (channel.ReplyCallback) reply ->
            System.out.println("database deleted: " + !file.exists() + ", reply " + reply), file.getPath(), 8));
      shadowOf(Looper.getMainLooper()).idle();
   }
}
