// Stand-in for Google Maps Android API v2's model.BitmapDescriptor (Google Play services), which
// can't be had: it only holds the hue of a default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
