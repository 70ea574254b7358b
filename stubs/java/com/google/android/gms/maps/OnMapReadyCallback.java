/*
 * Stand-in for the Google Maps type of the same name, which no registry here serves.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
