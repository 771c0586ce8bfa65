// Stand-in for the advertising ID service: a random UUID, kept in its own preferences.
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AdIdReader {
   public final String id;

   private AdIdReader(String id) {
      this.id = id;
   }

   public static AdIdReader read(Context context) {
      SharedPreferences prefs = context.getSharedPreferences("ad-id", Context.MODE_PRIVATE);
      String id = prefs.getString("id", null);
      if (id == null) {
         id = UUID.randomUUID().toString();
         prefs.edit().putString("id", id).apply();
      }
      return new AdIdReader(id);
   }
}
