// Stand-in for Google Maps' MapsInitializer (com.google.android.gms:play-services-maps): the real
// library needs Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in has nothing to load; returns ConnectionResult.SUCCESS (0) as the real one does when ready. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
