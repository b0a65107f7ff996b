/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK can't be had here): a fix as an
 * android.location.Location, with the district the app names the start of a navigation by.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String district;

	public AMapLocation(Location location) {
		super(location);
	}

	AMapLocation(Location location, String district) {
		super(location);
		this.district = district;
	}

	public String getDistrict() {
		return district;
	}
}
