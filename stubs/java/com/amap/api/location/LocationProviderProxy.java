/*
 * Stand-in for the AMap location SDK's LocationProviderProxy (the SDK can't be had here).
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
