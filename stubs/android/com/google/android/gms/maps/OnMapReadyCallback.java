// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms:play-services-maps): the real
// library needs Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
