// Stand-in for Play services' measurement service entry point: it only holds the host.
package com.google.android.gms.measurement.internal;

import app.dispatch.MeasurementHost;

public final class AppMeasurementDynamiteService {
   public final MeasurementHost e;

   public AppMeasurementDynamiteService(MeasurementHost host) {
      this.e = host;
   }
}
