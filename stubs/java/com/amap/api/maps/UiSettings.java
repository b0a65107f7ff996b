/*
 * Stand-in for the AMap map SDK's UiSettings (the SDK can't be had here). The stand-in map has no
 * zoom controls to show.
 */
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
