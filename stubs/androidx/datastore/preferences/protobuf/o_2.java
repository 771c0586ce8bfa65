// Stand-in for the library helper that hands out a host's service client.
package androidx.datastore.preferences.protobuf;

import app.dispatch.MeasurementHost;
import app.dispatch.ServiceClient;

public final class o_2 {
   public static ServiceClient t(MeasurementHost host) {
      return host.client;
   }
}
