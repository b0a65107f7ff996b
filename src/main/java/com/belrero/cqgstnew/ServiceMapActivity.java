/*
 * Shows one highway road on an AMap map, with layers the user switches on from a popup menu: toll
 * stations, service areas, 重大事件 events, 计划施工 construction, CCTV cameras and DeviceTypeEnum.超速仪
 * devices. init reads the road id from the intent. The first location fix in afterLocation checks
 * the toll toggle, which loads the stations and then requests a driving route through them. Each
 * layer loads through an AsyncTask (the device layer loads on the calling thread) and adds markers
 * to a list kept index-aligned with a list of its data objects. Later toggles only show or hide
 * those markers, marker listeners find the tapped marker's list to pick the matching data and
 * dialog, and onDestroy cancels the loaders still running.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.map.amap.ITollOverlayBtnClick;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMapActivity extends BaseMapActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

	MapView mapView;
	AMap aMap;
	ToggleButton btnService, btnToll, btnEvent, btnConstruction, btnConn, btnCCTV,
			btnWeather, btnETC;
	Button btnLocation, btnMenu, btnzup, btnzdown;
	Polyline polyline;
	PopupWindow popMenu;
	View servicedetail, eventdetail, pouView;
	ToggleButton btnTest,btnCarFriend;
	List<EventMDL> construction;
	List<EventMDL> roadLineEvent;
	/**
	 * Set once, on the first location fix in afterLocation; later fixes do not replace it, so
	 * distance snippets and route starts use that first position.
	 */
	AMapLocation mLocation;
	RoadPoiMDL startStation, endStation;
	ProgressBar pbToll, pbServer, pbCon, pbConn, pbETC, pbCarFriend, pbWeather,
			pbEvent, pbCCTV, pbTest;
	/**
	 * Service areas in marker order: serverMarkers.get(i) was created for serviceArea.get(i), so
	 * clicks index this list by the marker's position.
	 */
	List<RoadPoiMDL> serviceArea;
	/**
	 * The marker lists are filled only by the load tasks; an empty list is how changeListener
	 * decides a layer still has to be loaded.
	 */
	List<Marker> serverMarkers;
	List<Marker> etcMarkers;
	List<Marker> conMarkers;
	List<Marker> connMarkers;
	List<Marker> eventMarkers;
	List<Marker> cctvMarkers;
	List<Marker> tollMarkers;
	List<Marker> testMarkers;
	List<RoadPoiMDL> conns;
	List<RoadPoiMDL> roadLineServiceArea;
	Navi navi;
	CompoundButton tempButton;
	List<CCTV> dataList;
	CCTV tempcctv;
	CctvMDL cctv;
	/**
	 * Zoom the map starts at; the zoom buttons and animTo overwrite it with the current camera
	 * zoom before using it.
	 */
	private float initMapZoom = 12f;
	List<DevicePoiMDL> cctvList;
	Map<String, String> map;
	String ShortName, StartEnd;
	List<DevicePoiMDL> cctvDevicePois;
	drawRouteLineTask drawlineTask = null;
	loadStationTask loadStationtask = null;
	loadEventTask loadEventtask = null;
	loadEventTask loadConstructTask = null;
	loadServiceAreaTask loadServiceAreatask = null;
	loadCCTVTask loadCCTVtask = null;
	RoadOldMDL road = null;
	int index = 0;
	/**
	 * direction goes with roadOldid to every station query and is not reassigned in this class, so
	 * every lookup uses direction 1.
	 */
	String teamid, roadOldid, direction = "1";
	public static List<StationMDL> roadLineStation;
	DrivingRouteOverlay drivingRouteOverlay;
	RouteSearch routeSearch;
	List<GeoPoint> points;
	GeoPoint[] points2;
	/**
	 * isShow lets onDriveRouteSearched draw a route only once for the life of the activity.
	 */
	boolean isFirst = true, isShow = false;
	TextView roadname;
	List<DevicePoiMDL> tests;
	Polyline driveline;
	/**
	 * Route polyline built from the first drive-route result; the toll toggle shows and hides it
	 * together with the toll markers.
	 */
	Polyline line;
	DriveRouteResult driveRouteResult = null;
	AlertDialog dialog;
	List<RoadOldMDL> roads;
	/**
	 * Toll stations in the same order as tollMarkers; loadStationTask replaces this list and
	 * refills both lists together.
	 */
	List<RoadPoiMDL> stations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_servicemap);
		// mapView is only assigned inside init, so init must come before mapView.onCreate.
		init();
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the layer menu so its popup window is not left showing while the activity is in
		// the background.
		if (popMenu.isShowing()) {
			closePopMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each running loader is cancelled with interruption; AsyncTask then skips onPostExecute,
		// so no marker or view work runs against the destroyed activity.
		if (drawlineTask != null
				&& drawlineTask.getStatus() == AsyncTask.Status.RUNNING) {
			drawlineTask.cancel(true);
		}
		if (loadStationtask != null
				&& loadStationtask.getStatus() == AsyncTask.Status.RUNNING) {
			loadStationtask.cancel(true);
		}
		if (loadEventtask != null
				&& loadEventtask.getStatus() == AsyncTask.Status.RUNNING) {
			loadEventtask.cancel(true);
		}
		if (loadConstructTask != null
				&& loadConstructTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadConstructTask.cancel(true);
		}
		if (loadServiceAreatask != null
				&& loadServiceAreatask.getStatus() == AsyncTask.Status.RUNNING) {
			loadServiceAreatask.cancel(true);
		}
		if (loadCCTVtask != null
				&& loadCCTVtask.getStatus() == AsyncTask.Status.RUNNING) {
			loadCCTVtask.cancel(true);
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// The road id arrives as the string extra roadoldid; it stays a string for the web service
		// calls and is converted to int only for the RoadOldDAL lookup.
		if (bundle != null) {
			roadOldid = bundle.getString("roadoldid");
			road = new RoadOldDAL(this).Select(ObjectHelper
					.Convert2Int(roadOldid));
		}
		setTitle(road.getNewCode() + road.getShortName());
		mapView = (MapView) findViewById(R.id.mapView);
		aMap = mapView.getMap();
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnzup = (Button) findViewById(R.id.btnzup);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		initBaseMapView(mapView, true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
		// Only these lists are created here; serviceArea and dataList are created by their load
		// tasks when results arrive.
		roadLineEvent = new ArrayList<EventMDL>();
		construction = new ArrayList<EventMDL>();
		tollMarkers = new ArrayList<Marker>();
		conMarkers = new ArrayList<Marker>();
		eventMarkers = new ArrayList<Marker>();
		serverMarkers = new ArrayList<Marker>();
		cctvMarkers = new ArrayList<Marker>();
		testMarkers = new ArrayList<Marker>();
		stations = new ArrayList<RoadPoiMDL>();
		tests = new ArrayList<DevicePoiMDL>();
		// Marker taps go through three listeners: the click listener returns false so the map's
		// default handling opens the info window, the adapter builds that window, and the
		// info-window click listener opens a detail dialog.
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map hides the last info view that infoWindowAdapter stored in
				// pouView.
				if (pouView != null) {
					pouView.setVisibility(View.GONE);
				}
			}
		});
		navi = new Navi(this);
		initPopWindow();
		btnMenu.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		btnzup.setOnClickListener(this);
		btnzdown.setOnClickListener(this);
	}

	private void loadStation() {
		loadStationtask = new loadStationTask();
		// Both values reach loadStationTask as params[0] and params[1].
		loadStationtask.execute(roadOldid, direction);
	}

	private void loadConstruction() {
		// The toggle is swapped for its progress bar until loadEventTask's onPostExecute swaps
		// them back.
		pbCon.setVisibility(View.VISIBLE);
		btnConstruction.setVisibility(View.GONE);
		loadConstructTask = new loadEventTask();
		// The third argument is the page index; page 0 is always the one requested.
		loadConstructTask.execute(roadOldid, EventTypeEnum.计划施工.getCode(), "0");

	}

	private void loadEvent() {
		pbEvent.setVisibility(View.VISIBLE);
		btnEvent.setVisibility(View.GONE);
		loadEventtask = new loadEventTask();
		loadEventtask.execute(roadOldid, EventTypeEnum.重大事件.getCode(), "0");
	}

	private void loadServer() {
		loadServiceAreatask = new loadServiceAreaTask();
		loadServiceAreatask.execute(roadOldid, direction);
	}

	private void loadTest() {
		pbTest.setVisibility(View.VISIBLE);
		btnTest.setVisibility(View.GONE);
		// Unlike the other layers, this DevicePoiDAL query by device type code and road id runs
		// synchronously inside the toggle callback.
		List<DevicePoiMDL> testPoi = new DevicePoiDAL(this).SelectTypeByRoadOldid(DeviceTypeEnum.超速仪.getCode(), roadOldid);
		for (DevicePoiMDL device : testPoi) {
			double lat = ObjectHelper.Convert2Double(device.getCoor_y());
			double lon = ObjectHelper.Convert2Double(device.getCoor_x());
			String disString = "";
			// Only positive latitude and longitude pass. The device and its marker are added
			// together, so tests stays index-aligned with testMarkers.
			if (lat > 0 && lon > 0) {
				LatLng end = new LatLng(lat, lon);
				if (mLocation != null) {
					LatLng start = new LatLng(mLocation.getLatitude(),
							mLocation.getLongitude());
					// calculateLineDistance returns meters, so dividing by 1000 gives km: 12345 m
					// becomes 12.345 before NumberUtil.round is applied with 2.
					disString = "距离我："
							+ NumberUtil.round(
									AMapUtils
											.calculateLineDistance(start, end) / 1000,
									2) + "km";
				}
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(end);
				markerOption.title(device.getName()).snippet(disString);
				markerOption.perspective(true).draggable(true);
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_maptest));
				testMarkers.add(aMap.addMarker(markerOption));
				tests.add(device);
			}

		}
		pbTest.setVisibility(View.GONE);
		btnTest.setVisibility(View.VISIBLE);
	}

	private void loadCCTV() {
		loadCCTVtask = new loadCCTVTask();
		loadCCTVtask.execute(roadOldid, direction);
	}

	private void drawLine() {
		// Needs at least two toll markers, because the first and last become the route's start and
		// end.
		if (tollMarkers != null && tollMarkers.size() >= 2) {
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			LatLng start = tollMarkers.get(0).getPosition();
			LatLng end = tollMarkers.get(tollMarkers.size() - 1).getPosition();
			LatLonPoint startpoi = new LatLonPoint(start.latitude,
					start.longitude);
			LatLonPoint endpoi = new LatLonPoint(end.latitude, end.longitude);
			RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(startpoi, endpoi);
			// at most 16 pass-by points from the start of the toll station list
			List<LatLonPoint> passbypoints = new ArrayList<LatLonPoint>();
			for (int i = 0; i < 16 && i < tollMarkers.size(); i++) {
				LatLng point = tollMarkers.get(i).getPosition();
				LatLonPoint poi = new LatLonPoint(point.latitude, point.longitude);
				passbypoints.add(poi);
			}
			// Strategy 0 is passed as the drive route mode, with no avoid areas and an empty
			// avoid-road string.
			int strategyFlag = 0;

			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					ft, strategyFlag, passbypoints, null, "");
			// The result arrives asynchronously in this activity's onDriveRouteSearched, since the
			// activity is the registered listener.
			routeSearch.calculateDriveRouteAsyn(query);
		}
	}

	private void drawMyLine(final String url) {
		// Fetches the route text for url in the background; drawRouteLineTask then parses and
		// draws it.
		drawlineTask = new drawRouteLineTask();
		drawlineTask.execute(url);
	}

	private void initPopWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_mapmenu, null);
		popMenu = new PopupWindow(v, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 220 x 240 dp is converted to pixels for this screen's density, replacing the
		// WRAP_CONTENT sizes given to the constructor.
		popMenu.setWidth(DensityHelper.dip2px(this, 220));
		popMenu.setHeight(DensityHelper.dip2px(this, 240));
		if (popMenu != null) {
			btnService = (ToggleButton) v.findViewById(R.id.btnMapService);
			btnToll = (ToggleButton) v.findViewById(R.id.btnToll);
			btnEvent = (ToggleButton) v.findViewById(R.id.btnEvent);
			btnConstruction = (ToggleButton) v
					.findViewById(R.id.btnConstruction);
			btnCCTV = (ToggleButton) v.findViewById(R.id.btnCCTV);
			btnWeather = (ToggleButton) v.findViewById(R.id.btnWeather);
			btnETC = (ToggleButton) v.findViewById(R.id.btnETC);
			btnConn = (ToggleButton) v.findViewById(R.id.btnConn);
			btnTest = (ToggleButton) v.findViewById(R.id.btnTest);
			// INVISIBLE rather than GONE hides the ETC and weather rows while keeping their space
			// in the menu layout.
			btnETC.setVisibility(View.INVISIBLE);
			LinearLayout llETC = (LinearLayout) v.findViewById(R.id.llETC);
			llETC.setVisibility(View.INVISIBLE);
			LinearLayout llWeather = (LinearLayout) v.findViewById(R.id.llWeather);
			llWeather.setVisibility(View.INVISIBLE);
			pbWeather = (ProgressBar) v.findViewById(R.id.pbWeather);
			pbEvent = (ProgressBar) v.findViewById(R.id.pbEvent);
			pbCon = (ProgressBar) v.findViewById(R.id.pbConstruction);
			pbToll = (ProgressBar) v.findViewById(R.id.pbToll);
			pbServer = (ProgressBar) v.findViewById(R.id.pbServer);
			pbCCTV = (ProgressBar) v.findViewById(R.id.pbCCTV);
			pbTest = (ProgressBar) v.findViewById(R.id.pbTest);
			btnWeather.setVisibility(View.INVISIBLE);
			pbWeather.setVisibility(View.INVISIBLE);
			// Only these six toggles get changeListener; btnWeather, btnETC and btnConn are left
			// without one.
			btnService.setOnCheckedChangeListener(changeListener);
			btnCCTV.setOnCheckedChangeListener(changeListener);
			btnToll.setOnCheckedChangeListener(changeListener);
			btnConstruction.setOnCheckedChangeListener(changeListener);
			btnEvent.setOnCheckedChangeListener(changeListener);
			btnTest.setOnCheckedChangeListener(changeListener);

		}
	}

	private void openPopMenu() {
		// The animation style is set before update so the next show uses it; showAsDropDown
		// anchors the popup under btnMenu with no offset.
		popMenu.setAnimationStyle(R.style.popup_animation);
		popMenu.update();
		int[] location = new int[2];
		btnMenu.getLocationOnScreen(location);
		popMenu.showAsDropDown(btnMenu, 0, 0);
	}

	private boolean isBreakCCTV(String deviceId, JSONArray array) {
		// Scans linearly for an entry whose deviceid equals deviceId; returns true on the first
		// match and false for an empty array.
		boolean result = false;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = (JSONObject) array.opt(i);
			String deviceid = JsonUtil.GetString(jsonObject, "deviceid");
			if (deviceid.equals(deviceId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Turns a response's data array into station records by looking up each poiid through
	 * RoadPoiDAL. An entry that fails to parse or look up is skipped, and if data itself is
	 * missing the result is an empty list rather than null.
	 */
	private List<RoadPoiMDL> GetStations(JSONObject jsonObject) {
		List<RoadPoiMDL> datas;
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			datas = new ArrayList<RoadPoiMDL>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					int poiId = jsonObject2.getInt("poiid");
					RoadPoiMDL data = new RoadPoiDAL(this).Select(poiId);
					datas.add(data);
				} catch (Exception ex) {

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			datas = new ArrayList<RoadPoiMDL>();
		}
		return datas;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLocation:
			setLocation();
			break;
		case R.id.btnzup:
			// Steps one level from the live camera zoom, not the stored value: 12.4 becomes 13.4,
			// animated over one second.
			initMapZoom = aMap.getCameraPosition().zoom + 1;
			aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom), 1000L,
					null);
			break;
		case R.id.btnzdown:
			initMapZoom = aMap.getCameraPosition().zoom - 1;
			aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom), 1000L,
					null);
			break;
		case R.id.btnMenu:
			if (popMenu.isShowing()) {
				popMenu.dismiss();
			} else {
				openPopMenu();
			}
			break;

		default:
			break;
		}
	}

	private void closePopMenu() {
		if (popMenu.isShowing()) {
			popMenu.dismiss();
		}
	}

	/**
	 * Does nothing until the first fix has been stored.
	 */
	public void setLocation() {
		if (mLocation != null) {
			LatLng loc = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			animTo(loc);
		}
	}

	@Override
	protected void afterLocation(AMapLocation location) {
		// Only the first fix enters this block: it closes the progress dialog and checks the toll
		// toggle, whose listener starts loadStation. Later fixes go straight to the base class.
		if (mLocation == null) {
			closeIOSProgressDialog();
			mLocation = location;
			btnToll.setChecked(true);
		}
		super.afterLocation(location);
	}

	private void animTo(LatLng ll) {
		// Keeps the current zoom so recentering does not change the scale; tilt and bearing are
		// reset to 0.
		initMapZoom = aMap.getCameraPosition().zoom;
		aMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(ll, initMapZoom, 0, 0)),
				1000, null);
	}

	/**
	 * 线路规划回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		// isShow is set before the result code is checked, so only the first callback can draw,
		// whether or not it succeeded.
		if (isShow)
			return;
		isShow = true;
		// Code 0 counts as success. Every step polyline of every returned path is appended into
		// one light blue polyline, 12 px wide, stored in line.
		if (arg1 == 0) {
			if (arg0 != null && arg0.getPaths() != null) {
				if (arg0.getPaths().size() > 0) {
					driveRouteResult = arg0;
					List<DrivePath> drivePath = driveRouteResult.getPaths();
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.color(getResources()
							.getColor(R.color.lightblue));
					polylineOptions.width(12);
					for (int i = 0; i < drivePath.size(); i++) {
						for (int j = 0; j < drivePath.get(i).getSteps().size(); j++) {
							List<LatLonPoint> lines = drivePath.get(i)
									.getSteps().get(j).getPolyline();
							for (int n = 0; n < lines.size(); n++) {
								polylineOptions.add(new LatLng(lines.get(n)
										.getLatitude(), lines.get(n)
										.getLongitude()));
							}
						}
					}
					line = aMap.addPolyline(polylineOptions);
				}
			}
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker arg0) {
			// The marker's index in tollMarkers picks the matching station, which relies on both
			// lists being filled together.
			if (tollMarkers.contains(arg0)) {
				RoadPoiMDL eventMDL = stations.get(tollMarkers.indexOf(arg0));
				DialogHelper.showTollDialog(ServiceMapActivity.this, eventMDL,
						true, new ITollOverlayBtnClick() {
							@Override
							public void onBtnClick(GeoPoint point) {
								// A separate RouteSearch with its own listener, so a route to a
								// chosen station goes to drivingRouteOverlay and not to
								// onDriveRouteSearched.
								RouteSearch routeSearch = new RouteSearch(
										ServiceMapActivity.this);
								routeSearch
										.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
											@Override
											public void onWalkRouteSearched(
													WalkRouteResult arg0,
													int arg1) {

											}

											@Override
											public void onDriveRouteSearched(
													DriveRouteResult arg0,
													int arg1) {
												if (arg1 == 0) {
													if (arg0 != null
															&& arg0.getPaths() != null) {
														if (arg0.getPaths()
																.size() > 0) {
															DriveRouteResult driveRouteResult = arg0;
															DrivePath drivePath = driveRouteResult
																	.getPaths()
																	.get(0);
															// Any earlier overlay is removed first, so only the
															// latest route to a station stays on the map;
															// zoomToSpan then fits the camera to it.
															if (drivingRouteOverlay != null) {
																drivingRouteOverlay
																		.removeFromMap();
															}
															drivingRouteOverlay = new DrivingRouteOverlay(
																	ServiceMapActivity.this,
																	aMap,
																	drivePath,
																	driveRouteResult
																			.getStartPos(),
																	driveRouteResult
																			.getTargetPos());
															drivingRouteOverlay
																	.removeFromMap();
															drivingRouteOverlay
																	.addToMap();
															drivingRouteOverlay
																	.zoomToSpan();
														}
													}
												}

											}

											@Override
											public void onBusRouteSearched(
													BusRouteResult arg0,
													int arg1) {

											}
										});

								// The listener is attached before this check, but no search starts
								// without a location fix.
								if (mLocation == null) {
									return;
								}
								LatLonPoint startPoint = new LatLonPoint(
										mLocation.getLatitude(),
										mLocation.getLongitude());

								// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees:
								// 29563000 becomes 29.563.
								LatLonPoint endPoint = new LatLonPoint(
										point.getLatitudeE6() / 1E6,
										point.getLongitudeE6() / 1E6);

								RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
										startPoint, endPoint); // 构造起、终点
								RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
										fromAndTo, 0,
										null, null, "");

								routeSearch.calculateDriveRouteAsyn(driveRouteQuery); // 开始算路
							}
						});
			} else if (eventMarkers.contains(arg0)) {
				// Events, construction and service areas use the same parallel-list lookup as toll
				// stations to pick the dialog's data.
				DialogHelper.ShowEventDialog(ServiceMapActivity.this,
						roadLineEvent.get(eventMarkers.indexOf(arg0)));
			} else if (conMarkers.contains(arg0)) {
				DialogHelper.ShowEventDialog(ServiceMapActivity.this,
						construction.get(conMarkers.indexOf(arg0)));
			} else if (serverMarkers.contains(arg0)) {
				DialogHelper.showServerDialog(ServiceMapActivity.this,
						serviceArea.get(serverMarkers.indexOf(arg0)));
			}
		}

	};

	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker arg0) {
			// Each branch stores its view in pouView so a map tap can hide it. For events,
			// construction and cameras the window is a hidden TextView, and the detail opens as a
			// dialog or a camera task instead.
			if (tollMarkers.contains(arg0)) {
				final RoadPoiMDL poi = stations
						.get(tollMarkers.indexOf(arg0));
				pouView = MapHelper.showInfoWindow(ServiceMapActivity.this,
						mapView, arg0, poi, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("poiid", poi.getPoiId() + "");
								ActivityUtil.openActivity(
										ServiceMapActivity.this,
										StationDetailActivity.class, bundle);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Navigation starts only when the point has both coordinates and a
								// location fix exists; otherwise the tap does nothing.
								if (poi != null
										&& !ObjectHelper.isEmpty(poi
												.getCoor_x())
										&& !ObjectHelper.isEmpty(poi
												.getCoor_y())) {
									if (mLocation != null) {
										navi.launchNavigator(true, mLocation,
												poi);
									}
								}

							}
						});
			} else if (eventMarkers.contains(arg0)) {
				EventMDL event = roadLineEvent.get(eventMarkers.indexOf(arg0));
				pouView = new TextView(ServiceMapActivity.this);
				pouView.setVisibility(View.GONE);
				DialogHelper.ShowEventDialog(ServiceMapActivity.this, event);

			} else if (conMarkers.contains(arg0)) {
				EventMDL event = construction.get(conMarkers.indexOf(arg0));
				pouView = new TextView(ServiceMapActivity.this);
				pouView.setVisibility(View.GONE);
				DialogHelper.ShowEventDialog(ServiceMapActivity.this, event);

			} else if (serverMarkers.contains(arg0)) {
				final RoadPoiMDL poi = serviceArea.get(serverMarkers
						.indexOf(arg0));
				pouView = MapHelper.showInfoWindow(ServiceMapActivity.this,
						mapView, arg0, poi, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("poiid", poi.getPoiId() + "");
								ActivityUtil.openActivity(
										ServiceMapActivity.this,
										ServiceDetailActivity.class, bundle);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (poi != null
										&& !ObjectHelper.isEmpty(poi
												.getCoor_x())
										&& !ObjectHelper.isEmpty(poi
												.getCoor_y())) {
									if (mLocation != null) {
										navi.launchNavigator(true, mLocation,
												poi);
									}
								}
							}
						});

			} else if (cctvMarkers.contains(arg0)) {
				pouView = new TextView(ServiceMapActivity.this);
				pouView.setVisibility(View.GONE);
				// The camera is kept in tempcctv because loadCCTVUrlTask reads it in the
				// background and fills it afterwards.
				tempcctv = dataList.get(cctvMarkers.indexOf(arg0));
				new loadCCTVUrlTask().execute("");

			} else if (testMarkers.contains(arg0)) {
				pouView = MapHelper.showInfoWindow(ServiceMapActivity.this,
						mapView, arg0, 7);
			}
			return pouView;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};

	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			if (tollMarkers.contains(arg0)) {

			}

			// Returning false keeps the map's default marker handling, which shows the window
			// built by infoWindowAdapter.
			return false;
		}
	};
	// 加载监控录像异步线程任务
	class loadCCTVUrlTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			com.belrero.util.DialogHelper.showIOSProgressDialog("正在加载...",
					ServiceMapActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			com.belrero.util.DialogHelper.closeIOSProgressDialog();
			// Only the first data entry is read. Its picture URLs, time and name are copied onto
			// tempcctv before the camera dialog opens; isfavorite "0" means not a favourite, and
			// any other value means a favourite.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
					tempcctv.setImageurl3(JsonUtil.GetString(jsonObject,
							"picturefile3"));
					tempcctv.setImageurl2(JsonUtil.GetString(jsonObject,
							"picturefile2"));
					tempcctv.setImageurl(JsonUtil.GetString(jsonObject,
							"picturefile"));
					if (JsonUtil.GetString(jsonObject, "isfavorite")
							.equalsIgnoreCase("0")) {
						tempcctv.setIsfav(false);
					} else {
						tempcctv.setIsfav(true);
					}
					tempcctv.setModified(JsonUtil.GetString(jsonObject,
							"picturetime"));
					tempcctv.setPoiName(JsonUtil
							.GetString(jsonObject, "name"));
					DialogHelper.showCCTVDialog(ServiceMapActivity.this,
							tempcctv, cctvDialogInfaterface);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// A signed-out user is sent as an empty user id.
			UserMDL user = getCurrApplication().getUserLoginer();
			String userId = "";
			if (user != null) {
				userId = user.getUserid();
			}
			return new CctvWS().GetCCTVPictureURL(tempcctv.getPoiId(), userId);
		}
	}

	CCTVDialog.ICCTVDialogInfaterface cctvDialogInfaterface = new CCTVDialog.ICCTVDialogInfaterface() {

		@Override
		public void onRightClick(final CCTV data, final int index) {
			new refreshCCTVTask(data, index).execute("");
		}

		@Override
		public void onLeftClick(CCTV data, CompoundButton arg0, boolean isCheck) {
			UserMDL userMDL = getCurrApplication().getUserLoginer();
			// Kept so CCTVLikeOrUnLikeTask can flip the toggle back if the request fails.
			tempButton = arg0;
			if (userMDL == null) {
				showShortToast("请先登录");
				// Without a login the toggle is set to !isCheck, undoing the user's change.
				arg0.setChecked(((!isCheck) ? true : false));
			} else {
				String userid = userMDL.getUserid();
				String cctvid = data.getPoiId();
				CCTVLikeOrUnLikeTask task = new CCTVLikeOrUnLikeTask();
				// Params are user id, camera id and mode; like adds a favourite and unlike removes
				// it.
				task.execute(userid, cctvid, ((isCheck) ? "like" : "unlike"));
			}
		}
		
		@Override
		public void delFav(String cctvId) {}

	};

	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Set in doInBackground from params[2]; AsyncTask makes it visible to onPostExecute, which
		 * picks the success message from it.
		 */
		String modeString = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				if (modeString.equalsIgnoreCase("unlike")) {
					showShortToast("取消收藏成功！");
				} else {
					showShortToast("收藏成功！");
				}
			} else {
				showShortToast("操作失败，请稍后重试！");
				// On failure the toggle saved by onLeftClick is flipped back to its previous
				// state.
				tempButton.setChecked(!tempButton.isChecked());
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			CctvWS cctvWS = new CctvWS();
			JSONObject object;
			modeString = params[2];
			if (params[2].equalsIgnoreCase("unlike")) {
				object = cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			} else {
				object = cctvWS.addFavouriteCCTV(params[0], params[1]);
			}
			return object;
		}
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source is parsed as a decimal drawable resource id, so a non-numeric source
			// throws; bounds use the drawable's intrinsic size so Html can lay it out.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * For each layer toggle, checking with an empty marker list starts that layer's loader,
	 * checking with markers present only shows them, and unchecking hides them. A layer whose load
	 * produced markers is not fetched again, and one that produced none is retried on the next
	 * check. Checking also closes the popup menu.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.btnEvent:
				if (isChecked) {
					if (eventMarkers.size() <= 0) {
						loadEvent();
					} else {
						for (Marker marker : eventMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					for (Marker marker : eventMarkers) {
						marker.setVisible(false);
					}

				}
				break;
			case R.id.btnConstruction:
				if (isChecked) {
					if (conMarkers.size() <= 0) {
						loadConstruction();
					} else {
						for (Marker marker : conMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					for (Marker marker : conMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnToll:
				if (isChecked) {// isChecked 为选中状态 点亮状态
					if (tollMarkers.size() <= 0) {
						loadStation();
					} else {
						// The toll toggle also controls the route line drawn through its stations.
						if (line != null)
							line.setVisible(true);
						for (Marker marker : tollMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					if (line != null)
						line.setVisible(false);
					for (Marker marker : tollMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnCCTV:
				if (isChecked) {
					if (cctvMarkers.size() <= 0) {
						loadCCTV();
					} else {
						for (Marker marker : cctvMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					for (Marker marker : cctvMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnMapService:
				if (isChecked) {
					if (serverMarkers.size() <= 0) {
						loadServer();
					} else {
						for (Marker marker : serverMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					for (Marker marker : serverMarkers) {
						marker.setVisible(false);
					}
				}
				break;

			case R.id.btnTest:
				if (isChecked) {
					if (testMarkers.size() <= 0) {
						loadTest();
					} else {
						for (Marker marker : testMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();

				} else {
					for (Marker marker : testMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	// 加载路线收费站点异步线程任务
	private class loadStationTask extends
			AsyncTask<String, Integer, JSONObject> {
		/**
		 * Filled by GetStations in doInBackground and read in onPostExecute.
		 */
		List<RoadPoiMDL> loaded;

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			pbToll.setVisibility(View.GONE);
			btnToll.setVisibility(View.VISIBLE);
			if (result == null) {
				showShortToast("加载失败，请稍后重试！");
			} else {
				try {
					// stations and tollMarkers are rebuilt together, and a station with
					// non-positive coordinates is dropped from both, so the two lists stay
					// index-aligned.
					stations = new ArrayList<RoadPoiMDL>();
					double lat, lon;
					tollMarkers.clear();
					for (RoadPoiMDL roadPoiMDL : loaded) {
						lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
						lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
						if (lon > 0 && lat > 0) {
							LatLng end = new LatLng(lat, lon);
							String disString = "";
							if (mLocation != null) {
								LatLng start = new LatLng(mLocation.getLatitude(),
										mLocation.getLongitude());
								disString = "距离我："
										+ NumberUtil
												.round(AMapUtils
														.calculateLineDistance(
																start, end) / 1000,
														2) + "km";
							}
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption.title(roadPoiMDL.getName())
									.snippet(disString);
							markerOption.perspective(true).draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapstation));
							tollMarkers.add(aMap.addMarker(markerOption));
							stations.add(roadPoiMDL);
						}
					}
				} catch (Exception ex) {
					showShortToast("加载失败，请稍后重试！");
				}
			}
			// drawLine runs only after tollMarkers has been filled above, because it takes the
			// first and last markers as the route ends.
			drawLine();
			// With two or more stations the camera fits the first and last, with 10 px padding.
			if (tollMarkers != null && tollMarkers.size() >= 2) {
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(tollMarkers.get(0).getPosition())
						.include(tollMarkers.get(tollMarkers.size() - 1)
								.getPosition()).build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			}
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			pbToll.setVisibility(View.VISIBLE);
			btnToll.setVisibility(View.GONE);
			super.onPreExecute();
			// The dialog shown here is closed at the start of onPostExecute whatever the result.
			showIOSProgressDialog("正在绘制路线...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String roadlineid = params[0];
				String direction = params[1];
				LineWS line = new LineWS();
				// The network call and the per-station lookups both run here, off the UI thread;
				// any exception returns null, which onPostExecute reports with a failure toast.
				JSONObject jsonObject = line.getStationByLines(
						ObjectHelper.Convert2Int(roadlineid), direction);
				loaded = GetStations(jsonObject);
				return jsonObject;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	private class drawRouteLineTask extends
			AsyncTask<String, Integer, StringBuilder> {

		@Override
		protected void onPostExecute(StringBuilder result) {
			if (result != null) {
				// Parses the response as text: it requires the status OK element, finds the
				// overview_polyline element, then takes the text between the next opening and
				// closing points tags, where +8 skips the eight characters of the opening tag. If
				// overview_polyline is absent, indexOf gives -1 and the +1 makes the search start
				// at 0.
				if (-1 != result.indexOf("<status>OK</status>")) {
					int ol_start = result.indexOf("<overview_polyline>") + 1;
					int code_start = result.indexOf("<points>", ol_start);
					int code_end = result.indexOf("</points>", code_start);
					String code = result.substring(code_start + 8, code_end)
							.toString();
					List<LatLng> points = MapHelper.decodePoly1(code);
					LatLng latLng = points.get(0);
					List<LatLng> listlatLngs = new ArrayList<LatLng>();
					// Keeps a point only when its longitude differs from the previous point's. The
					// first point is compared with itself and always dropped; longitudes 106.50,
					// 106.50, 106.52 keep only the third.
					for (LatLng ll : points) {
						if (ll.longitude != latLng.longitude) {
							listlatLngs.add(ll);
						}
						latLng = ll;
					}
					// The first successful result creates a red geodesic polyline 10 px wide;
					// later results replace its points.
					if (polyline == null) {
						polyline = aMap.addPolyline(new PolylineOptions()
								.addAll(listlatLngs).width(10).geodesic(true)
								.color(Color.RED));
					} else {
						polyline.setPoints(listlatLngs);
					}
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected StringBuilder doInBackground(String... params) {
			// Any failure returns null, which onPostExecute ignores.
			StringBuilder strBuf = null;
			try {
				String url = params[0];
				LineWS line = new LineWS();
				strBuf = new StringBuilder();
				strBuf.append(line.GetRouteLine(url));
			} catch (Exception ex) {
				strBuf = null;
			}
			return strBuf;
		}
	}

	// 加载路线监控摄像头异步线程任务
	private class loadCCTVTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// Reads the road's stations, gathers each one's comma-separated cctvids into one list,
			// and looks up each id with DevicePoiDAL into cctvList. The GetBreakCCTV response is
			// the value returned; any exception returns null, and then no markers are drawn.
			int roadlineid = ObjectHelper.Convert2Int(params[0]);
			String direction = params[1];
			LineWS line = new LineWS();
			JSONObject result = line.getStationByLines(roadlineid, direction);
			JSONObject jsonObject2 = new CctvWS().GetBreakCCTV();
			List<String> list = new ArrayList<String>();
			cctvList = new ArrayList<DevicePoiMDL>();
			try {
				JSONArray jsonArray = result.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					if (jsonObject.opt("cctvids") != null) {
						list.addAll(ObjectHelper.Convert2ListString(jsonObject
								.getString("cctvids"), "\\,"));
					}
				}
				DevicePoiMDL poiMDL;
				for (String string : list) {
					poiMDL = new DevicePoiDAL(ServiceMapActivity.this)
							.Select(ObjectHelper.Convert2Int(string));
					cctvList.add(poiMDL);
				}
				return jsonObject2;
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbCCTV.setVisibility(View.GONE);
			btnCCTV.setVisibility(View.VISIBLE);
			// Cameras are drawn only when the GetBreakCCTV response is present and reports
			// success.
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					dataList = new ArrayList<CCTV>();
					DevicePoiMDL poiMDL;
					// cctvList was built in doInBackground. A camera with non-positive coordinates
					// is skipped for both dataList and cctvMarkers, so lookups by marker index
					// stay aligned.
					for (int i = 0; i < cctvList.size(); i++) {
						poiMDL = cctvList.get(i);
						CCTV cctv = new CCTV();
						double lat = ObjectHelper.Convert2Double(poiMDL
								.getCoor_y());
						double lon = ObjectHelper.Convert2Double(poiMDL
								.getCoor_x());
						if (lat > 0 && lon > 0) {
							// A device whose id appears in the GetBreakCCTV data gets isbeak true
							// and the ic_mapcamera_break icon; all others get ic_mapcamera.
							cctv.setIsbeak(isBreakCCTV(poiMDL.getDeviceId()
									+ "", array));
							cctv.setPoiId(poiMDL.getDeviceId() + "");
							cctv.setLat(lat);
							cctv.setLon(lon);
							cctv.setPoiName(poiMDL.getName());
							cctv.setRoadId(poiMDL.getRoadOldId() + "");
							dataList.add(cctv);
							LatLng end = new LatLng(lat, lon);
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption.title("").snippet("");
							markerOption.perspective(true);
							markerOption.draggable(true);
							if (cctv.getIsbeak()) {
								markerOption
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.ic_mapcamera_break));
							} else {
								markerOption.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_mapcamera));
							}
							cctvMarkers.add(aMap.addMarker(markerOption));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 加载事故路段异步线程任务
	private class loadEventTask extends
			AsyncTask<String, Integer, List<EventMDL>> {
		/**
		 * Stored in doInBackground; onPostExecute uses eventtype to decide whether this task fills
		 * the event layer or the construction layer.
		 */
		String roadlineid, eventtype, pageindex;

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			// Any type other than 重大事件 is treated as construction. The matching data list is
			// cleared and its toggle restored even when result is null.
			if (EventTypeEnum.重大事件.getCode().equals(eventtype)) {
				roadLineEvent.clear();
				pbEvent.setVisibility(View.GONE);
				btnEvent.setVisibility(View.VISIBLE);
			} else {
				construction.clear();
				pbCon.setVisibility(View.GONE);
				btnConstruction.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
			if (result != null) {
				double lat, lon;
				// Each positioned event adds its marker and its data together, keeping
				// eventMarkers aligned with roadLineEvent and conMarkers with construction.
				for (EventMDL eventMDL : result) {
					lat = ObjectHelper.Convert2Double(eventMDL.getCoor_y());
					lon = ObjectHelper.Convert2Double(eventMDL.getCoor_x());
					String disString = "";
					if (lat > 0 && lon > 0) {
						LatLng end = new LatLng(lat, lon);
						if (mLocation != null) {
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							disString = "距离我："
									+ NumberUtil
											.round(AMapUtils
													.calculateLineDistance(
															start, end) / 1000,
													2) + "km";
						}
						if (EventTypeEnum.重大事件.getCode().equals(eventtype)) {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption.title(eventMDL.getEventCauseName())
									.snippet(disString);
							markerOption.perspective(true).draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapevent));
							eventMarkers.add(aMap.addMarker(markerOption));
							roadLineEvent.add(eventMDL);
						} else {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption.title(eventMDL.getEventCauseName())
									.snippet(disString);
							markerOption.perspective(true).draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapcon));
							conMarkers.add(aMap.addMarker(markerOption));
							construction.add(eventMDL);
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<EventMDL> doInBackground(String... arg0) {
			try {
				roadlineid = arg0[0];
				eventtype = arg0[1];
				pageindex = arg0[2];
				LineWS line = new LineWS();
				JSONObject result = line.GetTrafficEventsByByLines(roadlineid,
						eventtype, pageindex);
				// A failed status or any exception yields null, so onPostExecute draws nothing for
				// that layer.
				if (JsonUtil.GetJsonStatu(result)) {
					Type type = new TypeToken<List<EventMDL>>() {
					}.getType();
					// The TypeToken carries the generic List<EventMDL> type into
					// JsonTransfer.fromJson.
					return (List<EventMDL>) JsonTransfer.fromJson(result, type);
				}

			} catch (Exception ex) {

			}
			return null;
		}
	}

	private class loadServiceAreaTask extends
			AsyncTask<String, Integer, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbServer.setVisibility(View.GONE);
			btnService.setVisibility(View.VISIBLE);
			// A null result shows a failure toast; a response without success status leaves loaded
			// null, so nothing is drawn.
			if (result == null) {
				showShortToast("加载失败，请稍后重试！");
			} else if (loaded != null) {
				try {
					serviceArea = new ArrayList<RoadPoiMDL>();
					double lat, lon;
					for (RoadPoiMDL roadPoiMDL : loaded) {
						lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
						lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
						if (lat > 0 && lon > 0) {
							LatLng end = new LatLng(lat, lon);
							String disString = "";
							if (mLocation != null) {
								LatLng start = new LatLng(
										mLocation.getLatitude(),
										mLocation.getLongitude());
								// Unlike the other layers this distance is not rounded: 12345 m
								// gives 12.345km.
								disString = "距离我："
										+ AMapUtils
												.calculateLineDistance(start,
														end) / 1000 + "km";
							}
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption.title(roadPoiMDL.getName()).snippet(
									disString);
							markerOption.perspective(true).draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapservice));
							serverMarkers.add(aMap.addMarker(markerOption));
							serviceArea.add(roadPoiMDL);
						}
					}
				} catch (Exception e) {
					showShortToast("加载失败，请稍后重试！");
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbServer.setVisibility(View.VISIBLE);
			btnService.setVisibility(View.GONE);

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				int roadlineid = ObjectHelper.Convert2Int(params[0]);
				String direction = params[1];
				LineWS line = new LineWS();
				JSONObject jsonObject = line.getStationByLines(roadlineid,
						direction);
				// Collects each station's comma-separated servicepoiids, then looks up each one
				// with RoadPoiDAL into loaded.
				if (JsonUtil.GetJsonStatu(jsonObject)) {// 是否获得成功
					List<String> poiNames = new ArrayList<String>();
					loaded = new ArrayList<RoadPoiMDL>();

					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						if (jsonObject2.opt("servicepoiids") != null) {
							poiNames
									.addAll(ObjectHelper.Convert2ListString(
											jsonObject2
													.getString("servicepoiids"),
											"\\,"));
						}
					}
					for (String string : poiNames) {
						RoadPoiMDL roadPoiMDL = new RoadPoiDAL(
								ServiceMapActivity.this)
								.Select(ObjectHelper.Convert2Int(string));
						loaded.add(roadPoiMDL);
					}
				}
				return jsonObject;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// 刷新摄像头URL异步线程任务
	class refreshCCTVTask extends AsyncTask<Object, String, Boolean> {
		CCTV curCCTV;
		int pageindex = 0;

		public refreshCCTVTask(CCTV data, int index) {
			curCCTV = data;
			pageindex = index;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			String userId = "";
			// The refresh always sends an empty user id, whereas loadCCTVUrlTask sends the
			// logged-in user's id.
			JSONObject Object = new CctvWS().GetCCTVPictureURL(
					curCCTV.getPoiId(), userId);
			if (JsonUtil.GetJsonStatu(Object)) {
				JSONArray jsonArray;
				try {
					jsonArray = Object.getJSONArray("data");
					JSONObject object1 = (JSONObject) jsonArray.opt(0);
					// curCCTV is updated on the background thread; a missing key makes getString
					// throw, and the task then returns false.
					curCCTV.setImageurl(object1.getString("picturefile"));
					curCCTV.setImageurl2(object1.getString("picturefile2"));
					curCCTV.setImageurl3(object1.getString("picturefile3"));
					curCCTV.setModified(object1.getString("picturetime"));
					if (object1.getString("isfavorite").equalsIgnoreCase("0")) {
						curCCTV.setIsfav(false);
					} else {
						curCCTV.setIsfav(true);
					}
					return true;
				} catch (Exception e) {
				}

			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only failure is reported; on success no view is touched here.
			if (!result) {
				showShortToast("刷新失败!");
			}
		}
	}
}
