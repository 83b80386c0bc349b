// Stand-in for Google Maps Android API v2's model.Marker (Google Play services), which can't be
// had: only the members the app calls; the icon last set is kept in a public field.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    public BitmapDescriptor icon;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
