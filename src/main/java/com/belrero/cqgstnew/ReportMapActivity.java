/*
 * Shows one road on an AMap map, with layers for toll stations, service areas, major events,
 * planned construction and CCTV cameras that are switched from a popup menu of toggle buttons. The
 * road id comes from the launch intent. Checking the toll toggle during init loads the stations,
 * and that load then requests a route between the first and last station and draws it as a red
 * polyline. Each layer is fetched by its own AsyncTask only while its marker list is empty; after
 * that, the toggles only show or hide the markers. Each marker list is filled in the same order as
 * its data list, so a tapped marker's index finds its record for the info window, the detail
 * dialogs and the CCTV picture dialog.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.belrero.cqgst.common.EventTypeEnum;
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
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.map.amap.ITollOverlayBtnClick;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the map, the per-layer data and marker lists and the background tasks; it listens for
 * clicks on the menu button.
 */
public class ReportMapActivity extends BaseMapActivity implements View.OnClickListener {

	MapView mapView;
	AMap aMap;
	Button btnMenu, btnLocation;
	ProgressBar pbServer, pbToll, pbEvent, pbCon, pbWeather, pbCarFriend, pbCCTV;
	ToggleButton btnService, btnToll, btnEvent, btnConstruction, btnWeather,
			btnCarFriend, btnCCTV;
	PopupWindow popMenu;
	View servicedetail, pouView, eventdetail;
	TextView roadname;
	int index = 0;
	/**
	 * The value "1" is passed as the direction argument of getStationByLines by the station,
	 * service area and CCTV tasks.
	 */
	String direction = "1", teamid;
	boolean isFirst = true;

	/**
	 * Applied by init before any data arrives; loadStationTask later animates to zoom 8.
	 */
	private int initMapZoom = 12;

	/**
	 * Id text from the "roadoldid" extra. It is the first parameter of every load task: the
	 * station, service area and CCTV tasks convert it to int, and the event task sends it as text.
	 */
	String roadOldid;
	String roadoldid;
	String ShortName;
	String StartEnd;
	String remark;
	String coor_x;
	String coor_y;
	/**
	 * 当前地图绘制的路段
	 */
	public static List<StationMDL> roadLineStation;
	/**
	 * 当前路线的事件
	 */
	List<EventMDL> roadLineEvent;
	/**
	 * 当前Line上的服务区数据
	 */
	List<RoadPoiMDL> roadLineServiceArea;

	// 收费站与服务区
	List<RoadPoiMDL> stations, serviceArea;
	// cctv数据的获取
	List<DevicePoiMDL> cctvDevicePois;
	/**
	 * Filled by loadCCTVTask on its background thread and read in its onPostExecute; index i here
	 * matches index i of dataList and cctvMarkers.
	 */
	List<DevicePoiMDL> cctvList;
	/**
	 * CCTV entries in the same order as cctvMarkers; getInfoWindow picks the entry at the tapped
	 * marker's index.
	 */
	List<CCTV> dataList;
	CctvMDL cctv;
	/**
	 * Set to the construction task's result, which may be null; on the first load its indexes line
	 * up with conMarkers.
	 */
	List<EventMDL> construction;
	/**
	 * Taken from the first and last entries of stations once there are at least two; they set the
	 * ends of the drawn route.
	 */
	RoadPoiMDL startStation;// 起点
	RoadPoiMDL endStation;// 结束点
	/**
	 * Last fix passed to afterLocation. While it is null, marker snippets carry no distance and
	 * the toll dialog's route button does nothing.
	 */
	AMapLocation mLocation;
	GeoPoint[] points2;
	List<GeoPoint> points;

	Map<String, String> map;

	/**
	 * Created on the first successful route draw; later draws replace its points instead of adding
	 * another line.
	 */
	Polyline polyline;

	/**
	 * Index i holds the marker built from stations.get(i), because loadStationTask fills both in
	 * one loop.
	 */
	List<Marker> tollMarkers;
	List<Marker> conMarkers;
	List<Marker> eventMarkers;
	List<Marker> serverMarkers;
	List<Marker> cctvMarkers;

