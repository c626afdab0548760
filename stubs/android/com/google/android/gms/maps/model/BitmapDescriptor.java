// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps): the real
// library needs Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image; made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
