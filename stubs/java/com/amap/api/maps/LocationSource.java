/*
 * Stand-in for the AMap map SDK's LocationSource (the SDK can't be had here): the map calls
 * activate when its location layer is enabled and deactivate when it is disabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
