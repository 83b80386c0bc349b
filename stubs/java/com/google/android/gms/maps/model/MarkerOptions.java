// Stand-in for Google Maps Android API v2's model.MarkerOptions (Google Play services), which
// can't be had: only the members the app and the stand-in GoogleMap call.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
