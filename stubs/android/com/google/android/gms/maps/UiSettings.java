// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps): the real library
// needs Google Play services, which no build or test machine has. Called members only. The stand-in
// map has no pan/zoom gestures nor toolbar, so the settings are ignored.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
