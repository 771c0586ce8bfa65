/*
 * Only holds a MeasurementHost; it adds no behaviour of its own.
 */
package app.dispatch;

public final class HostWrapper {
   public final MeasurementHost host;

   public HostWrapper(MeasurementHost host) {
      this.host = host;
   }
}
