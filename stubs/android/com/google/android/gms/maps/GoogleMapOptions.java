// Stand-in for Google Maps' GoogleMapOptions (com.google.android.gms:play-services-maps): the real
// library needs Google Play services, which no build or test machine has. Only what MapView's
// constructor takes; the stand-in map has no option to set.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    public GoogleMapOptions() {
    }
}
