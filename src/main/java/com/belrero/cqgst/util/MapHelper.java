/*
 * Map helpers built on AMap. The first group builds marker info windows from a shared layout and a
 * table of type icons. The second gives distance, GCJ-02 to BD-09 conversion, a driving-route
 * request URL and decoding of the route's polyline string. The third is a single app-wide location
 * client held in static fields. openLocation starts it once, setOnGetLocationInterface chooses who
 * receives the fixes, and closeLocation stops it so that openLocation can start it again. Results
 * arrive only while an interface is set.
 */
package com.belrero.cqgst.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图帮助方法
 */
public class MapHelper {

	/**
	 * 监控点坐标转换（在原对象上修改），服务器坐标与地图一致，暂不转换
	 */
	public static void setBatchBaiduPoint_CCTV(List<DevicePoiMDL> list) {
	}

	/** 信息窗的图标，下标为类型：0 收费站 1 事件 2 施工 3 服务区 4 ETC网点 5 报警/报料 6 车队 7 测试点 */
	private static final int[] TYPE_ICONS = { R.drawable.base_ic_map_toll, R.drawable.ic_event,
			R.drawable.ic_constr, R.drawable.ic_listservice_1, R.drawable.base_ic_map_etc,
			R.drawable.base_ic_map_report, R.drawable.base_ic_map_team, R.drawable.base_ic_map_test };

	/**
	 * 标注点的信息窗：类型图标、标题、附加说明（snippet）
	 */
	public static View showInfoWindow(Context context, MapView mapView, Marker marker, int type) {
		// type is used as an index into TYPE_ICONS, so only 0 to 7 are valid. Any other value
		// throws ArrayIndexOutOfBoundsException.
		View v = LayoutInflater.from(context).inflate(R.layout.mapview_construction, null);
		((ImageView) v.findViewById(R.id.ivType)).setImageResource(TYPE_ICONS[type]);
		((TextView) v.findViewById(R.id.tvEventType)).setText(marker.getTitle());
		((TextView) v.findViewById(R.id.tvDistance)).setText(marker.getSnippet());
		// The navigation arrow is hidden here; the RoadPoiMDL overload shows it again and gives it
		// the navi listener.
		v.findViewById(R.id.ivGoto).setVisibility(View.GONE);
		return v;
	}

	/**
	 * 收费站、服务区、互通的信息窗：点信息窗看详情（detail 为 null 时不响应），点箭头导航
	 */
	public static View showInfoWindow(Context context, MapView mapView, Marker marker,
			RoadPoiMDL poi, View.OnClickListener detail, View.OnClickListener navi) {
		// Starts from the type-0 toll window. It then may swap the icon and puts the point's name
		// in place of the marker title, while the snippet line still comes from the marker.
		View v = showInfoWindow(context, mapView, marker, 0);
		// 服务区各类型（PoiTypeEnum）的编码都以 1003 开头，其余（收费站、互通）用收费站图标
		if (poi.getPointType() != null && poi.getPointType().startsWith("1003")) {
			((ImageView) v.findViewById(R.id.ivType)).setImageResource(R.drawable.ic_listservice_1);
		}
		((TextView) v.findViewById(R.id.tvEventType)).setText(poi.getName());
		if (detail != null)
			v.setOnClickListener(detail);
		View ivGoto = v.findViewById(R.id.ivGoto);
		ivGoto.setVisibility(View.VISIBLE);
		ivGoto.setOnClickListener(navi);
		return v;
	}

	/**
	 * 两点间距离，单位公里
	 */
	public static double getDistance(LatLng start, LatLng end) {
		// calculateLineDistance returns metres, so 1500 becomes 1.5.
		return AMapUtils.calculateLineDistance(start, end) / 1000.0;
	}

	/**
	 * 火星坐标（GCJ-02）转百度坐标（BD-09），注意参数先经度后纬度
	 */
	public static LatLng Convert_GCJ02_To_BD09(double lon, double lat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		// The point is turned into a radius z and an angle theta, each with a small correction
		// taken from the other coordinate. The fixed offsets are then added after converting back.
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
		// LatLng takes latitude first, so the sine term, which comes from lat, is the first
		// argument.
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/**
	 * 驾车路线接口地址（XML：status、overview_polyline/points）
	 */
	public static String getRouteApiURL(LatLng start, LatLng end) {
		// Both ends are written as "latitude,longitude". The result is a plain URL, and no request
		// is made here.
		return "http://maps.google.com/maps/api/directions/xml?origin=" + start.latitude + ","
				+ start.longitude + "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&mode=driving";
	}

	/**
	 * 解码路线接口的折线编码串（精度 1e5）
	 */
	public static List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		// lat and lng hold running totals: each pair of groups in the string adds a delta to the
		// previous point.
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character minus 63 holds 5 data bits, and a value of 0x20 or more means
				// another character follows. For example, 'A' gives 2 and ends the number, while
				// '@' gives 1.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit carries the sign. An even result 2 adds 1, and an odd result 1 adds
			// ~0, which is -1.
			lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			// Dividing by 1e5 gives degrees, so a total of 1 is 0.00001.
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}

	/**
	 * 同 decodePoly
	 */
	public static List<LatLng> decodePoly1(String encoded) {
		return decodePoly(encoded);
	}

	public interface OnGetLocationInterface {
		public void setLocation(AMapLocation location);
	}

	/**
	 * These statics are shared by the whole app: one client and one receiver at a time.
	 */
	private static LocationManagerProxy locationClient;
	private static OnGetLocationInterface locationInterface;

	private static AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fixes are dropped while no receiver is set, and the client keeps running.
			if (location != null && locationInterface != null)
				locationInterface.setLocation(location);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Plain Location fixes are wrapped in AMapLocation, so receivers only get one type.
			if (location != null)
				onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * 开始网络定位（每秒或每 10 米一次），定位结果交给 setOnGetLocationInterface 设的接口
	 */
	public static void openLocation(Context context) {
		// A second openLocation call does nothing until closeLocation clears the client, even if a
		// different Context is passed.
		if (locationClient == null) {
			locationClient = LocationManagerProxy.getInstance(context);
			locationClient.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 1000, 10,
					locationListener);
		}
	}

	public static void setOnGetLocationInterface(OnGetLocationInterface face) {
		locationInterface = face;
	}

	public static void closeLocation() {
		if (locationClient != null) {
			locationClient.removeUpdates(locationListener);
			locationClient.destory();
			// Clearing the field lets a later openLocation create and register a new client.
			locationClient = null;
		}
	}
}
