// Stand-in for Google Maps' PolylineOptions (com.google.android.gms:play-services-maps): the real
// library needs Google Play services, which no build or test machine has. Called members only.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What GoogleMap.addPolyline draws: points, colour (ARGB, default black) and width in pixels (default 10). */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = Color.BLACK;
    float width = 10f;

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
