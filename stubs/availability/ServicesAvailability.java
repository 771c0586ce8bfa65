// Stand-in for Play services' availability check: reads the installed package's version.
package availability;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ServicesAvailability {
   public static final ServicesAvailability instance = new ServicesAvailability();

   /** 0 when Play services are installed at minVersion or newer, 2 when older, 1 when missing. */
   public int check(Context context, int minVersion) {
      // A disabled package still gives 0 here; Play services' own check returns 3.
      try {
         long version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
         return version >= minVersion ? 0 : 2;
      } catch (PackageManager.NameNotFoundException e) {
         return 1;
      }
   }
}
