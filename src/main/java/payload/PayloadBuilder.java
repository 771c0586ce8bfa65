/*
 * Builds payload pieces as JSONObjects (system, device and page info) and decides which hit keys
 * belong at a hit's top level. Extra entry lists sit per kind in a public map that entries reads,
 * refusing kinds above the constructor's count.
 */
package payload;

import android.content.Context;
import android.os.Build;

import config.TrackerConfig;
import tracking.Hit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the parts of a tracking payload. */
public final class PayloadBuilder {
   private final int kinds;
   public final TrackerConfig config;
   /** Entry lists by kind: 1 action, 2 extra, 3 items, 4 dl. */
   public Map<Integer, List<Map<String, Object>>> extras = new HashMap<>();

   public PayloadBuilder(Context context, int kinds, TrackerConfig config) {
      this.kinds = kinds;
      this.config = config;
   }

   /** The entry list of the kind, or null when absent or past the kinds this builder takes. */
   public List<Map<String, Object>> entries(int kind) {
      // E.g. with kinds 2, entries(3) is null even if extras holds a list for 3.
      return kind > kinds ? null : extras.get(kind);
   }

   /** Whether the key sits at the hit's top level for the type, rather than in its data. */
   public static boolean isTopLevel(int type, String key) {
      // E.g. type 3 with "label" gives true but with "size" false, which is why the test expects
      // size in data.
      switch (type) {
         case 3:
            return List.of("category", "action", "label", "value").contains(key);
         case 4:
            return List.of("id", "name").contains(key);
         case 6:
            return List.of("url", "title", "referrer").contains(key);
         case 7:
            return "screen".equals(key);
         default:
            return false;
      }
   }

   public static JSONObject systemInfo(TrackerConfig config, Hit hit) throws JSONException {
      return new JSONObject().put("os", "android").put("sdk", Build.VERSION.SDK_INT).put("debug", config.debug);
   }

   public JSONObject deviceInfo(Hit hit, String gaid, String asaid, String cduid) throws JSONException {
      // org.json's put drops the key for a null value, so a missing id leaves that key out.
      return new JSONObject().put("gaid", gaid).put("asaid", asaid).put("cduid", cduid).put("model", Build.MODEL);
   }

   public JSONObject pageInfo(String path) throws JSONException {
      return new JSONObject().put("path", path);
   }
}
