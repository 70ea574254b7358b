/*
 * Callback given the position of a clicked map item, as MapFragment reports for info windows.
 */
package com.torberio.remotecontrol.ui;

import com.google.android.gms.maps.model.LatLng;

public interface MapClickListener {

	void onMapClick(final LatLng position);
	
}
