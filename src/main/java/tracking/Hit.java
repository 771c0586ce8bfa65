/*
 * A tracking hit: a numeric type as grouped by HitTypes, a parameter map that may be null, and an
 * optional custom type.
 */
package tracking;

import java.util.Map;

public final class Hit {
   public final int type;
   public final Map<String, Object> params;
   /** Sent as the hit's "tp" for type 4. */
   public String customType;

   public Hit(int type, Map<String, Object> params) {
      this.type = type;
      this.params = params;
   }
}
