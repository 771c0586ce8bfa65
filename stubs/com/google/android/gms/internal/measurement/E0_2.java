// Stand-in for the measurement library's fixed list.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class E0_2 extends l2_2 {
   public E0_2(Object... items) {
      super(List.of(items));
   }

   public int o() {
      return items.size();
   }
}
