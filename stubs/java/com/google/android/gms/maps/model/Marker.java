/*
 * Stand-in for the Google Maps type of the same name, which no registry here serves:
 * a marker at a position.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
