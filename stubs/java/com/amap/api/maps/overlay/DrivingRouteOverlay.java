/*
 * Stand-in for the AMap SDK's DrivingRouteOverlay (the SDK can't be had here): draws a drive path
 * on the map as one line from its start through its steps to its end.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		points.add(new LatLng(start.getLatitude(), start.getLongitude()));
		for (DriveStep step : path.getSteps())
			for (LatLonPoint point : step.getPolyline())
				points.add(new LatLng(point.getLatitude(), point.getLongitude()));
		points.add(new LatLng(end.getLatitude(), end.getLongitude()));
	}

	public void addToMap() {
		polyline = map.addPolyline(new PolylineOptions().addAll(points).color(0xff3b8cff).width(12));
	}

	/**
	 * Hides the line and drops it here but never removes it from the map, whereas the SDK's
	 * overlay removes its lines and markers.
	 */
	public void removeFromMap() {
		if (polyline != null)
			polyline.setVisible(false);
		polyline = null;
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng point : points)
			bounds.include(point);
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}
}
