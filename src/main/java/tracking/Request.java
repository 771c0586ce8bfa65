/*
 * Pairs the endpoint URL with the JSON body RequestQueue POSTs there.
 */
package tracking;

import org.json.JSONObject;

public final class Request {
   public final String endpoint;
   public final JSONObject data;

   public Request(String endpoint, JSONObject data) {
      this.endpoint = endpoint;
      this.data = data;
   }
}