	List<RoadOldMDL> roads;
	AlertDialog dialog;
	/**
	 * Holds at most one driving route; a new search removes the previous one, and unchecking the
	 * toll layer removes it too.
	 */
	DrivingRouteOverlay drivingRouteOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_servicemap);

		// init reads the road, wires the map listeners and the popup, and checks btnToll, which
		// starts the first station load.
		init();
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the layer menu when the activity leaves the foreground.
		if (popMenu.isShowing()) {
			closePopMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each check stands alone, so every task still running is cancelled.
		if (drawlineTask != null
				&& drawlineTask.getStatus() == AsyncTask.Status.RUNNING) {
			// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
			// cancelled task never touches the map or the views.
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

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The id stays text for the tasks and is converted to int only for the RoadOldDAL
			// lookup.
			roadOldid = bundle.getString("roadoldid");
			road = new RoadOldDAL(this).Select(ObjectHelper
					.Convert2Int(roadOldid));
		}

		// The title is the road's new code directly followed by its short name, with no separator.
		setTitle(String.valueOf(road.getNewCode()) + road.getShortName());

		mapView = (MapView) findViewById(R.id.mapView);
		aMap = mapView.getMap();
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		initBaseMapView(mapView, true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));

		// Empty marker lists mean "not loaded yet" to changeListener, so they must exist before
		// any toggle fires.
		tollMarkers = new ArrayList<Marker>();
		conMarkers = new ArrayList<Marker>();
		eventMarkers = new ArrayList<Marker>();
		serverMarkers = new ArrayList<Marker>();
		cctvMarkers = new ArrayList<Marker>();

		// Starts empty so drawLine sees fewer than two stations until loadStationTask replaces the
		// list.
		stations = new ArrayList<RoadPoiMDL>();

		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		// Tapping bare map hides the custom view that getInfoWindow built last.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				if (pouView != null) {
					pouView.setVisibility(View.GONE);
				}
			}
		});
		// initPopWindow assigns the toggle buttons and their listeners, so it must run before
		// btnToll is used below.
		initPopWindow();

		btnMenu.setOnClickListener(this);

		// When this changes the checked state, changeListener runs its btnToll branch, finds
		// tollMarkers empty and calls loadStation.
		btnToll.setChecked(true);
	}

	/**
	 * The task's onPreExecute shows the spinner and the progress dialog, so nothing else is set up
	 * here.
	 */
	private void loadStation() {
		loadStationtask = new loadStationTask();
		loadStationtask.execute(roadOldid, direction);
	}

	private void loadConstruction() {
		// loadEventTask has no UI work in onPreExecute, so the spinner swap is done here before
		// execute.
		pbCon.setVisibility(View.VISIBLE);
		btnConstruction.setVisibility(View.GONE);
		loadConstructTask = new loadEventTask();
		// The same task class serves events and construction; onPostExecute treats any type code
		// other than the 重大事件 code as construction. The "0" is the page index.
		loadConstructTask.execute(roadOldid, EventTypeEnum.计划施工.getCode(), "0");
	}

	private void loadEvent() {
		pbEvent.setVisibility(View.VISIBLE);
		btnEvent.setVisibility(View.GONE);
		loadEventtask = new loadEventTask();
		loadEventtask.execute(roadOldid, EventTypeEnum.重大事件.getCode(), "0");
	}

	/**
	 * Progress UI for this layer is handled in loadServiceAreaTask.onPreExecute.
	 */
	private void loadServer() {
		loadServiceAreatask = new loadServiceAreaTask();
		loadServiceAreatask.execute(roadOldid, direction);
	}

	private void loadCCTV() {
		loadCCTVtask = new loadCCTVTask();
		loadCCTVtask.execute(roadOldid, direction);
	}

	//起点到终点的划线
	private void drawLine() {
		// With fewer than two stations the previous ends are kept; on the first run they are still
		// null.
		if (stations != null && stations.size() >= 2) {
			startStation = stations.get(0);
			endStation = stations.get(stations.size() - 1);
		}
		// With no ends known, no route request is made and no line is drawn.
		if (startStation != null && endStation != null) {
			Log.e("startStation--endStation", "(" + startStation.getCoor_x()
					+ "," + startStation.getCoor_y() + ")" + "("
					+ endStation.getCoor_x() + "," + endStation.getCoor_y()
					+ ")");
			// The URL is built from the two station coordinates; drawRouteLineTask reads the reply
			// as XML text.
			String googleURL = MapHelper.getRouteApiURL(
					startStation.getCoor(), endStation.getCoor());
			drawMyLine(googleURL);
		}
	}

	private void drawMyLine(String url) {
		// Each call creates a new task; the field keeps only the latest one for onDestroy.
		drawlineTask = new drawRouteLineTask();
		drawlineTask.execute(url);
	}

	/**
	 * Each field keeps the latest instance of its task for onDestroy; loadEventTask has two
	 * fields, one for events and one for construction.
	 */
	drawRouteLineTask drawlineTask = null;
	loadStationTask loadStationtask = null;
	loadEventTask loadEventtask = null;
	loadEventTask loadConstructTask = null;
	loadServiceAreaTask loadServiceAreatask = null;
	loadCCTVTask loadCCTVtask = null;

	/**
	 * Downloads the route reply on a background thread and parses it and draws it on the UI
	 * thread.
	 */
	private class drawRouteLineTask extends
			AsyncTask<String, Integer, StringBuilder> {

		@Override
		protected StringBuilder doInBackground(String... params) {
			StringBuilder stringbuilder = null;
			try {
				String url = params[0];
				stringbuilder = new StringBuilder();
				LineWS lineWS = new LineWS();
				// Any exception, including a network failure, turns the result into null, which
				// onPostExecute treats as no route.
				stringbuilder
						.append(lineWS.GetRouteLine(url));
			} catch (Exception e) {
				stringbuilder = null;
			}
			return stringbuilder;
		}

		@Override
		protected void onPostExecute(StringBuilder result) {
			// Acts only on a reply that contains the OK status element; otherwise the map stays as
			// it was.
			if (result != null && -1 != result.indexOf("<status>OK</status>")) {
				// 取<overview_polyline>之后第一个<points>中的编码串
				int _start = result.indexOf("<points>",
						result.indexOf("<overview_polyline>") + 1);
				int _end = result.indexOf("</points>", _start);

				// Example: in "<overview_polyline><points>abc</points>", _start is the index of
				// "<points>", so the substring from _start + 8 up to _end yields "abc".
				String encoded = result.substring(_start + "<points>".length(), _end).toString();
				// MapHelper decodes the encoded text into a list of LatLng points.
				List<LatLng> points = MapHelper.decodePoly1(encoded);
				LatLng temp = points.get(0);
				List<LatLng> listlatLngs = new ArrayList<LatLng>();
				// A point is kept only when its longitude differs from the point before it, and
				// the first point is compared with itself and so is dropped. For longitudes 106.1,
				// 106.1, 106.2 only the third point is kept.
				for (LatLng latlng : points) {
					if (latlng.longitude != temp.longitude)
						listlatLngs.add(latlng);
					temp = latlng;
				}
				// The first draw adds a 10-pixel, geodesic, red line; later draws only move its
				// points.
				if (polyline == null) {
					polyline = aMap.addPolyline(new PolylineOptions()
							.addAll(listlatLngs).width(10).geodesic(true)
							.color(Color.RED));
				} else {
					polyline.setPoints(listlatLngs);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public void setLocation() {
	}

	@Override
	protected void afterLocation(AMapLocation location) {
		// Closes the progress dialog and stores the fix before the base class handles it. Only
		// layers loaded after this get distance snippets; markers already on the map keep theirs.
		closeIOSProgressDialog();
		this.mLocation = location;
		super.afterLocation(location);
	}

	private void initPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_mapmenu,
				null);
		popMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The popup is 200 by 160 dip, converted to pixels for the current screen density.
		popMenu.setWidth(DensityHelper.dip2px(this, 200));
		popMenu.setHeight(DensityHelper.dip2px(this, 160));
		if (popMenu != null) {
			btnService = (ToggleButton) view.findViewById(R.id.btnMapService);
			btnToll = (ToggleButton) view.findViewById(R.id.btnToll);
			btnEvent = (ToggleButton) view.findViewById(R.id.btnEvent);
			btnConstruction = (ToggleButton) view
					.findViewById(R.id.btnConstruction);
			btnCCTV = (ToggleButton) view.findViewById(R.id.btnCCTV);
			btnWeather = (ToggleButton) view.findViewById(R.id.btnWeather);
			pbWeather = (ProgressBar) view.findViewById(R.id.pbWeather);
			pbEvent = (ProgressBar) view.findViewById(R.id.pbEvent);
			pbCon = (ProgressBar) view.findViewById(R.id.pbConstruction);
			pbToll = (ProgressBar) view.findViewById(R.id.pbToll);
			pbServer = (ProgressBar) view.findViewById(R.id.pbServer);
			pbCCTV = (ProgressBar) view.findViewById(R.id.pbCCTV);

			// The weather toggle and its spinner are hidden and get no listener.
			btnWeather.setVisibility(View.GONE);
			pbWeather.setVisibility(View.GONE);

			// All five toggles share changeListener, which tells them apart by view id.
			btnService.setOnCheckedChangeListener(changeListener);
			btnCCTV.setOnCheckedChangeListener(changeListener);
			btnToll.setOnCheckedChangeListener(changeListener);
			btnConstruction.setOnCheckedChangeListener(changeListener);
			btnEvent.setOnCheckedChangeListener(changeListener);
		}
	}

	private void openPopMenu() {
		popMenu.setAnimationStyle(R.style.popup_animation);
		popMenu.update();

		int[] location = new int[2];
		btnMenu.getLocationOnScreen(location);
		// Opens the menu directly below btnMenu with no offset.
		popMenu.showAsDropDown(btnMenu, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLocation:
			setLocation();
			break;
		// The menu button toggles the popup: it dismisses it when shown and opens it otherwise.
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
		// Does nothing when the menu is already hidden, so callers need no check of their own.
		if (popMenu.isShowing()) {
			popMenu.dismiss();
		}
	}

	/**
	 * 注册infoWindow的点击事件
	 */
	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {

		// infowindow被点击的时候的回调
		@Override
		public void onInfoWindowClick(Marker marker) {
			// The marker's index in tollMarkers selects the station, because both lists were
			// filled in one loop.
			if (tollMarkers.contains(marker)) {
				RoadPoiMDL station = stations.get(tollMarkers.indexOf(marker));
				// The dialog's button callback gets the destination as a GeoPoint and plans a
				// drive from the current fix to it.
				DialogHelper.showTollDialog(ReportMapActivity.this, station,
						true, new ITollOverlayBtnClick() {
							@Override
							public void onBtnClick(GeoPoint goPoint) {
								// A new RouteSearch is made on each button press, and its listener
								// is set before the query is sent.
								RouteSearch routeSearch = new RouteSearch(
										ReportMapActivity.this);
								routeSearch
										.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

											@Override
											public void onWalkRouteSearched(
													WalkRouteResult arg0,
													int arg1) {
											}

											@Override
											public void onDriveRouteSearched(
													DriveRouteResult result,
													int rCode) {
												// Only result code 0 with at least one path draws
												// anything, and only the first path is drawn.
												if (rCode == 0) {
													if (result != null
															&& result
																	.getPaths() != null) {
														if (result.getPaths()
																.size() > 0) {
															final DriveRouteResult dRouteResult = result;
															final DrivePath drivePath = dRouteResult
																	.getPaths()
																	.get(0);
															// Removing the old overlay first keeps a single
															// route on the map.
															if (drivingRouteOverlay != null) {
																drivingRouteOverlay
																		.removeFromMap();
															}
															drivingRouteOverlay = new DrivingRouteOverlay(
																	ReportMapActivity.this,
																	aMap,
																	drivePath,
																	dRouteResult
																			.getStartPos(),
																	dRouteResult
																			.getTargetPos());
															// The route is drawn onto the map, and zoomToSpan
															// moves the camera so the whole route fits.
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
								// Without a fix there is no start point, so no search is sent.
								if (mLocation == null) {
									return;
								}
								LatLonPoint startLatLonPoint = new LatLonPoint(
										mLocation.getLatitude(),
										mLocation.getLongitude());
								// GeoPoint keeps microdegrees, so dividing by 1E6 gives degrees;
								// for example, 29563000 becomes 29.563.
								LatLonPoint endLatLonPoint = new LatLonPoint(
										goPoint.getLatitudeE6() / 1E6,
										goPoint.getLongitudeE6() / 1E6);
								RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
										startLatLonPoint, endLatLonPoint);
								// Mode 0, with no pass-by points, no avoid areas and an empty
								// avoid-road text.
								RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
										fromAndTo, 0, null, null, "");
								routeSearch.calculateDriveRouteAsyn(query);
							}
						});
			} else if (eventMarkers.contains(marker)) {
				// Event, construction and service area markers each find their record by index in
				// the list they were built from.
				DialogHelper.ShowEventDialog(ReportMapActivity.this,
						roadLineEvent.get(eventMarkers.indexOf(marker)));
			} else if (conMarkers.contains(marker)) {
				DialogHelper.ShowEventDialog(ReportMapActivity.this,
						construction.get(conMarkers.indexOf(marker)));
			} else if (serverMarkers.contains(marker)) {
				DialogHelper.showServerDialog(ReportMapActivity.this,
						serviceArea.get(serverMarkers.indexOf(marker)));
			}
		}
	};

	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoContents(Marker arg0) {
			// Returning null here leaves the view from getInfoWindow in charge of the window.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			if (tollMarkers.contains(marker)) {
				// The last argument, 0 to 3, picks the info window style for toll, event,
				// construction or service area markers.
				pouView = MapHelper.showInfoWindow(ReportMapActivity.this,
						mapView, marker, 0);
			} else if (eventMarkers.contains(marker)) {
				pouView = MapHelper.showInfoWindow(ReportMapActivity.this,
						mapView, marker, 1);
			} else if (conMarkers.contains(marker)) {
				pouView = MapHelper.showInfoWindow(ReportMapActivity.this,
						mapView, marker, 2);
			} else if (serverMarkers.contains(marker)) {
				pouView = MapHelper.showInfoWindow(ReportMapActivity.this,
						mapView, marker, 3);
			} else if (cctvMarkers.contains(marker)) {
				// CCTV markers get a hidden TextView, so no window shows; the picture dialog opens
				// from loadCCTVUrlTask instead.
				pouView = new TextView(ReportMapActivity.this);
				pouView.setVisibility(View.GONE);
				// tempcctv must be set before the task starts, because the task reads it both in
				// the background and in onPostExecute.
				tempcctv = dataList.get(cctvMarkers.indexOf(marker));
				new loadCCTVUrlTask().execute("");
			}
			return pouView;
		}
	};
	
	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(final Marker marker) {
			if (tollMarkers.contains(marker)) {
			}
			// Returning false lets the map run its default handling, which shows the info window
			// and so reaches getInfoWindow.
			return false;
		}
	};

	/**
	 * Collects the service area ids listed on the road's station rows and looks each one up in the
	 * local database.
	 */
	private class loadServiceAreaTask extends
			AsyncTask<String, Integer, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject imei = null;
			try {
				int roadlineid = ObjectHelper.Convert2Int(params[0]);
				String direction = params[1];
				LineWS lineWS = new LineWS();
				// Each row of the reply's "data" array may carry a servicepoiids value listing
				// several ids.
				imei = lineWS.getStationByLines(roadlineid, direction);
				boolean result = JsonUtil.GetJsonStatu(imei);
				if (result) {
					List<String> servicePoiid = new ArrayList<String>();
					// loaded becomes serviceArea on every run while serverMarkers is only
					// appended to. The toggle starts this task only while serverMarkers is empty,
					// which keeps both lists aligned.
					loaded = new ArrayList<RoadPoiMDL>();
					JSONObject jsonObject1 = imei;
					JSONArray jsonArray = jsonObject1.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
						// opt returns null for a row without "servicepoiids", so that row is skipped.
						if (jsonObject2.opt("servicepoiids") != null) {
							// The row's text and the separator pattern "\\," go to
							// Convert2ListString, and every id it returns is appended.
							servicePoiid.addAll(ObjectHelper.Convert2ListString(jsonObject2.getString("servicepoiids"), "\\,"));
						}
					}
					for (String poiid : servicePoiid) {
						// Each id is looked up in RoadPoiDAL, so a repeated id gives a repeated
						// entry and a repeated marker.
						RoadPoiMDL roadPoiMDL = new RoadPoiDAL(
								ReportMapActivity.this).Select(ObjectHelper
								.Convert2Int(poiid));
						loaded.add(roadPoiMDL);
					}
				}
				// When the status check fails the reply is still returned but loaded stays null,
				// so onPostExecute adds nothing and shows no error.
				return imei;
			} catch (Exception e) {
			}
			// An exception anywhere above returns null, which onPostExecute reports with the
			// failure toast.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner takes the toggle's place while loading, and onPostExecute swaps them
			// back.
			pbServer.setVisibility(View.VISIBLE);
			btnService.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbServer.setVisibility(View.GONE);
			btnService.setVisibility(View.VISIBLE);
			if (result == null) {
				showShortToast("加载失败，请稍后重试！");
			} else if (loaded != null) {
				try {
					serviceArea = loaded;
					for (RoadPoiMDL roadPoiMDL : serviceArea) {
						// Convert2GeoPoint gets coor_y first and coor_x second, in latitude then
						// longitude order.
						GeoPoint point = ObjectHelper.Convert2GeoPoint(
								roadPoiMDL.getCoor_y(),
								roadPoiMDL.getCoor_x());
						LatLng p2 = new LatLng(point.getLatitudeE6() / 1E6,
								point.getLongitudeE6() / 1E6);
						String distance = "";
						if (mLocation != null) {
							LatLng p1 = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							// calculateLineDistance gives metres; dividing by 1000 gives
							// kilometres without rounding, so 12345.6 m shows as 12.3456.
							distance = "离我直线距离："
									+ (AMapUtils.calculateLineDistance(p1, p2) / 1000)
									+ "公里";
						}
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(p2);
						markerOption.title(roadPoiMDL.getName()).snippet(
								distance);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapservice));
						// Markers are added in serviceArea order, so indexOf on serverMarkers
						// finds the matching record.
						serverMarkers.add(aMap.addMarker(markerOption));
					}
				} catch (Exception e) {
					showShortToast("加载失败，请稍后重试！");
				}
			}
		}
	}

	private class loadStationTask extends AsyncTask<String, Integer, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject imei = null;
			try {
				String roadlineid = params[0];
				String direction = params[1];
				LineWS lineWS = new LineWS();
				imei = lineWS.getStationByLines(
						ObjectHelper.Convert2Int(roadlineid), direction);
				// GetStations never returns null, so loaded is at least an empty list whenever a
				// reply arrived.
				loaded = GetStations(imei);
			} catch (Exception e) {
			}
			// A failed request leaves imei null, and onPostExecute reports that with a toast.
			return imei;
		}

		@Override
		protected void onPreExecute() {
			pbToll.setVisibility(View.VISIBLE);
			btnToll.setVisibility(View.GONE);
			super.onPreExecute();
			// Besides the spinner, a blocking progress dialog stays open until onPostExecute
			// closes it.
			showIOSProgressDialog("正在绘制路线...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			pbToll.setVisibility(View.GONE);
			btnToll.setVisibility(View.VISIBLE);
			if (result == null) {
				showShortToast("加载失败，请稍后重试！");
			} else {
				try {
					stations = loaded;
					LatLng latLngMap = null;
					// Cleared before the refill so its indexes start at 0 again, matching the new
					// stations list.
					tollMarkers.clear();
					for (RoadPoiMDL roadPoiMDL : stations) {
						double coor_x = ObjectHelper.Convert2Double(roadPoiMDL
								.getCoor_x());
						double coor_y = ObjectHelper.Convert2Double(roadPoiMDL
								.getCoor_y());
						// coor_x is the longitude and coor_y the latitude, and LatLng takes
						// latitude first.
						LatLng p2 = new LatLng(coor_y, coor_x);
						latLngMap = p2;
						String distance = "";
						if (mLocation != null) {
							LatLng p1 = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							distance = "离我直线距离："
									+ (AMapUtils.calculateLineDistance(p1, p2) / 1000)
									+ "公里";
						}
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(p2);
						markerOption.title(roadPoiMDL.getName()).snippet(distance);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapstation));
						tollMarkers.add(aMap.addMarker(markerOption));
					}
					// The camera moves to the last station at zoom 8, tilt 0 and bearing 30, over
					// 1000 ms.
					if (latLngMap != null) {
						aMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(new CameraPosition(latLngMap, 8,
										0, 30)), 1000, null);
					}
				} catch (Exception e) {
					showShortToast("加载失败，请稍后重试！");
				}
			}
			// drawLine runs whether or not the load worked; after a failure stations is unchanged,
			// so the route follows the old ends.
			drawLine();
			super.onPostExecute(result);
		}
	}

	private class loadEventTask extends
			AsyncTask<String, Integer, List<EventMDL>> {
		String roadlineid;
		String eventtype;

		String pageindex;

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			try {
				// The parameters are kept in fields so that onPostExecute can tell by eventtype
				// which layer this run is for.
				roadlineid = params[0];
				eventtype = params[1];
				pageindex = params[2];
				JSONObject imei = null;
				LineWS camWS = new LineWS();
				imei = camWS.GetTrafficEventsByByLines(roadlineid, eventtype,
						pageindex);
				boolean result = JsonUtil.GetJsonStatu(imei);
				if (result) {
					// The reply is turned into a List<EventMDL> through the TypeToken's generic
					// type.
					List<EventMDL> data = (List<EventMDL>) JsonTransfer.fromJson(imei,
							new TypeToken<List<EventMDL>>() {
							}.getType());
					return data;
				}
			} catch (Exception e) {
			}
			// Null stands for a failed request, a false status or a parse error.
			return null;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			if (result != null) {
				for (EventMDL eventMDL : result) {
					double x1 = ObjectHelper.Convert2Double(eventMDL.getCoor_x());
					double y1 = ObjectHelper.Convert2Double(eventMDL.getCoor_y());
					// Going through microdegrees cuts off digits past the sixth decimal place:
					// 106.5512349 becomes 106551234 and then 106.551234.
					GeoPoint point = new GeoPoint((int) (y1 * 1E6),
							(int) (x1 * 1E6));
					LatLng p2 = new LatLng(point.getLatitudeE6() / 1E6,
							point.getLongitudeE6() / 1E6);
					String distance = "";
					if (mLocation != null) {
						LatLng p1 = new LatLng(mLocation.getLatitude(),
								mLocation.getLongitude());
						distance = "离我直线距离："
								+ (AMapUtils.calculateLineDistance(p1, p2) / 1000)
								+ "公里";
					}
					// The type code picks both the icon and the marker list that receives the
					// marker.
					if (EventTypeEnum.重大事件.getCode().equals(eventtype)) {
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(p2);
						markerOption.title(eventMDL.getEventCauseName())
								.snippet(distance);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapevent));
						eventMarkers.add(aMap.addMarker(markerOption));
					} else {
						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(p2);
						markerOption.title(eventMDL.getEventCauseName())
								.snippet(distance);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapcon));
						conMarkers.add(aMap.addMarker(markerOption));
					}
				}
			}
			// The result is stored even when it is null, and the spinner is swapped back in every
			// case.
			if (EventTypeEnum.重大事件.getCode().equals(eventtype)) {
				roadLineEvent = result;
				pbEvent.setVisibility(View.GONE);
				btnEvent.setVisibility(View.VISIBLE);
			} else {
				construction = result;
				pbCon.setVisibility(View.GONE);
				btnConstruction.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Each row's poiid is looked up in RoadPoiDAL, and a row that throws is skipped on its own. If
	 * the array itself cannot be read, the result is an empty list.
	 */
	private List<RoadPoiMDL> GetStations(JSONObject imei) {
		List<RoadPoiMDL> datas = null;
		try {
			JSONArray array = imei.getJSONArray("data");
			datas = new ArrayList<RoadPoiMDL>();
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = (JSONObject) array.opt(i);
					RoadPoiMDL data = new RoadPoiDAL(this).Select(object
							.getInt("poiid"));
					datas.add(data);
				} catch (Exception msgE) {
				}
			}
		} catch (Exception e) {
			datas = new ArrayList<RoadPoiMDL>();
			e.printStackTrace();
		}

		return datas;
	}

	/**
	 * Every layer works the same way: checking loads it when its marker list is empty or shows the
	 * existing markers, then closes the menu; unchecking hides the markers. Unchecking the toll
	 * layer also removes the driving route.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			// 服务区
			case R.id.btnMapService:
				if (isChecked) {
					// An empty list means the layer was never loaded or loaded zero items, so a
					// layer with no data is fetched again on each check.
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
			// 收费站
			case R.id.btnToll:
				if (isChecked) {
					if (tollMarkers.size() <= 0) {
						loadStation();
					} else {
						for (Marker marker : tollMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					if (drivingRouteOverlay != null) {
						drivingRouteOverlay.removeFromMap();
					}
					for (Marker marker : tollMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			// 事件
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
			// 施工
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
			}
		}
	};

	/**********************************************************************************
	 * CCTV的逻辑
	 * 
	 **********************************************************************************/

	CCTV tempcctv;
	RoadOldMDL road;

	/**
	 * Scans the broken-device array and returns true at the first row whose deviceid text equals
	 * the given id. With 50 cameras and 20 rows that is up to 1000 comparisons.
	 */
	private boolean isBreakCCTV(String deviceid, JSONArray jsonArray) {
		boolean isExsit = false;
		for (int abcIndex = 0; abcIndex < jsonArray.length(); abcIndex++) {
			JSONObject jsonObject2 = (JSONObject) jsonArray.opt(abcIndex);
			boolean abcResult = JsonUtil.GetString(jsonObject2, "deviceid")
					.equals(deviceid);
			if (abcResult) {
				isExsit = true;
				break;
			}
		}
		return isExsit;
	}

	/**
	 * Reads the camera ids from the road's station rows, looks the devices up locally, and marks
	 * those found in the broken-device list.
	 */
	private class loadCCTVTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject baseJsonObject = null;
			int roadlineid = ObjectHelper.Convert2Int(params[0]);
			String direction = params[1];
			LineWS lineWS = new LineWS();
			// The same station query as the other layers supplies the cctvids values.
			baseJsonObject = lineWS.getStationByLines(roadlineid, direction);
			JSONObject abcJsonObject = null;
			CctvWS cctvWS = new CctvWS();
			// The broken-device list is fetched separately and used only to pick each camera's
			// icon.
			abcJsonObject = cctvWS.GetBreakCCTV();
			List<String> cctvPoiid = new ArrayList<String>();
			// Replaced on the background thread before any parsing, so a failed run leaves it
			// empty or partly filled.
			cctvList = new ArrayList<DevicePoiMDL>();

			try {
				JSONArray jsonArray = baseJsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					if (jsonObject2.opt("cctvids") != null) {
						cctvPoiid.addAll(ObjectHelper.Convert2ListString(jsonObject2.getString("cctvids"), "\\,"));
					}
				}
				for (String cctv : cctvPoiid) {
					DevicePoiMDL poiMDL = new DevicePoiDAL(
							ReportMapActivity.this).Select(ObjectHelper
							.Convert2Int(cctv));
					cctvList.add(poiMDL);
				}
			} catch (Exception e) {
				// Any parse or lookup failure throws away the broken-device reply, so
				// onPostExecute draws no cameras.
				abcJsonObject = null;
			}
			return abcJsonObject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbCCTV.setVisibility(View.VISIBLE);
			btnCCTV.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbCCTV.setVisibility(View.GONE);
			btnCCTV.setVisibility(View.VISIBLE);
			if (result != null) {
				// Cameras are drawn only when the broken-device reply reports success.
				boolean baseResult = JsonUtil.GetJsonStatu(result);
				if (baseResult) {
					try {
						JSONArray jsonArray = result.getJSONArray("data");
						dataList = new ArrayList<CCTV>();
						for (int i = 0; i < cctvList.size(); i++) {
							DevicePoiMDL poiMDL = cctvList.get(i);
							CCTV cctv = new CCTV();
							// The device id is turned into text for the comparison; device 305
							// becomes "305".
							cctv.setIsbeak(isBreakCCTV(
									new StringBuilder(String.valueOf(poiMDL
											.getDeviceId())).toString(),
									jsonArray));
							cctv.setPoiId(new StringBuilder(String.valueOf(poiMDL.getDeviceId())).toString());
							// Latitude comes from coor_y and longitude from coor_x.
							cctv.setLat(ObjectHelper.Convert2Double(poiMDL.getCoor_y()));
							cctv.setLon(ObjectHelper.Convert2Double(poiMDL.getCoor_x()));
							cctv.setPoiName(poiMDL.getName());
							cctv.setRoadId(new StringBuilder(String.valueOf(poiMDL.getRoadOldId())).toString());
							dataList.add(cctv);
							GeoPoint point = ObjectHelper.Convert2GeoPoint(
									poiMDL.getCoor_y(), poiMDL.getCoor_x());
							LatLng p2 = new LatLng(point.getLatitudeE6() / 1E6,
									point.getLongitudeE6() / 1E6);
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(p2);
							// Title and snippet are empty because CCTV markers never show a
							// visible info window.
							markerOption.title("").snippet("");
							markerOption.perspective(true);
							markerOption.draggable(true);
							// Broken cameras get a separate icon.
							if(cctv.getIsbeak()){
								markerOption.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_mapcamera_break));
							}else{
								markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapcamera));
							}
							// Markers are added in dataList order, so getInfoWindow can look up
							// the CCTV by marker index.
							cctvMarkers.add(aMap.addMarker(markerOption));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The favourite toggle from the last dialog action, which CCTVLikeOrUnLikeTask flips back on
	 * failure.
	 */
	CompoundButton tempButton;

	/**
	 * Handles the dialog's buttons: the right button refreshes the pictures, and the left toggle
	 * adds or removes a favourite.
	 */
	CCTVDialog.ICCTVDialogInfaterface cctvDialogInfaterface = new CCTVDialog.ICCTVDialogInfaterface() {
		@Override
		public void onRightClick(CCTV s, int index) {
			new refreshCCTVTask(s, index).execute("");
		}

		@Override
		public void onLeftClick(CCTV s, CompoundButton buttonView,
				boolean isCheck) {
			UserMDL userMDL = getCurrApplication().getUserLoginer();
			tempButton = buttonView;
			if (userMDL == null) {
				showShortToast("请先登录");
				// Without a logged-in user the toggle is set back to its state before the tap, the
				// opposite of isCheck.
				buttonView.setChecked(!isCheck ? true : false);
			} else {
				String userid = userMDL.getUserid();
				String cctvid = s.getPoiId();
				CCTVLikeOrUnLikeTask c = new CCTVLikeOrUnLikeTask();
				// The third parameter, "like" or "unlike", selects the add or delete service call.
				c.execute(new String[] { userid, cctvid,
						isCheck ? "like" : "unlike" });
			}
		}

		@Override
		public void delFav(String cctvid) {
		}
	};

	/**
	 * Fetches the camera's picture info again and writes it into the same CCTV object.
	 */
	class refreshCCTVTask extends AsyncTask<Object, String, Boolean> {

		CCTV curCCTV;
		int pageindex = 0;

		public refreshCCTVTask(CCTV curCCTV, int pageindex) {
			this.curCCTV = curCCTV;
			this.pageindex = pageindex;

		}

		@Override
		protected Boolean doInBackground(Object... arg0) {
			boolean issuccess = false;
			String userId = "";
			CctvWS cctvWS = new CctvWS();
			// The user id is empty here, so the request is not tied to a logged-in user.
			JSONObject jobj = cctvWS.GetCCTVPictureURL(curCCTV.getPoiId(),
					userId);
			if (JsonUtil.GetJsonStatu(jobj)) {
				try {
					JSONArray jsonArray = jobj.getJSONArray("data");
					// Only the first row of "data" is read.
					JSONObject json = (JSONObject) jsonArray.opt(0);
					{
						curCCTV.setImageurl(json.getString("picturefile"));
						curCCTV.setImageurl2(json.getString("picturefile2"));
						curCCTV.setImageurl3(json.getString("picturefile3"));
						curCCTV.setModified(json.getString("picturetime"));
						// An isfavorite value of "0" means not a favourite; any other value means
						// it is one.
						if (json.getString("isfavorite").equalsIgnoreCase("0")) {
							curCCTV.setIsfav(false);
						} else {
							curCCTV.setIsfav(true);
						}
					}
					// Reached only if every getString above found its key; a missing key jumps to
					// the catch and reports failure.
					issuccess = true;
				} catch (Exception e) {
					issuccess = false;
				}
			} else {
				issuccess = false;
			}
			return issuccess;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (!result) {
				// Only failure gets a toast; success updates curCCTV with no message.
				showShortToast("刷新失败!");
			}

		}

	}

	/**
	 * Loads the tapped camera's pictures and favourite flag, then opens the CCTV dialog.
	 */
	class loadCCTVUrlTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			// This progress dialog comes from com.belrero.util.DialogHelper, not from the cqgst
			// DialogHelper used for the dialogs.
			com.belrero.util.DialogHelper.showIOSProgressDialog("正在加载...", ReportMapActivity.this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			com.belrero.util.DialogHelper.closeIOSProgressDialog();
			// The dialog opens only when the reply reports success; otherwise only the progress
			// dialog is closed.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					JSONObject json = (JSONObject) jsonArray.opt(0);
					tempcctv.setImageurl3(JsonUtil.GetString(json,
							"picturefile3"));
					tempcctv.setImageurl2(JsonUtil.GetString(json,
							"picturefile2"));
					tempcctv.setImageurl(JsonUtil.GetString(json, "picturefile"));
					if (JsonUtil.GetString(json, "isfavorite")
							.equalsIgnoreCase("0")) {
						tempcctv.setIsfav(false);
					} else {
						tempcctv.setIsfav(true);
					}
					tempcctv.setModified(JsonUtil.GetString(json, "picturetime"));
					// The name from the reply replaces the device name set when the markers were
					// built.
					tempcctv.setPoiName(JsonUtil.GetString(json, "name"));
					DialogHelper.showCCTVDialog(ReportMapActivity.this,
							tempcctv, cctvDialogInfaterface);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			// With nobody logged in the id is empty, so the favourite flag is not tied to a user.
			UserMDL user = getCurrApplication().getUserLoginer();
			String userId = "";
			if (user != null) {
				userId = user.getUserid();
			}
			CctvWS cctvWS = new CctvWS();
			JSONObject jobj = cctvWS.GetCCTVPictureURL(tempcctv.getPoiId(),
					userId);
			return jobj;
		}
	}

	/**
	 * 收藏或取消收藏
	 */
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Set in doInBackground and read in onPostExecute to pick the success message.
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

				// On failure the toggle is flipped back so it matches the server state from before
				// the tap.
				tempButton.setChecked(!tempButton.isChecked());
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			CctvWS cctvWS = new CctvWS();
			JSONObject jobj = null;
			modeString = params[2];
			// "unlike", in any letter case, deletes the favourite; any other mode adds one.
			if (params[2].equalsIgnoreCase("unlike")) {
				jobj = cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			} else {
				jobj = cctvWS.addFavouriteCCTV(params[0], params[1]);
			}
			return jobj;
		}
	}
	
	Html.ImageGetter imageGetter = new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source)
		{
			// The source text is read as a drawable resource id, so text that is not a number
			// throws NumberFormatException.
			int id=Integer.parseInt(source);
			// The bounds are set to the drawable's intrinsic size so it is drawn at its natural
			// size.
			Drawable drawableA=getResources().getDrawable(id);
			((Drawable)drawableA).setBounds(0,0,((Drawable)drawableA).getIntrinsicWidth(),((Drawable)drawableA).getIntrinsicHeight());
			return drawableA;
		}
	};

}
