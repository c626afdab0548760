// Stand-in for Google Maps' LatLng (com.google.android.gms:play-services-maps): the real library needs
// Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps.model;

/** An immutable point in degrees; latitude clamped to [-90, 90], longitude wrapped to [-180, 180). */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = (-180.0 <= longitude && longitude < 180.0) ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
