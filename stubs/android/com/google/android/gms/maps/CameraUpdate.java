// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): the real library
// needs Google Play services, which no build or test machine has. Made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: a target with a zoom (NaN keeps the current one). */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
