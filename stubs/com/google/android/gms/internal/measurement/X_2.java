// Stand-in for the measurement library's result receiver; the caller hands it in.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface X_2 {
   void send(Bundle result);
}
