/*
 * Declares a one-method callback that receives a GeoPoint through onBtnClick.
 */
package com.belrero.gst.map.amap;

import com.amap.api.location.core.GeoPoint;

public interface ITollOverlayBtnClick {
	public void onBtnClick(GeoPoint mPoint);
}
