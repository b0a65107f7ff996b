/*
 * Shows one ETC service point on a map, using a string map passed in the extras under "object". If
 * the "x" and "y" strings both parse to non-zero numbers, a marker is placed there and the camera
 * animates to it; otherwise the camera goes to a fixed fallback point. A location request adds a
 * marker for the user, and that position becomes the start point for navigation. The buttons dial
 * the point's first phone number, launch navigation from the user to the point, and show or hide a
 * menu panel.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ETCMapActivity extends BaseMapActivity{

	MapView mMapView;
	AMap aMap;
	View popView;
	HashMap<String, String> map;
	List<Marker> markers;
	Navi navi;
	
	TextView tvName;
	TextView tvPhone;
	TextView tvAddress;
	TextView tvContent;
	Button btnNavigtor;
	Button btnPhone;
	
	TextView tvWork;
	LinearLayout llWork;
	
	LinearLayout llMenu;
	LinearLayout llContent;
	ImageView imgOPen;
	
	/**
	 * The same zoom level is used whether the camera goes to the marker or to the fallback point.
	 */
	int initMapZoom = 12;
	String Coor_x = "";
	String Coor_y = "";
	/**
	 * x is the longitude and y the latitude, as LatLng(y, x) shows; 0 marks a value that is
	 * missing or failed to parse.
	 */
	double x=0;
	double y=0;
	/**
	 * Stays null until a location fix arrives, and navigation is not possible until then.
	 */
	LatLng myLocation = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_servicepoimap);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvContent = (TextView) findViewById(R.id.tvContent);
		mMapView = (MapView) findViewById(R.id.mapView);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		btnNavigtor = (Button) findViewById(R.id.btnNavigtor);
		imgOPen = (ImageView) findViewById(R.id.imgOPen);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		aMap = mMapView.getMap();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			map=(HashMap<String, String>) bundle.get("object");
		}

		// Forwards the saved state to the map view in onCreate, following the map SDK's lifecycle
		// pattern, before the view is handed to the base class.
		mMapView.onCreate(savedInstanceState);
		setBaseMapView(mMapView);
		markers=new ArrayList<Marker>();
		setTitle("网点详情");
		Coor_x = map.get("x");
		Coor_y = map.get("y");
		navi = new Navi(this);
		// An exception during conversion is swallowed, so a coordinate whose conversion fails
		// keeps 0.
		try {
			x=ObjectHelper.Convert2Double(Coor_x);
			y=ObjectHelper.Convert2Double(Coor_y);
		}catch (Exception e) {}
		// Both coordinates must be non-zero. For example, x "106.5" with y "0" still takes the
		// fallback branch.
		if (x!=0&&y!=0) {
			LatLng poi=new LatLng(y, x);
			MarkerOptions markerOption=new MarkerOptions();
			markerOption.position(poi);
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.title(map.get("name")).snippet(map.get("area"));
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_etc_map_marker));
			Marker mk=aMap.addMarker(markerOption);
			markers.add(mk);
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					poi, initMapZoom, 0, 0)),
					1000, null);
		}else{
			aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
			LatLng poi = new LatLng(29.565970, 106.549607);
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					poi, initMapZoom, 0, 0)),
					1000, null);
		}
		
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() { 
			
			@Override
			public void onMapClick(LatLng latLng) {
				if(popView!=null){
					popView.setVisibility(View.GONE);
				}
			}
		}); 
		
		// The phone and address labels are set only when the values are non-empty; otherwise the
		// layout's default text remains.
		if(!TextUtils.isEmpty(map.get("phone"))){
			tvPhone.setText("电话："+(String)map.get("phone"));
		}
		if(!TextUtils.isEmpty(map.get("address"))){
			tvAddress.setText("地址："+(String)map.get("address"));
		}
		tvContent.setText(map.get("content"));
		tvName.setText(map.get("name"));
		btnNavigtor.setOnClickListener(clickListener);
		btnPhone.setOnClickListener(clickListener);
		imgOPen.setOnClickListener(clickListener);
		// afterLocation, overridden below, adds the user's marker and records the start point used
		// for navigation.
		openLocation(true);
	}

	@Override
	protected void afterLocation(AMapLocation aLocation) {
		super.afterLocation(aLocation);
		// Builds a marker at the fixed position, then calls disableMyLocation so that further
		// fixes do not keep adding markers.
		myLocation = new LatLng(aLocation.getLatitude(), aLocation
				.getLongitude()); 
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(myLocation);
		markerOption.perspective(true);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		Marker marker = aMap.addMarker(markerOption);
		markers.add(marker);
		disableMyLocation();
	}
	

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnPhone) {
				// The phone value can hold several numbers separated by commas; only the first is
				// dialed. For example, "111,222" dials "111".
				String[] phones = map.get("phone").split(",");
				CommonMethod.CallPhone(ETCMapActivity.this, phones[0]);
			} else if (v.getId() == R.id.btnNavigtor) {
				// If there is no location fix or the point has no coordinates, the tap does
				// nothing.
				if (myLocation != null && x != 0 && y != 0) {
					LatLng end = new LatLng(y,x);
					navi.launchNavigator(true, myLocation, end, map.get("name"));
				}
			}else if(v.getId()==R.id.imgOPen){
				if(llMenu.getVisibility()==View.VISIBLE){
					llMenu.setVisibility(View.GONE);
				}else{
					llMenu.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
