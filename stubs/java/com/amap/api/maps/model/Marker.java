/*
 * Stand-in for the AMap map SDK's Marker (the SDK can't be had here): made by AMap.addMarker,
 * shown as an ImageView of its icon on the MapView.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final ImageView view;
	private final LatLng position;
	private final String title;
	private final String snippet;

	/** The stand-in's own, called by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options, ImageView view) {
		this.map = map;
		this.view = view;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		if (options.icon != null && options.icon.bitmap != null)
			view.setImageBitmap(options.icon.bitmap);
		else if (options.icon != null)
			view.setImageResource(options.icon.resId);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown())
			map.showInfoWindow(null);
	}

	public void remove() {
		map.removeMarker(this);
	}

	public boolean isInfoWindowShown() {
		return map.isInfoWindowShown(this);
	}
}
