/*
 * Stand-in for the AMap map SDK's CameraUpdate (the SDK can't be had here): one change of the
 * camera, made by CameraUpdateFactory and applied by AMap.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this change, on a map of width x height pixels; zoom stays within 3-20. */
	CameraPosition apply(CameraPosition camera, int width, int height) {
		LatLng newTarget = target != null ? target : camera.target;
		float newZoom = Float.isNaN(zoom) ? camera.zoom : zoom;
		if (position != null) {
			newTarget = position.target;
			newZoom = position.zoom;
		}
		if (bounds != null) {
			newTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			double dx = AMap.worldX(bounds.northeast.longitude) - AMap.worldX(bounds.southwest.longitude);
			double dy = AMap.worldY(bounds.southwest.latitude) - AMap.worldY(bounds.northeast.latitude);
			if (width > 2 * padding && height > 2 * padding && (dx > 0 || dy > 0))
				newZoom = (float) (Math.log(Math.min((width - 2 * padding) / dx, (height - 2 * padding) / dy)) / Math.log(2));
		}
		return new CameraPosition(newTarget, Math.max(3, Math.min(20, newZoom)),
				position != null ? position.tilt : camera.tilt, position != null ? position.bearing : camera.bearing);
	}
}
