/*
 * Location with a null provider; the cast selects the String constructor over the Location one.
 */
package com.torberio.remotecontrol.ui;

import android.location.Location;

public class LocationContext extends Location {

	protected LocationContext() {
		super((String) null);
	}
	
}
