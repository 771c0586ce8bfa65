/*
 * FIFO of tracking requests sent one by one with HttpURLConnection on the calling thread, each
 * body the request JSON's string in UTF-8. Stopping at the first failure keeps order, so that
 * request is tried first on the next flush.
 */
package sender;

import android.util.Log;

import tracking.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

public final class RequestQueue {
   public final LinkedList<Request> pending = new LinkedList<>();

   /** POSTs the requests from the head; the first that fails stays, with the rest. */
   public void flush() {
      while (!pending.isEmpty()) {
         // Peeked, not polled, so a failure leaves it at the head.
         Request request = pending.peek();
         try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
               out.write(request.data.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Integer division: 204 gives 2 and passes, while 301 gives 3 and 500 gives 5, both
            // thrown into the catch below like network errors.
            if (code / 100 != 2) {
               throw new IOException("HTTP " + code);
            }
         } catch (IOException ex) {
            Log.e("OSB:Api", "flush - " + ex.getMessage());
            return;
         }
         pending.remove();
      }
   }
}
