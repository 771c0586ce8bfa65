// Stand-in for the measurement library's growing list: ready once it holds an item.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public final class y0_2 extends l2_2 {
   public y0_2() {
      super(new ArrayList<>());
   }

   public boolean A() {
      return !items.isEmpty();
   }

   public int s() {
      return items.size();
   }
}
