// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps): the real library needs
// Google Play services, which no build or test machine has. Called members only. The stand-in
// GoogleMap shows each marker as an ImageView (tagged with the marker id) inside the MapView.
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import java.util.function.Consumer;

/** A marker on a GoogleMap; made by GoogleMap.addMarker, with an id unique in the process ("m0", "m1"...). */
public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final ImageView view;
    private final Consumer<Marker> infoWindowShower;

    public Marker(String id, MarkerOptions options, ImageView view, Consumer<Marker> infoWindowShower) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.view = view;
        this.infoWindowShower = infoWindowShower;
        view.setTag(id);
        setIcon(options.icon);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Null gives the default pin (a red dot here). */
    public void setIcon(BitmapDescriptor iconDescriptor) {
        if (iconDescriptor != null) {
            view.setImageBitmap(iconDescriptor.bitmap);
        } else {
            GradientDrawable pin = new GradientDrawable();
            pin.setShape(GradientDrawable.OVAL);
            pin.setColor(Color.RED);
            int size = Math.round(20 * view.getResources().getDisplayMetrics().density);
            pin.setSize(size, size);
            view.setImageDrawable(pin);
        }
        view.requestLayout();
    }

    /** Shows the title above the marker (nothing without a title), hiding any other info window. */
    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }
}
