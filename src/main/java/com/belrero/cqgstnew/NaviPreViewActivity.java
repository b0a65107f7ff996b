/*
 * Previews one place on a map with a marker, lets the user toggle it as a favourite, and launches
 * navigation to it. The place arrives as a string map under the "item" extra: "coor_x"/"coor_y"
 * place the marker and mark the destination, while "loc_x"/"loc_y" give the navigation start.
 * Favourites and navigation history are rows in the same local store reached through NaviPoiDAL,
 * told apart by a flag of "1" or "0". Favourite lookups try the id first and then the name. Marker
 * taps toggle a custom info window that shows only the place name.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.model.NaviPoiMDL;
import com.belrero.cqgst.sqlservice.NaviPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;

/**
 * 商家预览页面
 * 
 */
public class NaviPreViewActivity extends BaseMapActivity {

	MapView mapView;
	Button btnFav, btnNavi;
	TextView tvName, tvDistance, tvAddress;

	AMap aMap;

	HashMap<String, String> map;
	Marker marker;

	Drawable draw1, draw2;
	Navi navi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_navi_preview);
		setTitle("预览");
		// getExtras() is used without a null check, so the screen must be started with extras; a
		// missing "item" is handled by the null check further down.
		map = (HashMap<String, String>) getIntent().getExtras().get("item");

		mapView = (MapView) findViewById(R.id.mapView);
		aMap = mapView.getMap();
		// MapView needs the activity's saved state forwarded to its own onCreate before it can
		// render.
		mapView.onCreate(savedInstanceState);
		tvName = (TextView) findViewById(R.id.tvName);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		btnFav = (Button) findViewById(R.id.btnFav);
		btnNavi = (Button) findViewById(R.id.btnNavi);
		
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		
		initBaseMapView(mapView, false);//初始化地图
		
		draw1 = getResources().getDrawable(R.drawable.btn_navipre_fav);
		// setCompoundDrawables draws nothing without bounds, so each icon is sized to its minimum
		// width and height here.
		draw1.setBounds(0, 0, draw1.getMinimumWidth(), draw1.getMinimumHeight());

		draw2 = getResources().getDrawable(R.drawable.btn_navipre_fav_f2);
		draw2.setBounds(0, 0, draw2.getMinimumWidth(), draw2.getMinimumHeight());

		if (map != null) {
			tvName.setText(map.get("name"));
			// String.valueOf turns a missing distance into the text "null", giving "nullkm".
			tvDistance.setText(new StringBuilder(String.valueOf(map.get("distance")))
					.append("km").toString());

			String address = map.get("address");
			if (TextUtils.isEmpty(address))
				tvAddress.setVisibility(View.GONE);
			else
				tvAddress.setText(address);

			// 判断是否收藏
			NaviPoiDAL dal = new NaviPoiDAL(NaviPreViewActivity.this);
			// Checking by id and then by name marks the button as favourited even when the stored
			// row has a different id but the same name.
			NaviPoiMDL dbitem = dal.Select(map.get("id"), "1");

			if (dbitem != null) {
				btnFav.setCompoundDrawables(draw2, null, null, null);
				btnFav.setText("已收藏");
			} else {
				dbitem = dal.SelectByName(map.get("name"), "1");
				if (dbitem != null) {
					btnFav.setCompoundDrawables(draw2, null, null, null);
					btnFav.setText("已收藏");
				} else {
					btnFav.setCompoundDrawables(draw1, null, null, null);
					btnFav.setText("收藏");
				}
			}

			// coor_y is read as latitude and coor_x as longitude.
			double lat = ObjectHelper.Convert2Double(map.get("coor_y"));
			double lon = ObjectHelper.Convert2Double(map.get("coor_x"));
			LatLng latlng = new LatLng(lat, lon);

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latlng);
			markerOption.title(map.get("name")).snippet(
					"距离我直线距离:" + map.get("distance"));
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_map_market_red));
			marker = aMap.addMarker(markerOption);

			// Centres the map on the place without changing the zoom level.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		}

		navi = new Navi(NaviPreViewActivity.this);

		btnFav.setOnClickListener(clickListener);
		btnNavi.setOnClickListener(clickListener);
	}

	/**
	 * Toggles the favourite. If no flag-"1" row is found by id or by name, a new row is inserted
	 * with flag "1". Otherwise deletion is tried by id when the id is non-empty, and by name if
	 * that is skipped or fails; the button only switches back when one of them succeeds.
	 */
	private void setFav(String poiid) {
		// 判断是否收藏
		NaviPoiDAL dal = new NaviPoiDAL(NaviPreViewActivity.this);
		NaviPoiMDL dbitem = dal.Select(poiid, "1");

		if (dbitem == null) {
			dbitem = dal.SelectByName(map.get("name"), "1");
		}

		if (dbitem == null) {
			NaviPoiMDL model = new NaviPoiMDL();
			model.setId(map.get("id"));
			model.setName(map.get("name"));
			model.setAddress(map.get("address"));
			model.setCoor_x(map.get("coor_x"));
			model.setCoor_y(map.get("coor_y"));
			model.setFav("1");
			if (dal.Insert(model)) {
				DialogHelper.showTost(NaviPreViewActivity.this, "收藏成功");
				btnFav.setCompoundDrawables(draw2, null, null, null);
				btnFav.setText("已收藏");
			} else {
				DialogHelper.showTost(NaviPreViewActivity.this, "收藏失败");
			}
		} else {
			if (!TextUtils.isEmpty(poiid) && dal.deleteById(poiid)) {
				showShortToast("取消收藏成功");
				btnFav.setCompoundDrawables(draw1, null, null, null);
				btnFav.setText("收藏");
			} else if (dal.deleteByName(map.get("name"))) {
				showShortToast("取消收藏成功");
				btnFav.setCompoundDrawables(draw1, null, null, null);
				btnFav.setText("收藏");
			} else
				showShortToast("取消收藏失败");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnFav) {
				String poiid = map.get("id");
				setFav(poiid);
			} else if (v.getId() == R.id.btnNavi) {
				// The navigation start comes from loc_x/loc_y and the destination from
				// coor_x/coor_y, in the same latitude-from-y order as the marker.
				double lat = ObjectHelper.Convert2Double(map.get("loc_y"));
				double lon = ObjectHelper.Convert2Double(map.get("loc_x"));
				LatLng start = new LatLng(lat, lon);

				double lat1 = ObjectHelper.Convert2Double(map.get("coor_y"));
				double lon1 = ObjectHelper.Convert2Double(map.get("coor_x"));
				LatLng end = new LatLng(lat1, lon1);

				navi.launchNavigator(true, start, end, map.get("name"));
				// Recorded after navigation launches; unlike favourites, the existing-history
				// lookup uses only the id, so a missing history row is added with flag "0".
				setHistory(map.get("id"));
			}
		}
	};

	private void setHistory(String poiid) {
		// 判断是否已有导航历史记录
		NaviPoiDAL dal = new NaviPoiDAL(NaviPreViewActivity.this);
		NaviPoiMDL dbitem = dal.Select(poiid, "0");
		if (dbitem == null) {
			NaviPoiMDL model = new NaviPoiMDL();
			model.setId(map.get("id"));
			model.setName(map.get("name"));
			model.setAddress(map.get("address"));
			model.setCoor_x(map.get("coor_x"));
			model.setCoor_y(map.get("coor_y"));
			model.setFav("0");
			dal.Insert(model);
		}
	}

	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
		}
	};

	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			// Because this returns a full custom view, the map uses it for the whole window and
			// does not ask getInfoContents.
			popView = showInfoWindow();
			return popView;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.e("onMarkerClick", "onMarkerClick");
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			} else {
				marker.showInfoWindow();
			}
			// Returning false leaves the map's default marker-click handling in effect after this
			// toggle.
			return false;
		}
	};

	/**
	 * Holds the info window built most recently; a fresh one is inflated each time the map asks
	 * for it.
	 */
	View popView = null;

	public View showInfoWindow() {
		View v = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_mapview_etc, null);
		ImageView imgPhone = (ImageView) v.findViewById(R.id.ivPhone);
		ImageView ivRoute = (ImageView) v.findViewById(R.id.ivRoute);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvName);
		tvTitle.setText(map.get("name"));
		// The shared popup layout also has phone and route icons; both are hidden so only the name
		// shows.
		imgPhone.setVisibility(View.GONE);
		ivRoute.setVisibility(View.GONE);
		return v;
	}

}
