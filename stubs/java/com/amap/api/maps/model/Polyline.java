/*
 * Stand-in for the AMap map SDK's Polyline (the SDK can't be had here): made by
 * AMap.addPolyline and drawn by the MapView.
 */
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private final View mapView;
	private final int color;
	private final float width;
	private List<LatLng> points;
	private boolean visible = true;

	/** The stand-in's own, called by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options, View mapView) {
		this.map = map;
		this.mapView = mapView;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		mapView.postInvalidate();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		mapView.postInvalidate();
	}

	public void remove() {
		map.removePolyline(this);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
