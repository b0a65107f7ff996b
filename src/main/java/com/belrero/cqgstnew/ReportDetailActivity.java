/*
 * Shows one report on the map. The intent's "object" extra is a string map: coor_x and coor_y give
 * the marker position, and eventtype and occplace give the marker title and the custom info window
 * text. If either coordinate parses to zero, the camera goes to a fixed default point and no
 * marker is added. The zoom buttons change initMapZoom, which animTo reuses, and tapping the map
 * hides the last inflated info view.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportDetailActivity extends BaseMapActivity {
	private Button btnLocation;
	private Button btnzdown;
	private Button btnzup;
	/**
	 * Zoom level used by every camera move here. The zoom buttons change it, so later moves keep
	 * the user's choice.
	 */
	int initMapZoom = 12;

	MapView mMapView;
	AMap aMap;
	HashMap<String, String> map;
	List<Marker> markers;
	View popView;
	/**
	 * Raw coordinate strings from the intent map; x and y hold their parsed values.
	 */
	String Coor_x = "", Coor_y = "";
	LatLng poi = null;
	double x, y;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_report);
		mMapView = (MapView) findViewById(R.id.mapView);
		setBaseMapView(mMapView);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnzup = (Button) findViewById(R.id.btnzup);
		setTitle("报料地图");

		aMap = mMapView.getMap();
		markers = new ArrayList<Marker>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			map = (HashMap<String, String>) bundle.get("object");
		}
		Coor_x = map.get("coor_x");
		Coor_y = map.get("coor_y");
		mMapView.onCreate(savedInstanceState);

		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		btnLocation.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);

		// A parse failure is ignored, which leaves x or y at 0.0 and selects the default-position
		// branch below.
		try {
			x = ObjectHelper.Convert2Double(Coor_x);
			y = ObjectHelper.Convert2Double(Coor_y);
		} catch (Exception e) {
		}

		// The default view is a fixed point at zoom 12 with a 30° tilt. No marker is added, so
		// markers stays empty and btnLocation animates back to this point.
		if (x == 0.0 || y == 0.0) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
			poi = new LatLng(26.609654, 106.643010);
			aMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(poi, initMapZoom,
							0.0f, 30.0f)), 1000, null);
		} else {
			// LatLng takes latitude first, so y comes before x.
			poi = new LatLng(y, x);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(poi);
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.title(map.get("eventtype")).snippet(
					map.get("occplace"));
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_map_market_red));
			markers.add(aMap.addMarker(markerOption));
			aMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(poi, initMapZoom,
							0.0f, 30.0f)), 1000, null);
			// Index 0 is the marker just added, so its info window opens without a tap.
			markers.get(0).showInfoWindow();
		}
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				if (popView != null) {
					popView.setVisibility(View.GONE);
				}
			}
		});
	}

	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker arg0) {
			Log.e("infoWindowAdapter", "infoWindowAdapter");
			// A custom view is built only for markers in the list. For any other marker, the view
			// from the previous call is returned, or null if there was none.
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

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			Log.e("onMarkerClick", "onMarkerClick");
			arg0.showInfoWindow();
			// Returning false leaves the map's default marker-click handling in place after the
			// window is shown.
			return false;
		}
	};

	/**
	 * Inflates a new view on each call. Its text comes from the intent map rather than from the
	 * marker, so it always describes the single report.
	 */
	public View showInfoWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pop_mapview_report, null);
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
		tvName.setText(map.get("eventtype"));
		tvContent.setText(map.get("occplace"));
		return v;
	}

	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker arg0) {

		}
	};

	private void animTo(LatLng ll) {
		aMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(ll, initMapZoom, 0.0f,
						30.0f)), 1000, null);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLocation) {
				// poi is set on both branches of onCreate, so this returns to either the marker or
				// the default point.
				if (poi != null)
					animTo(poi);
			} else if (v.getId() == R.id.btnzdown) {
				// The zoom counter stays within the map's zoom range and is shared with animTo, so the
				// location button keeps the zoom chosen here.
				if (initMapZoom > aMap.getMinZoomLevel())
					initMapZoom--;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom),
						1000, null);
			} else if (v.getId() == R.id.btnzup) {
				if (initMapZoom < aMap.getMaxZoomLevel())
					initMapZoom++;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom),
						1000, null);
			}
		}
	};
}
