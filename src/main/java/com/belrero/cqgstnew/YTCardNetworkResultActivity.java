/*
 * Shows the results of a card outlet search, taken from GlobalData.YTCard_network, either as map
 * markers or as a list. Both views are inflated once and stacked in one FrameLayout, and the two
 * buttons switch between them by visibility. init configures the map and builds the list adapter.
 * Markers are drawn only when goToMap runs; showOverlays clears the previous set each time.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cqgst.adapter.YTCardShopAdapter;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.YTCardShopMDL;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 
 *描述:一通卡网点搜索结果显示页
 */
public class YTCardNetworkResultActivity extends BaseMapActivity{
	FrameLayout main;
	View mapView;
	MapView mMapView;
	AMap aMap;
	Button btnToList;
	GeoPoint point;
	List<YTCardShopMDL> list;
	
	View listView;
	PullToRefreshListView lvPullList;
	TextView tvHeader;
	Button btnTomap;
	
	YTCardShopAdapter adpter;
	
	List<Marker> markers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.frame_content);
		init();
	}
	
	private void init(){
		Bundle bun = getIntent().getExtras();
		// Expects the intent extras to carry "lat" and "lon"; they are converted to a GeoPoint
		// held in point.
		point = ObjectHelper.Convert2GeoPoint(ObjectHelper.Convert2Double(bun.get("lat")), ObjectHelper.Convert2Double(bun.get("lon")));
		
		setTitle("网点查询");
		
		main = (FrameLayout)findViewById(R.id.content_frame);
		mapView = LayoutInflater.from(this).inflate(R.layout.view_ytcardmap, null);
		mMapView = (MapView)mapView.findViewById(R.id.mapView);
		aMap = mMapView.getMap();
		// Starts the map at zoom level 10 before any markers exist.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		btnToList = (Button)mapView.findViewById(R.id.btnToList);
		
		btnToList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToList();
				
			}
		});
		
		initBaseMapView(mMapView, true);
		
		
		listView = LayoutInflater.from(this).inflate(R.layout.activity_businessnetwork, null);
		lvPullList = (PullToRefreshListView)listView.findViewById(R.id.lvPullList);
		tvHeader = (TextView)listView.findViewById(R.id.tvHeader);
		btnTomap = (Button)listView.findViewById(R.id.btnTomap);
		
		btnTomap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToMap();
				
			}
		});
		
		// An empty list stands in when no results are stored, so the header shows 0 and the
		// adapter gets a non-null list.
		if(GlobalData.YTCard_network != null)
			list = GlobalData.YTCard_network;
		else
			list = new ArrayList<YTCardShopMDL>();
		
		tvHeader.setText("搜索结果（"+ list.size() + "条）");
		
		adpter = new YTCardShopAdapter(this, list);
		lvPullList.setAdapter(adpter);
		
		// The list view is added after the map, so it draws on top while both are visible.
		main.addView(mapView);
	    main.addView(listView);
	    
	    markers = new ArrayList<Marker>();
	    
		
	}
	
	private void goToMap() {
		listView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);		
		showOverlays();
	}
	
	private void goToList() {
		listView.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
	}
	
	private void showOverlays() {
		if (list!=null && list.size()>0) {
			// Old markers are removed first, so each return to the map redraws the set instead of
			// stacking duplicates.
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();

			for (YTCardShopMDL shop : list) {
				GeoPoint geoPoint = ObjectHelper.Convert2GeoPoint(shop.getArealat(), shop.getArealon());
				// GeoPoint stores microdegrees; dividing by 1e6 gives degrees, e.g. 29563010
				// becomes 29.56301.
				double lat = geoPoint.getLatitudeE6() / 1000000d;
				double lon = geoPoint.getLongitudeE6() / 1000000d;
				LatLng latLng = new LatLng(lat, lon);
	            MarkerOptions markerOption = new MarkerOptions();
	            markerOption.position(latLng);
	            markerOption.title(shop.getAreaname()).snippet(shop.getAreatype());
	            markerOption.perspective(true);
	            markerOption.draggable(true);
	            markerOption.icon(BitmapDescriptorFactory
	                .fromResource(R.drawable.ic_map_market_red));
	            
	            markers.add(aMap.addMarker(markerOption));
			}
		}
	}
	/**************************************地图*********************************************/
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			
			// Returning null keeps the map's default window frame and fills it from
			// getInfoContents.
			return null;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			View v = MapHelper.showInfoWindow(YTCardNetworkResultActivity.this,mMapView,marker,4);
			return v;
		}
	};
	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker marker) {
				
			// Returning false leaves the click to the map's default handling instead of consuming
			// it.
			return false;
		}
	};
}
