/*
 * Callbacks receiving a clicked Marker, or a GeoPoint with the MapView for map clicks.
 */
package com.belrero.cqgst.common;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

public interface iOverlayClickInterface {
	void onOverlayClick(Marker overlay);

	void onMapClick(GeoPoint point, MapView map);

}
