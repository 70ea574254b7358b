/*
 * Stand-in for the Google Maps type of the same name, which no registry here serves.
 * Holds only the members that this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
