/*
 * Base class for the map overlay classes here, with two click handlers. Both bodies are empty, so
 * any subclass that doesn't override them ignores clicks.
 */
package com.belrero.gst.map.amap;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belrero.cqgst.common.iOverlayClickInterface;

public class ListOverlay implements iOverlayClickInterface{
	
	/**
	 * 点击事件回调接口
	 */
	public void onOverlayClick(Marker item){
		
	}
	
	public void onMapClick(GeoPoint point,MapView mapView){
		
	}
}
