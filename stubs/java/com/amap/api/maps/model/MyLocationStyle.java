/*
 * Stand-in for the AMap map SDK's MyLocationStyle (the SDK can't be had here). The stand-in map
 * draws the location as a plain dot, so the style has no effect.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
