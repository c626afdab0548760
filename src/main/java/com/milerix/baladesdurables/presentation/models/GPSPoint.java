package com.milerix.baladesdurables.presentation.models;

import java.io.Serializable;

/**
 * One point of a walk's path. Serializable because it travels inside a Walk in bundles.
 */
public class GPSPoint implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
