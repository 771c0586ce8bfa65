// Stand-in for the measurement library's base of its list types.
package com.google.android.gms.internal.measurement;

import java.util.List;

public abstract class l2_2 {
   public final List<Object> items;

   protected l2_2(List<Object> items) {
      this.items = items;
   }
}
