/*
 * Holds a MeasurementHost; sendBytes delivers on the calling thread, and null bytes still yield a
 * Bundle whose key holds null.
 */
package util;

import android.os.Bundle;

import app.dispatch.MeasurementHost;

import com.google.android.gms.internal.measurement.X_2;

public final class MeasurementUtils {
   public final MeasurementHost host;

   public MeasurementUtils(MeasurementHost host) {
      this.host = host;
   }

   /** Sends the bytes to the receiver in a Bundle, under "r". */
   public void sendBytes(X_2 receiver, byte[] bytes) {
      Bundle answer = new Bundle();
      answer.putByteArray("r", bytes);
      receiver.send(answer);
   }
}
