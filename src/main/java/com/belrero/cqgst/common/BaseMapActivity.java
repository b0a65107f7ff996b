/*
 * Extends the base screen with a map view. It forwards the activity's lifecycle events to
 * whichever MapView was registered and acts as the map's location source. initBaseMapView styles
 * the my-location layer with a custom marker and registers this activity as the source. activate
 * keeps the map's listener and starts updates through enableMyLocation, and deactivate stops them.
 * Each fix that reaches afterLocation updates the application coordinates and moves the location
 * dot while location is enabled.
 */
package com.belrero.cqgst.common;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.belrero.cqgstnew.BaseHighwayActivity;
import com.belrero.cqgstnew.R;

public class BaseMapActivity extends BaseHighwayActivity implements LocationSource {
	private MapView baseMapView;

	protected boolean isMoveToLocationOverlay = true;
	private AMap aMap;
	private MyLocationStyle baseLocationOverlay;
	private OnLocationChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each forwarder checks for null because the map view is known only after initBaseMapView
		// or setBaseMapView.
		if (baseMapView != null)
			baseMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (baseMapView != null)
			baseMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (baseMapView != null)
			baseMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (baseMapView != null)
			baseMapView.onResume();
		super.onResume();

	}

	public void setIsMove(boolean isMoveTo) {
		isMoveToLocationOverlay = isMoveTo;
	}

	/** Forwards the map view's lifecycle calls, without the location layer initBaseMapView adds. */
	protected void setBaseMapView(MapView mapView) {
		baseMapView = mapView;
	}

	public void initBaseMapView(MapView mapView, boolean isOpenLocation) {
		// The map object is fetched only on the first call.
		if (aMap == null)
			aMap = mapView.getMap();
		baseMapView = mapView;
		baseLocationOverlay = new MyLocationStyle();
		baseLocationOverlay.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		baseLocationOverlay.strokeColor(Color.BLACK);
		baseLocationOverlay.strokeWidth(0.1f);
		aMap.setMyLocationStyle(baseLocationOverlay);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
		aMap.setMyLocationEnabled(isOpenLocation);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

	}

	@Override
	protected void afterLocation(AMapLocation aLocation) {
		// Unlike the base class, which keeps only the first fix, this updates the coordinates on
		// every fix while enableLocation holds. The super call still records the first fix.
		if (enableLocation) {
			getCurrApplication().setLatitude(aLocation.getLatitude());
			getCurrApplication().setLongitude(aLocation.getLongitude());
			if (mListener != null && aLocation != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点

			}
		}
		super.afterLocation(aLocation);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is stored before updates start, so it is already in place for the first
		// fix.
		mListener = listener;

		enableMyLocation();

	}

	@Override
	public void deactivate() {
		disableMyLocation();
	}
}
