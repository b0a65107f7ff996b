/*
 * Shows one place on an AMap map from the "object" extra, a map of name, address, latitude and
 * longitude. The parsed coordinates x (longitude) and y (latitude) decide between placing a red
 * marker with the camera animated to it, or sending the camera to a fixed default point. Marker
 * taps build the popup through infoWindowAdapter and showInfoWindow. The popup's route button uses
 * myLocation, set by the first location fix, to launch Navi. The MapView must receive the
 * activity's lifecycle calls, which the overrides at the end forward.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowMapActivity extends BaseActivity {
	MapView mMapView;
	AMap aMap;
	View popView;
	Navi navi;
	/**
	 * Zoom level used both for the place and for the default view.
	 */
	int initMapZoom = 14;
	String Coor_x = "";
	String Coor_y = "";
	double x = 0, y = 0;
	HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map);
		mMapView = (MapView) findViewById(R.id.mapView);
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// The extra is used below without a null check, so callers must pass "object" with
			// these four keys.
			map=(HashMap<String, String>) bundle.get("object");
		}
		// Created before the adapter and listeners are registered, because getInfoWindow reads
		// this list.
		markers = new ArrayList<Marker>();
		this.setTitle(map.get("name"));
		Coor_x = map.get("longitude");
		Coor_y = map.get("latitude");
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		navi = new Navi(this);
		// A value that fails to parse leaves x or y at 0, and 0 is then treated as missing.
		try {
			x = ObjectHelper.Convert2Double(Coor_x);
			y = ObjectHelper.Convert2Double(Coor_y);
		} catch (Exception e) {
		}
		
		// Both values must be non-zero; a coordinate of exactly 0 also falls back to the default
		// view.
		if (x != 0 && y != 0) {
			LatLng poi = new LatLng(y, x);

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(poi);
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.title(map.get("name")).snippet(map.get("name"));
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_map_market_red));
			markers.add(aMap.addMarker(markerOption));

			// Animates over 1000 ms to zoom 14 with no tilt or bearing, then opens the popup for
			// the first marker, which is the place itself.
			aMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(poi, initMapZoom, 0,
							0)), 1000, null);
			markers.get(0).showInfoWindow();
		} else {
			// No usable coordinates: center on the default city location
			aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
			LatLng poi = new LatLng(29.56597, 106.549607);
			aMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(poi, initMapZoom, 0,
							0)), 1000, null);
		}
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				if (popView != null) {
					popView.setVisibility(View.GONE);
				}
			}
		});
		openLocation(true);
	}

	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker arg0) {
			Log.e("infoWindowAdapter", "infoWindowAdapter");
			// Every marker this screen adds is in markers, including the own-location one, so each
			// of them shows the place's popup. popView keeps the last popup built, for the
			// map-click and route handlers.
			if (markers.contains(arg0)) {
				popView = showInfoWindow();
			}
			return popView;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};

	List<Marker> markers;

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker arg0) {
			Log.e("onMarkerClick", "onMarkerClick");
			arg0.showInfoWindow();
			// Returns false, so the click is not reported as consumed.
			return false;
		}
	};

	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker arg0) {
		}
	};

	/**
	 * Builds the popup from map. The phone icon is always hidden, the route icon is hidden when
	 * coordinates are missing, and the address is set only when non-empty.
	 */
	public View showInfoWindow() {
		View v = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.pop_mapview_etc, null);
		
		ImageView ivPhone = (ImageView)v.findViewById(R.id.ivPhone);
		ImageView ivRoute= (ImageView)v.findViewById(R.id.ivRoute);
		TextView tvName=(TextView) v.findViewById(R.id.tvName);
		TextView tvAddress=(TextView) v.findViewById(R.id.tvAddress);
		tvName.setText(map.get("name"));
		if(x==0||y==0){
			ivRoute.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(map.get("address"))){
			tvAddress.setText(map.get("address"));
		}
		ivPhone.setVisibility(View.GONE);
		ivRoute.setOnClickListener(clickListener);
		return v;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivRoute) {
				popView.setVisibility(View.GONE);
				// Navigation needs the own location from afterLocation; before the first fix the
				// tap only hides the popup.
				if (myLocation != null) {
					LatLng end = new LatLng(y, x);
					navi.launchNavigator(true, myLocation, end, map.get("name"));
				}
			}
		}
	};

	LatLng myLocation = null;

	@Override
	protected void afterLocation(AMapLocation aLocation) {
		super.afterLocation(aLocation);
		// Only the first fix is stored and marked, and disableMyLocation is called at that point;
		// later calls leave myLocation unchanged.
		if (myLocation == null) {
			myLocation = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(myLocation);
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.location_marker));
			markers.add(aMap.addMarker(markerOption));
			disableMyLocation();
		}
	}

	/**
	 * These overrides forward each lifecycle step to mMapView, which AMap's MapView relies on to
	 * manage its rendering and resources.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
