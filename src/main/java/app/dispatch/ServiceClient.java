/*
 * State shared by the dispatch classes: the remote service slot, a completed-call counter, a
 * logger, MeasurementUtils and one worker thread. enqueue runs tasks one at a time in submission
 * order, so enqueueing a marker task is a way to wait for every earlier one. The counter and the
 * metadata cache are updated under this object's monitor.
 */
package app.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.MeasurementUtils;

public final class ServiceClient {
   public final MeasurementHost host;
   /** The remote service, null until the caller connects one. */
   public MeasurementService service;
   /** How many remote calls completed. */
   public int completedCalls;
   private final MeasurementUtils utils;
   private final MeasurementLog logger = new MeasurementLog();
   private final ExecutorService worker = Executors.newSingleThreadExecutor();
   private AppMetadata appMetadata;

   public ServiceClient(MeasurementHost host) {
      this.host = host;
      this.utils = new MeasurementUtils(host);
   }

   public MeasurementUtils utils() {
      return utils;
   }

   public MeasurementLog logger() {
      return logger;
   }

   /** Runs the task on this client's worker thread, after every task enqueued before it. */
   public void enqueue(Runnable task) {
      worker.execute(task);
   }

   /** The metadata of the host's package, made again only when refresh is true. */
   public synchronized AppMetadata getAppMetadata(boolean refresh) {
      if (appMetadata == null || refresh) {
         appMetadata = new AppMetadata(host.context.getPackageName());
      }
      return appMetadata;
   }

   public synchronized void onCallCompleted() {
      completedCalls++;
   }
}
