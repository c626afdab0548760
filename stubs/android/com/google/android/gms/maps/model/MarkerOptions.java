// Stand-in for Google Maps' MarkerOptions (com.google.android.gms:play-services-maps): the real library
// needs Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker draws: position, icon (default pin when null) and info-window title. */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
