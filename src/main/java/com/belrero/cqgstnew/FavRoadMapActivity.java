/*
 * Shows one saved highway road on an AMap map and lets the user switch point layers on and off
 * from a popup menu. The layers are toll stations, traffic events, planned construction, service
 * areas, cameras, 超速仪 devices and interchanges, plus ETC outlets and weather, whose menu rows are
 * hidden. Each layer loads lazily the first time its toggle is checked, either through an
 * AsyncTask or a local-database query. Its markers go in a list that runs parallel to a list of
 * data objects, so a marker's index picks its record in the info-window and click handlers. The
 * first location fix, or a change of the globally selected road, checks the toll toggle; that
 * loads the stations, then plans a driving route through them and draws it as one polyline.
 * clearData resets the per-road layers before another road is loaded, and onDestroy cancels the
 * station, event, construction, service, camera and route-line tasks that are still running.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.cqgst.webservice.WeatherWS;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.map.amap.ITollOverlayBtnClick;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BelreroImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的路线
 */
public class FavRoadMapActivity extends BaseMapActivity implements OnClickListener,OnRouteSearchListener{
	TextView roadname;
	public static List<StationMDL> roadLineStation;//定义路线的收费站
	Button btnMenu,btnLocation,btnQiZhong,btnzdown,btnzup;
	/**
	 * Replaced as a whole by the conn and service-area tasks, so index i of conns matches
	 * connMarkers.get(i) and index i of serviceArea matches serverMarkers.get(i).
	 */
	List<RoadPoiMDL> conns,serviceArea;
	MapView mapView;
	RoadPoiMDL startStation;
	RoadPoiMDL endStation;
	/**
	 * Parallel to tollMarkers: loadStationTask adds a station here only when it also builds that
	 * station's marker, so the info-window handlers can use tollMarkers.indexOf(marker) as an
	 * index here.
	 */
	List<RoadPoiMDL> stations;
	boolean isFav;
	String poiid;
	/**
	 * Parallel to eventMarkers; construction below is parallel to conMarkers in the same way, and
	 * both are filled by loadEventTask.onPostExecute.
	 */
	List<EventMDL> roadLineEvent;
	List<EventMDL> construction;
	List<RoadPoiMDL> roadLineServiceArea;
	List<RoadOldMDL> roads;
	List<GeoPoint> points;
	GeoPoint[] points2;
	String StartEnd;
	int index = 0;
    DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Sent with each station, service-area and camera query; nothing in this class changes it from
     * "1".
     */
    String direction = "1";
    AMap aMap;
    
    /**
     * Holds the favourite toggle from the last camera-dialog click, so CCTVLikeOrUnLikeTask can
     * flip it back when the server reports failure.
     */
    CompoundButton tempButton;
    
    /**
     * line holds the toll route drawn by onDriveRouteSearched and is shown or hidden with the toll
     * toggle; polyline holds the route decoded by drawRouteLineTask and is reused on later runs.
     */
    Polyline polyline,line,driveline;
    /**
     * pouView holds the last view returned by the info-window adapter, so a tap on empty map can
     * hide it.
     */
    View pouView,eventdetail,servicedetail;
    /**
     * Each marker list is the map-side half of a parallel pair; a size of zero tells
     * changeListener the layer has not been loaded yet.
     */
    List<Marker> tollMarkers;
    List<Marker> conMarkers;
    List<Marker> eventMarkers;
    List<Marker> etcMarkers;
    List<Marker> connMarkers;
    List<Marker> serverMarkers;
    List<Marker> cctvMarkers;
    List<Marker> testMarkers;
    List<Marker> weatherMarkers;
    List<HashMap<String,String>> ETCs;
    List<HashMap<String,String>> weathers;
    /**
     * cctvList is filled by loadCCTVTask.doInBackground and read by its onPostExecute, which
     * builds dataList and cctvMarkers from it in the same order.
     */
    List<DevicePoiMDL> cctvDevicePois,cctvList; 
    Map<String,String> map;
    
    RouteSearch routeSearch;//路线规划
	DriveRouteResult driveRouteResult = null;// 驾车模式查询结果
	String roadOldid;
	String teamid;
	String ShortName;
	Navi navi;
    
    PopupWindow popMenu;
    ToggleButton btnToll,btnEvent,btnConstruction,btnService,btnCCTV,btnWeather,btnConn,btnETC,btnTest,btnCarFriend;
    ProgressBar pbToll,pbEvent,pbCon,pbServer,pbCCTV,pbConn,pbWeather,pbETC,pbTest,pbCarFriend;
    AlertDialog dialog;
    /**
     * Set once, by the first afterLocation call; while it is null no distance snippets are built
     * and the navigation buttons do nothing.
     */
    AMapLocation mLocation;
    /**
     * Starting zoom level, updated by the zoom buttons and animTo so later animations keep the
     * current zoom.
     */
    private float initMapZoom = 8;
    /**
     * Handles kept so onDestroy can cancel the tasks still running; each load call overwrites its
     * handle with a new task.
     */
    drawRouteLineTask drawlineTask = null;
    loadStationTask loadStationtask = null;
    loadEventTask loadEventtask = null;
    loadEventTask loadConstructTask = null;
    loadServiceAreaTask loadServiceAreatask = null;
    loadCCTVTask loadCCTVtask = null;
    /**
     * Parallel to cctvMarkers; holds only cameras with positive coordinates, in the same order as
     * their markers.
     */
    List<CCTV> dataList;
	CctvMDL cctv;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up the map view and buttons by
		// id.
		setBaseHighwayContentView(R.layout.activity_amapcommon);
		
		this.init();
		// mapView is assigned inside init, so init has to run before this call.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the layer popup so it is not left showing over a paused activity.
		closePopMenu();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every running task is cancelled.
		if(drawlineTask!=null&&drawlineTask.getStatus()==Status.RUNNING){
			drawlineTask.cancel(true);
		}
		if(loadStationtask!=null&&loadStationtask.getStatus()==Status.RUNNING){
			loadStationtask.cancel(true);
		}
		if(loadEventtask!=null&&loadEventtask.getStatus()==Status.RUNNING){
			loadEventtask.cancel(true);
		}
		if(loadConstructTask!=null&&loadConstructTask.getStatus()==Status.RUNNING){
			loadConstructTask.cancel(true);
		}
		if(loadServiceAreatask!=null&&loadServiceAreatask.getStatus()==Status.RUNNING){
			loadServiceAreatask.cancel(true);
		}
		if(loadCCTVtask!=null&&loadCCTVtask.getStatus()==Status.RUNNING){
			loadCCTVtask.cancel(true);
		}
	}

	private void init(){
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// init needs the launching intent to carry extras; without them bundle is null and this
		// call throws.
		roadOldid=bundle.getString("roadoldid");
		isFav = bundle.getBoolean("isFav");
		
		RoadOldDAL dal = new RoadOldDAL(this);
    	// When the road id is not found, ShortName stays null and the title is set to null.
    	RoadOldMDL road = dal.Select(ObjectHelper.Convert2Int(roadOldid));
    	if(road!=null){
    		ShortName = road.getShortName();
    	}
		setTitle(ShortName);
		// These two base-class calls run before the map view and buttons below are bound.
		loadData(roadOldid,isFav);
		
		loadFav(roadOldid,isFav);
		
		mapView = (MapView)findViewById(R.id.mapView);
		aMap = mapView.getMap();
		btnMenu=(Button)findViewById(R.id.btnMenu);
		
		btnLocation=(Button)findViewById(R.id.btnLocation);
		btnQiZhong=(Button)findViewById(R.id.btnQiZhong);
		// The 起终 button stays hidden on this screen.
		btnQiZhong.setVisibility(View.GONE);
		btnzdown=(Button)findViewById(R.id.btnzdown);
		btnzup=(Button)findViewById(R.id.btnzup);
		initBaseMapView(mapView,true);
		
		aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
		
		// The marker and event lists must exist before any toggle, location fix or clearData can
		// touch them.
		roadLineEvent  = new ArrayList<EventMDL>();
		construction  = new ArrayList<EventMDL>();
		tollMarkers = new ArrayList<Marker>();
		conMarkers = new ArrayList<Marker>();
		eventMarkers = new ArrayList<Marker>();
		serverMarkers = new ArrayList<Marker>();
		cctvMarkers = new ArrayList<Marker>();
		connMarkers = new ArrayList<Marker>();
		etcMarkers = new ArrayList<Marker>();
		testMarkers = new ArrayList<Marker>();
		weatherMarkers = new ArrayList<Marker>();
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnInfoWindowClickListener(infoWindowClickListener);
		// A tap on open map hides the custom info window last returned by infoWindowAdapter.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng arg0) {
				if(pouView!=null){
					pouView.setVisibility(View.GONE);
				}
			}
		});
		navi = new Navi(this);
		// initPopWindow binds the toggles that clearData, afterLocation and loadData later call
		// setChecked on, so it must run before any of them.
		initPopWindow();
		
		btnMenu.setOnClickListener(this);
		btnzdown.setOnClickListener(this);
		btnzup.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
	}

	/**
	 * Resets the per-road layers before another road is shown; the conn, ETC and weather marker
	 * lists are not touched here.
	 */
	private void clearData(){
		// Unchecking a toggle runs changeListener's unchecked branch, which hides that layer's
		// markers (and the route line for tolls).
		btnToll.setChecked(false);
		btnConstruction.setChecked(false);
		btnEvent.setChecked(false);
		btnCCTV.setChecked(false);
		btnService.setChecked(false);
		btnTest.setChecked(false);
		for(Marker marker:tollMarkers){
			marker.setVisible(false);
		}
		for(Marker marker:conMarkers){
			marker.setVisible(false);
		}
		for(Marker marker:eventMarkers){
			marker.setVisible(false);
		}
		for(Marker marker:serverMarkers){
			marker.setVisible(false);
		}
		for(Marker marker:cctvMarkers){
			marker.setVisible(false);
		}
		for(Marker marker:testMarkers){
			marker.setVisible(false);
		}
		// Emptying the lists makes the next check of each toggle load fresh data instead of
		// re-showing old markers.
		tollMarkers.clear();
		conMarkers.clear();
		eventMarkers.clear();
		serverMarkers.clear();
		cctvMarkers.clear();
		testMarkers.clear();
		if(drivingRouteOverlay!=null){
			drivingRouteOverlay.removeFromMap();
		}
		if(line!=null){
			line.remove();
			line=null;
		}
		// Clearing the flag lets the next drive-route result for the new road be drawn by
		// onDriveRouteSearched.
		isShow=false;
	}
	
	private void loadStation(){
		loadStationtask = new loadStationTask();
		// Parameters are the road id and the direction, read as params[0] and params[1] by the
		// task.
		loadStationtask.execute(new String[]{roadOldid,direction});
	}
	
	private void loadConstruction(){
		pbCon.setVisibility(View.VISIBLE);
		btnConstruction.setVisibility(View.GONE);

		loadConstructTask = new loadEventTask();
		// One loadEventTask class serves both events and construction; the second parameter picks
		// the type, and the third is a page index of "0".
		loadConstructTask.execute(new String[]{roadOldid,
				EventTypeEnum.计划施工.getCode(),"0"});
	}
	
	private void loadEvent(){
		pbEvent.setVisibility(View.VISIBLE);
		btnEvent.setVisibility(View.GONE);
		loadEventtask  = new loadEventTask();
		loadEventtask.execute(new String[]{roadOldid,
				EventTypeEnum.重大事件.getCode(),"0"});
	}
	
	private void loadServer(){
		loadServiceAreatask = new loadServiceAreaTask();
		loadServiceAreatask.execute(new String[]{roadOldid,direction});
	}
	/**
	 * Runs on the UI thread with a local-database query, so the progress bar is shown and hidden
	 * within the same call.
	 */
	private void loadTest(){
		pbTest.setVisibility(View.VISIBLE);
		btnTest.setVisibility(View.GONE);
		DevicePoiDAL dal = new DevicePoiDAL(FavRoadMapActivity.this);
		List<DevicePoiMDL> testPoi = dal.SelectTypeByRoadOldid(DeviceTypeEnum.超速仪.getCode(), roadOldid);
		for(DevicePoiMDL device:testPoi){
			double lat = ObjectHelper.Convert2Double(device.getCoor_y());
			double lon = ObjectHelper.Convert2Double(device.getCoor_x());
			String disString = "";
	    	// Devices whose coordinates do not parse to positive numbers are skipped and get no
	    	// marker.
	    	if(lat>0&&lon>0){
	    		LatLng end = new LatLng(lat, lon);
	    		if(mLocation!=null){
	    			//经纬度格式
	        		LatLng start =new LatLng(mLocation.getLatitude(),
	        				mLocation.getLongitude()); 
	    			// The distance is not rounded here: 12345 metres becomes the text 12.345
	    			// followed by km.
	    			disString = "距离我："+AMapUtils.calculateLineDistance(start, end)/1000+"km";
	    		}
	    		
	    		MarkerOptions markerOption = new MarkerOptions();
	    		markerOption.position(end);
	    		markerOption.title(device.getName()).snippet(disString);
	    		markerOption.perspective(true);
	    		markerOption.draggable(true);
	    		markerOption.icon(BitmapDescriptorFactory
	    				.fromResource(R.drawable.ic_maptest));
	    		// Marker order follows the database order of testPoi.
	    		testMarkers.add(aMap.addMarker(markerOption));
	    	}
		}
		pbTest.setVisibility(View.GONE);
		btnTest.setVisibility(View.VISIBLE);
	}
	
	private void loadCCTV(){
		loadCCTVtask = new loadCCTVTask();
		loadCCTVtask.execute(new String[]{roadOldid,direction});
	}
	
	private void loadAllConn(){
		// The empty string parameter is not read by the task.
		new loadAllConnTask().execute(new String[]{""});
	}
	
	private void loadAllETC(){
		new loadAllETCTask().execute(new String[]{""});
	}
	
	private void loadWeather(){
		new loadAllWeather().execute(new String[]{""});
	}
	
	/**
	 * Plans a driving route from the first toll marker to the last; the result arrives
	 * asynchronously in this activity's onDriveRouteSearched.
	 */
	private void drawLine(){
		// With fewer than two stations there is no start and end pair, so no route is requested.
		if(tollMarkers!=null&&tollMarkers.size()>=2){
						routeSearch = new RouteSearch(this);
						routeSearch.setRouteSearchListener(this);
						LatLng start = tollMarkers.get(0).getPosition();
						LatLng end = tollMarkers.get(tollMarkers.size()-1).getPosition();
						LatLonPoint startpoi = new LatLonPoint(start.latitude, start.longitude);
						LatLonPoint endpoi = new LatLonPoint(end.latitude, end.longitude);
						List<LatLonPoint> passbypoints = new ArrayList<LatLonPoint>();
						// Up to the first 16 station positions are sent as waypoints; with 20
						// stations, indices 0 to 15 go in, and with 5 stations all 5 go in,
						// including the start itself.
						for(int i=0;i<16;i++){
							if(i<tollMarkers.size()){
								LatLng point = tollMarkers.get(i).getPosition();
								LatLonPoint poi = new LatLonPoint(point.latitude, point.longitude);
								passbypoints.add(poi);
							}
						}
						RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(
								startpoi,  endpoi);
						// Mode 0 is passed with no avoid areas and an empty avoid-road string.
						RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
								ft, 0, passbypoints,
								null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
						routeSearch.calculateDriveRouteAsyn(query);
		}
	}

	private void drawMyLine(String url){
		drawlineTask = new drawRouteLineTask();
		// The url is handed to drawRouteLineTask, which fetches and draws the route line.
		drawlineTask.execute(new String[]{url});
	}
	
    private void initPopWindow() {

        View v = LayoutInflater.from(this).inflate(R.layout.pop_mapmenu, null);
        
        popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        // Sizes are given in dp and converted for the screen; at a density of 2.0, 220 dp becomes
        // 440 px.
        popMenu.setWidth(DensityHelper.dip2px(this, 220));
        popMenu.setHeight(DensityHelper.dip2px(this, 240));

        if(popMenu!=null){
            btnService = (ToggleButton)v.findViewById(R.id.btnMapService);
            btnToll = (ToggleButton)v.findViewById(R.id.btnToll);
            btnEvent = (ToggleButton)v.findViewById(R.id.btnEvent);
            btnConstruction = (ToggleButton)v.findViewById(R.id.btnConstruction);
            btnCCTV = (ToggleButton)v.findViewById(R.id.btnCCTV);
            btnWeather =(ToggleButton)v.findViewById(R.id.btnWeather);
            btnETC=(ToggleButton)v.findViewById(R.id.btnETC);
            btnConn=(ToggleButton)v.findViewById(R.id.btnConn);
            btnTest=(ToggleButton)v.findViewById(R.id.btnTest);
            
            pbWeather=(ProgressBar)v.findViewById(R.id.pbWeather);
            pbEvent=(ProgressBar)v.findViewById(R.id.pbEvent);
            pbCon=(ProgressBar)v.findViewById(R.id.pbConstruction);
            pbToll=(ProgressBar)v.findViewById(R.id.pbToll);
            pbServer=(ProgressBar)v.findViewById(R.id.pbServer);
            pbCCTV=(ProgressBar)v.findViewById(R.id.pbCCTV);
            pbConn=(ProgressBar)v.findViewById(R.id.pbConn);
            pbETC=(ProgressBar)v.findViewById(R.id.pbETC);
            pbTest=(ProgressBar)v.findViewById(R.id.pbTest);
            
            // INVISIBLE rather than GONE keeps the ETC and weather rows' space in the menu layout.
            btnWeather.setVisibility(View.INVISIBLE);
            pbWeather.setVisibility(View.INVISIBLE);
            btnETC.setVisibility(View.INVISIBLE);
            pbETC.setVisibility(View.INVISIBLE);
            LinearLayout llETC=(LinearLayout)v.findViewById(R.id.llETC);
            LinearLayout llWeather=(LinearLayout)v.findViewById(R.id.llWeather);
            llETC.setVisibility(View.INVISIBLE);
            llWeather.setVisibility(View.INVISIBLE);
            
            // The toggles share changeListener, which tells them apart by view id.
            btnService.setOnCheckedChangeListener(changeListener);
            btnCCTV.setOnCheckedChangeListener(changeListener);
            btnToll.setOnCheckedChangeListener(changeListener);
            btnConstruction.setOnCheckedChangeListener(changeListener);
            btnEvent.setOnCheckedChangeListener(changeListener);
            btnWeather.setOnCheckedChangeListener(changeListener);
            btnConn.setOnCheckedChangeListener(changeListener);
            btnTest.setOnCheckedChangeListener(changeListener);
       
        }
    }

    private void openPopMenu()
    {
        popMenu.setAnimationStyle(R.style.popup_animation);
        popMenu.update();
        
        int[] location =new int[2];
        btnMenu.getLocationOnScreen(location);
        // The popup opens directly under the menu button with no offset.
        popMenu.showAsDropDown(btnMenu, 0, 0);
    }
    
    /**
     * Scans the array linearly and returns true as soon as an entry's deviceid string equals
     * deviceId; an empty array gives false.
     */
    private boolean isBreakCCTV(String deviceId,JSONArray array){
    	boolean result = false;
    	for(int i=0;i<array.length();i++){
    		JSONObject object = (JSONObject) array.opt(i);
    		if(JsonUtil.GetString(object,"deviceid").equals(deviceId)){
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Turns a station response into toll-station records from the local database, keeping the
     * response order, which the marker order later depends on.
     */
    private List<RoadPoiMDL> GetStations(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
			List<RoadPoiMDL> datas = new ArrayList<RoadPoiMDL>();
			for (int i = 0; i < jsonArray.length(); i++) {
			    try {
			        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
			        // Each entry's poiid is looked up locally; only the id is taken from the
			        // server response.
			        RoadPoiDAL dal = new RoadPoiDAL(this);
			        RoadPoiMDL data = dal.Select(jsonObject2.getInt("poiid"));
			        // Entries of any point type other than 收费站 are dropped, so the list can be
			        // shorter than the response.
			        if(data.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
			        	datas.add(data);
			        }
			    } catch (Exception e) {
			    }
			}

            return datas;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure reading the data array yields an empty list rather than null.
        return new ArrayList<RoadPoiMDL>();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnLocation://定位到当前位置
			setLocation();
			break;
		case R.id.btnzup://地图放大
			// Zooms one level in from the current camera zoom, not from the stored value, animated
			// over 1000 ms.
			initMapZoom = aMap.getCameraPosition().zoom+1;
			aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom), 1000, null);
			break;
		case R.id.btnzdown://地图缩小
			initMapZoom = aMap.getCameraPosition().zoom-1;
			aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom), 1000, null);
			break;
	    case R.id.btnMenu://菜单
            // The menu button toggles the popup: a second tap closes it.
            if(popMenu.isShowing())
            {
            	popMenu.dismiss();
            }
            else
            {
                openPopMenu();
            }
            break;
		}
	}
	
	private void closePopMenu(){
        if(popMenu.isShowing())
        {
        	popMenu.dismiss();
        }
	}
    
	/**
	 * Keeps the current zoom and moves to ll with tilt 0 and bearing 30, in CameraPosition's
	 * argument order.
	 */
	private void animTo(LatLng ll){
		initMapZoom=aMap.getCameraPosition().zoom;
		aMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(ll,initMapZoom, 0, 30)),1000,null);
	}
	
    
	public void setLocation(){
    	// Does nothing until the first location fix has been stored.
    	if(mLocation!=null){
    		LatLng loc = new LatLng(mLocation.getLatitude(),
    				mLocation.getLongitude());
    		animTo(loc);
    	}
	}
	
	
	/**
	 * Fetches the stations of the current road and direction, builds their markers off the UI
	 * thread, then adds them to the map and starts the route plan.
	 */
	private class loadStationTask extends AsyncTask<String, Integer, JSONObject>{
		/**
		 * Options and the matching station list are filled in the background; the map itself is
		 * only changed in onPostExecute.
		 */
		List<MarkerOptions> options = new ArrayList<MarkerOptions>();
		List<RoadPoiMDL> shown = new ArrayList<RoadPoiMDL>();

		@Override
		protected void onPostExecute(JSONObject result) {
			// Closes the wait dialog opened in onPreExecute, even when no stations were found.
			closeIOSProgressDialog();//关闭等待框
			pbToll.setVisibility(View.GONE);
			btnToll.setVisibility(View.VISIBLE);
			// The station list is replaced as a whole, while the markers are appended; toll
			// markers only load when tollMarkers is empty, so the indices stay aligned.
			stations = shown;
			for(MarkerOptions option:options){
				tollMarkers.add(aMap.addMarker(option));
			}
			// Must run after the markers are added to tollMarkers, because drawLine reads them.
			drawLine();
			// Frames the camera on the first and last stations only, with 10 pixels of padding.
			if(tollMarkers!=null&&tollMarkers.size()>=2){
				LatLngBounds bounds = new LatLngBounds.Builder()
                .include(tollMarkers.get(0).getPosition())
                .include(tollMarkers.get(tollMarkers.size()-1).getPosition()).build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,10));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pbToll.setVisibility(View.VISIBLE);
			btnToll.setVisibility(View.GONE);
			super.onPreExecute();
			showIOSProgressDialog("正在绘制路线...");//显示等待框
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try{
				String roadlineid = params[0];
				String direction = params[1];
			    // The road id string is converted to an int; the stations' coordinates come from
			    // the local database through GetStations.
			    JSONObject result = new LineWS().getStationByLines(ObjectHelper.Convert2Int(roadlineid),direction);
				for(RoadPoiMDL roadPoiMDL:GetStations(result)){
					double lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
					double lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
					String disString = "";
			    	// Stations without positive coordinates are left out of both lists, which
			    	// keeps them parallel.
			    	if(lat>0&&lon>0){
			    		LatLng end = new LatLng(lat, lon);
			    		if(mLocation!=null){
			    			//经纬度格式
			        		LatLng start =new LatLng(mLocation.getLatitude(),
			        				mLocation.getLongitude()); 
			    			// Metres are divided by 1000 before rounding: 12345.6 m gives 12.3456
			    			// km, passed to NumberUtil.round with 2.
			    			double distance = AMapUtils.calculateLineDistance(start, end)/1000;
			    			disString = "距离我："+NumberUtil.round(distance, 2)+"km";
			    		}
			    		
			    		MarkerOptions markerOption = new MarkerOptions();
			    		markerOption.position(end);
			    		markerOption.title(roadPoiMDL.getName()).snippet(disString);
			    		markerOption.perspective(true);
			    		markerOption.draggable(true);
			    		markerOption.icon(BitmapDescriptorFactory
			    				.fromResource(R.drawable.ic_mapstation));
			    		options.add(markerOption);
			    		shown.add(roadPoiMDL);
			    	}
				}
			}catch(Exception e){}
			// The return value is not used; onPostExecute reads the options and shown fields.
			return null;
		}

	}
	
	/**
	 * Collects the camera ids of the road's stations, looks each up locally, and marks those
	 * listed by the broken-camera service with a different icon.
	 */
	private class loadCCTVTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			int roadlineid = ObjectHelper.Convert2Int(params[0]);
			String direction = params[1];
			JSONObject result = new LineWS().getStationByLines(roadlineid,direction);
			// The broken-camera list is fetched in the same background step and becomes the task
			// result.
			JSONObject breakCCTV = new CctvWS().GetBreakCCTV();
			List<String> cctvPoiid = new ArrayList<String>();
			cctvList = new ArrayList<DevicePoiMDL>();
			try{
				JSONArray jsonArray = result.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
				    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				    // Each station entry may carry a comma-separated cctvids string; the ids from
				    // all stations are gathered in station order.
				    if(jsonObject2.get("cctvids")!=null){
				    	cctvPoiid.addAll(ObjectHelper.Convert2ListString(jsonObject2.getString("cctvids"),"\\,"));
				    }
				}
				for(String cctv:cctvPoiid){
					DevicePoiMDL poiMDL = new DevicePoiDAL(FavRoadMapActivity.this).Select(ObjectHelper.Convert2Int(cctv));
					cctvList.add(poiMDL);
				}
			}catch(Exception e){
				// Any failure in reading or lookup returns null, so onPostExecute only restores
				// the button and adds no markers.
				breakCCTV = null;
			}
			return breakCCTV;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbCCTV.setVisibility(View.GONE);
			btnCCTV.setVisibility(View.VISIBLE);
			// Markers are built only when the broken-camera response reports success; otherwise
			// the layer stays empty.
			if(result!=null&&JsonUtil.GetJsonStatu(result))
			{
				try {
					JSONArray array = result.getJSONArray("data");
					dataList = new ArrayList<CCTV>();
					CCTV cctv;
					for(int i=0;i<cctvList.size();i++){
						DevicePoiMDL poiMDL = cctvList.get(i);
						cctv = new CCTV();
						double lat = ObjectHelper.Convert2Double(poiMDL.getCoor_y());
				    	double lon = ObjectHelper.Convert2Double(poiMDL.getCoor_x());
				    	if(lat>0&&lon>0){
				    		// A camera is marked broken when its device id appears in the
				    		// service's data array; for example, device 42 is broken if an entry
				    		// has deviceid "42".
				    		cctv.setIsbeak(isBreakCCTV(poiMDL.getDeviceId()+"",array));
				    		cctv.setPoiId(poiMDL.getDeviceId()+"");
				    		cctv.setLat(lat);
				    		cctv.setLon(lon);
				    		cctv.setPoiName(poiMDL.getName());
				    		cctv.setRoadId(poiMDL.getRoadOldId()+"");
				    		dataList.add(cctv);
				    		LatLng end = new LatLng(lat, lon);
				    		MarkerOptions markerOption = new MarkerOptions();
				    		markerOption.position(end);
				    		// Camera markers have an empty title because their info window opens a
				    		// picture dialog instead of a text bubble.
				    		markerOption.title("").snippet("");
				    		markerOption.perspective(true);
				    		markerOption.draggable(true);
				    		if(cctv.getIsbeak()){
				    			markerOption.icon(BitmapDescriptorFactory
					    				.fromResource(R.drawable.ic_mapcamera_break));
				    		}else{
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
	
	/**
	 * Loads one page of events for a road; params are road id, event type code and page index, and
	 * the type picks the list, marker list and icon used.
	 */
	private class loadEventTask extends AsyncTask<String, Integer, List<EventMDL>>{

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			// eventtype is set in doInBackground; AsyncTask runs onPostExecute after it, so the
			// field is filled here.
			if(EventTypeEnum.重大事件.getCode().equals(eventtype)){
				// The data list is emptied but the matching marker list is not; this only stays
				// aligned because loading starts only when that marker list is empty.
				roadLineEvent.clear();
				pbEvent.setVisibility(View.GONE);
				btnEvent.setVisibility(View.VISIBLE);
			}else{
				construction.clear();
				pbCon.setVisibility(View.GONE);
				btnConstruction.setVisibility(View.VISIBLE);
			}

			// A null result, from a failed status or an exception, only restores the toggle
			// button.
			if(result!=null){
				for(EventMDL eventMDL:result){
					double lat = ObjectHelper.Convert2Double(eventMDL.getCoor_y());
					double lon = ObjectHelper.Convert2Double(eventMDL.getCoor_x());
			    	if(lat>0&&lon>0){
			    		LatLng end = new LatLng(lat, lon);
			    		String distance = "";
			    		if(mLocation!=null){
				    		LatLng start =new LatLng(mLocation.getLatitude(),
				    				mLocation.getLongitude());//经纬度格式
			
				    		distance ="距离我："+NumberUtil.round(AMapUtils.calculateLineDistance(start, end)/1000,2)+"km";
			    		}
			    		
			    		// Events of type 重大事件 go to eventMarkers and roadLineEvent; any other type
			    		// goes to conMarkers and construction.
			    		if(EventTypeEnum.重大事件.getCode().equals(eventtype)){
				    		MarkerOptions markerOption = new MarkerOptions();
				    		markerOption.position(end);
				    		markerOption.title(eventMDL.getEventCauseName()).snippet(distance);
				    		markerOption.perspective(true);
				    		markerOption.draggable(true);
				    		markerOption.icon(BitmapDescriptorFactory
				    				.fromResource(R.drawable.ic_mapevent));
				    		eventMarkers.add(aMap.addMarker(markerOption));
			    			roadLineEvent.add(eventMDL);
			    		
			    		}else{
			    			MarkerOptions markerOption = new MarkerOptions();
				    		markerOption.position(end);
				    		markerOption.title(eventMDL.getEventCauseName()).snippet(distance);
				    		markerOption.perspective(true);
				    		markerOption.draggable(true);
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

		/**
		 * Kept as fields so onPostExecute can see which type this run loaded.
		 */
		String roadlineid;
		String eventtype;
		String pageindex;
		@Override
		protected List<EventMDL> doInBackground(String... params) {
			try{
				roadlineid = params[0];
				eventtype = params[1];
				pageindex = params[2];
				
				LineWS lineWS = new LineWS();
				JSONObject result = lineWS.GetTrafficEventsByByLines(roadlineid,eventtype,pageindex);
				// The response is only parsed when its status reports success, by Gson into a list
				// of EventMDL.
				if(JsonUtil.GetJsonStatu(result)){
					Type type = new TypeToken<List<EventMDL>>(){}.getType();
					List<EventMDL> json = (List<EventMDL>) JsonTransfer.fromJson(result,type);
					return json;
				}
			}catch(Exception e){
				Log.e("roadMap", String.valueOf(e.getMessage()));
			}
			return null;
		}

	}
	
	/**
	 * Finds the road's service areas through the servicepoiids of each station and builds their
	 * markers off the UI thread.
	 */
	private class loadServiceAreaTask extends AsyncTask<String, Integer, JSONObject>{
		List<MarkerOptions> options = new ArrayList<MarkerOptions>();
		List<RoadPoiMDL> shown = new ArrayList<RoadPoiMDL>();

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			pbServer.setVisibility(View.GONE);
			serviceArea = shown;
			for(MarkerOptions option:options){
				serverMarkers.add(aMap.addMarker(option));
			}
			btnService.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbServer.setVisibility(View.VISIBLE);
			btnService.setVisibility(View.GONE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try{
				int roadlineid = ObjectHelper.Convert2Int(params[0]);
				String direction = params[1];
			    JSONObject result = new LineWS().getStationByLines(roadlineid,direction);
				if(JsonUtil.GetJsonStatu(result))
				{
					List<String> servicePoiid = new ArrayList<String>();
					List<RoadPoiMDL> found = new ArrayList<RoadPoiMDL>();
					
					JSONArray jsonArray = result.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
					    JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					    // Each station may list several service-area ids, comma-separated; all are
					    // gathered in station order.
					    if(jsonObject2.get("servicepoiids")!=null){
					    	servicePoiid.addAll(ObjectHelper.Convert2ListString(jsonObject2.getString("servicepoiids"),"\\,"));
					    }
					}
					
					// Each id is looked up in the local database; a lookup that fails ends the
					// whole background step, and no service markers are added.
					for(String poiid:servicePoiid){
						RoadPoiMDL roadPoiMDL = new RoadPoiDAL(FavRoadMapActivity.this).Select(ObjectHelper.Convert2Int(poiid));
						found.add(roadPoiMDL);
					}
					
					for(RoadPoiMDL roadPoiMDL:found){
						double lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
						double lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
						String disString = "";
				    	if(lat>0&&lon>0){
				    		LatLng end = new LatLng(lat, lon);
				    		if(mLocation!=null){
				    			//经纬度格式
				        		LatLng start =new LatLng(mLocation.getLatitude(),
				        				mLocation.getLongitude()); 
				    			double distance = AMapUtils.calculateLineDistance(start, end)/1000;
				    			disString = "距离我："+NumberUtil.round(distance, 2)+"km";
				    		}
				    		
				    		MarkerOptions markerOption = new MarkerOptions();
				    		markerOption.position(end);
				    		markerOption.title(roadPoiMDL.getName()).snippet(disString);
				    		markerOption.perspective(true);
				    		markerOption.draggable(true);
				    		markerOption.icon(BitmapDescriptorFactory
				    				.fromResource(R.drawable.ic_mapservice));
				    		options.add(markerOption);
				    		// Only areas with positive coordinates enter shown, keeping
				    		// serviceArea parallel to serverMarkers.
				    		shown.add(roadPoiMDL);
				    	}
					}
				}
				
			}catch(Exception e){}
			return null;
		}

	}
	
	/**
	 * The camera whose marker was tapped last, set by the info-window adapter before
	 * loadCCTVUrlTask starts.
	 */
	CCTV tempcctv;
	class loadCCTVUrlTask extends AsyncTask<String, String, JSONObject>{
		/**
		 * The dialog is created when the task object is constructed, which happens on the UI
		 * thread in the info-window adapter.
		 */
		ShowCCTVsDialog dialog = DialogHelper.showCCTVsDialog(FavRoadMapActivity.this);
		List<CCTV> cctvs = new ArrayList<CCTV>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// With no response the dialog is dismissed; with a failed status it stays open with no
			// data set.
			if(result==null){
				dialog.dismiss();
				return;
			}
			if(JsonUtil.GetJsonStatu(result)){
				try {
					// Only the first data entry is used.
					JSONObject object =(JSONObject) result.getJSONArray("data").opt(0);
					tempcctv.setImageurl3(JsonUtil.GetString(object,"picturefile3"));
					tempcctv.setImageurl2(JsonUtil.GetString(object,"picturefile2"));
					tempcctv.setImageurl(JsonUtil.GetString(object,"picturefile"));
					// An isfavorite of "0" means not a favourite; any other value counts as one.
					if(JsonUtil.GetString(object,"isfavorite").equalsIgnoreCase("0")){
						tempcctv.setIsfav(false);
					}else{
						tempcctv.setIsfav(true);
					}
					tempcctv.setModified(JsonUtil.GetString(object,"picturetime"));
					tempcctv.setPoiName(JsonUtil.GetString(object,"name"));
					cctvs.add(tempcctv);
					dialog.setData(cctvs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userId = "";
			// A logged-out user is sent as an empty user id.
			if(CommonMethod.getCurrApplication(FavRoadMapActivity.this).isLogin()){
				userId = CommonMethod.GetCurrUserLoginer().getUserid();
			}
			return new CctvWS().GetCCTVPictureURL(tempcctv.getPoiId(),userId);
		}
	
	}
	
	/**
	 * Shows the road's interchanges from the local database, without any network call.
	 */
	class loadAllConnTask extends AsyncTask<String, String, JSONObject>{
		List<MarkerOptions> options = new ArrayList<MarkerOptions>();
		List<RoadPoiMDL> shown = new ArrayList<RoadPoiMDL>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbConn.setVisibility(View.VISIBLE);
			btnConn.setVisibility(View.GONE);
			DialogHelper.showProgressDialog(FavRoadMapActivity.this, "正在获取数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			conns = shown;
			for(MarkerOptions option:options){
				connMarkers.add(aMap.addMarker(option));
			}
			pbConn.setVisibility(View.GONE);
			btnConn.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			RoadPoiDAL allPoi = new RoadPoiDAL(FavRoadMapActivity.this);
			// All points of type 互通立交 are read, then filtered to the current road in memory.
			List<RoadPoiMDL> pois = allPoi.SelectBytype(PoiTypeEnum.互通立交.getCode());
			List<RoadPoiMDL> result = new ArrayList<RoadPoiMDL>();
			for(RoadPoiMDL poi:pois){
				// Road ids are compared as strings: roadOldid "12" matches a point whose road id
				// is 12.
				if(roadOldid.equalsIgnoreCase(poi.getRoadOldId()+"")){
					result.add(poi);
				}
			}
			for(RoadPoiMDL roadPoiMDL:result){
				double lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
				double lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
			    if(lat>0&&lon>0){
			    	LatLng end = new LatLng(lat, lon);
			    	double distance=0;
			    	String disString = "";
						if(mLocation!=null){
				    		LatLng start =new LatLng(mLocation.getLatitude(),
				    				mLocation.getLongitude());//经纬度格式

				    		distance = AMapUtils.calculateLineDistance(start, end)/1000;
				    		disString = "距离我："+NumberUtil.round(distance, 2)+"km";
			    		}
			    	MarkerOptions markerOption = new MarkerOptions();
		    		markerOption.position(end);
		    		markerOption.title(roadPoiMDL.getName()).snippet(disString);
		    		markerOption.perspective(true);
		    		markerOption.draggable(true);
		    		markerOption.icon(BitmapDescriptorFactory
		    				.fromResource(R.drawable.ic_mapconn));
		    		options.add(markerOption);
		    		shown.add(roadPoiMDL);
			    }
			}
			return null;
		}
	}
	
	/**
	 * Loads ETC outlets from the network and adds a marker for each with positive coordinates; its
	 * menu row is hidden by initPopWindow.
	 */
	class loadAllETCTask extends AsyncTask<String,String,JSONObject>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(FavRoadMapActivity.this, "正在加载数据中...");
			pbETC.setVisibility(View.VISIBLE);
			btnETC.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
			pbETC.setVisibility(View.GONE);
			btnETC.setVisibility(View.VISIBLE);
            // The status is checked before the data array is read; an empty or missing array
            // returns with no markers.
            if (JsonUtil.GetJsonStatu(result)) {
            	
            	JSONArray arr = null;
            	try{
            		arr = result.getJSONArray("data");
            		if(arr==null||arr.length()<=0){
            			return;
            		}
            	}catch(Exception e){
            		return;
            	}
            	// ETCs gets an entry for each record, while a marker is only added when the record
            	// has positive coordinates.
            	ETCs=new ArrayList<HashMap<String,String>>();
            	for (int i = 0; i < arr.length(); i++) {
                    JSONObject result1 = (JSONObject) arr.opt(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("area", JsonUtil.GetString(result1, "area"));
                    // The server key "adress" is stored under "address".
                    map.put("address", JsonUtil.GetString(result1, "adress"));
                    map.put("phone", JsonUtil.GetString(result1, "phone"));
                    // x holds the longitude and y the latitude; the ETC navigation handler reads
                    // them back under these keys.
                    map.put("x", JsonUtil.GetString(result1, "longitude"));
                    map.put("y", JsonUtil.GetString(result1, "latitude"));
                    map.put("content", JsonUtil.GetString(result1, "content"));
                    map.put("name", JsonUtil.GetString(result1, "name"));
                    ETCs.add(map);
                    
                    double lon = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "longitude"));
    				double lat = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "latitude"));
    				if(lat>0&&lon>0){
    		    		LatLng end = new LatLng(lat, lon);
    		    		String disString = "";
    		    		if(mLocation!=null){
    		    			//经纬度格式
    		        		LatLng start =new LatLng(mLocation.getLatitude(),
    		        				mLocation.getLongitude()); 
    		    			double distance = AMapUtils.calculateLineDistance(start, end)/1000;
    		    			disString = "距离我："+NumberUtil.round(distance, 2)+"km";
    		    		}
    		    		MarkerOptions markerOption = new MarkerOptions();
    		    		markerOption.position(end);
    		    		markerOption.title(JsonUtil.GetString(result1, "name")).snippet(disString);
    		    		markerOption.perspective(true);
    		    		markerOption.draggable(true);
    		    		markerOption.icon(BitmapDescriptorFactory
    		    				.fromResource(R.drawable.ic_mapetc));
    		    		etcMarkers.add(aMap.addMarker(markerOption));
    		    	}
    			}
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
        	ETCWS etc = new ETCWS();
            JSONObject result = etc.NetWork();
            return result;
        }
    }
	
	/**
	 * Loads weather for every road in the local database, not only the current one, and builds a
	 * marker per city with positive coordinates.
	 */
	class loadAllWeather extends AsyncTask<String,String,JSONObject>{

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressDialog(FavRoadMapActivity.this, "正在加载数据中...");
			pbWeather.setVisibility(View.VISIBLE);
			btnWeather.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
			pbWeather.setVisibility(View.GONE);
			btnWeather.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject result = null;
			RoadOldDAL rlDAL = new RoadOldDAL(FavRoadMapActivity.this);
			// The road list comes from the local database; each road costs one network call for
			// its weather ids and one more per city code.
			List<RoadOldMDL>roads = rlDAL.Select();
			weathers=new ArrayList<HashMap<String,String>>();
			for(RoadOldMDL road:roads)
			{
				WeatherWS weatherWS=new WeatherWS();
				result=weatherWS.getRoadWeatherId(road.getRoadOldId()+"");
				JSONArray arr;
				if(result!=null){
					try {
						arr = result.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
			                JSONObject object = (JSONObject) arr.opt(i);
			                String citycode = JsonUtil.GetString(object, "citycode");
			                WeatherWS wws=new WeatherWS();
			                JSONObject result1= wws.getRoadWeather(citycode);
			                // The city's weather object sits under data; its w1, t1 and p1 fields
			                // fill the map.
			                JSONObject data=JsonUtil.GetJsonObject(result1, "data");
			                HashMap<String, String> map = new HashMap<String, String>();
                            map.put("city",JsonUtil.GetString(data, "city"));
                            map.put("weather",JsonUtil.GetString(data, "w1"));
                            map.put("temper",JsonUtil.GetString(data, "t1"));
                            map.put("pic",JsonUtil.GetString(data, "p1"));
                            String imgUrl = JsonUtil.GetString(data, "p1");

                            double lat = ObjectHelper.Convert2Double(JsonUtil.GetString(data, "latitude"));
		    				double lon = ObjectHelper.Convert2Double(JsonUtil.GetString(data, "longitude"));
		    				
		    				// A city is added to weathers only together with its marker, so
		    				// weathers stays parallel to weatherMarkers.
		    				if(lat>0&&lon>0){
		    					weathers.add(map);
		    		    		LatLng end = new LatLng(lat, lon);
		    		    		
		    		    		MarkerOptions markerOption = new MarkerOptions();
		    		    		markerOption.position(end);
		    		    		markerOption.title(JsonUtil.GetString(data, "city")).snippet(JsonUtil.GetString(data, "w1"));
		    		    		markerOption.perspective(true);
		    		    		markerOption.draggable(true);
		    		    		markerOption.icon(BitmapDescriptorFactory
		    		    				.fromResource(R.drawable.ic_weather_defalut));
		    		    		
		    		    		// The default icon set above is replaced by a view holding the
		    		    		// remote weather image.
		    		    		View view = LayoutInflater.from(FavRoadMapActivity.this).inflate(R.layout.view_uroadimage, null);
                                BelreroImageView img = (BelreroImageView) view.findViewById(R.id.imgWeather);
                                img.setImageUrlNoLoading(imgUrl);
                                markerOption.icon(BitmapDescriptorFactory.fromView(view));
                                
		    		    		weatherMarkers.add(aMap.addMarker(markerOption));
		    		    	}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
            return null;
        }
    }

    /**
     * Fetches a route document by url, decodes the encoded overview polyline and draws or updates
     * a red line.
     */
    private class drawRouteLineTask extends AsyncTask<String, Integer, StringBuilder>{

		@Override
		protected void onPostExecute(StringBuilder result) {
			// Nothing is drawn when the fetch failed or the text has no OK status element.
			if (result == null||-1 == result.indexOf("<status>OK</status>"))  return;
			// Finds the points element that follows overview_polyline, so points elsewhere in the
			// document are not used.
			int pos = result.indexOf("<points>", result.indexOf("<overview_polyline>")+1);
			int pos2 = result.indexOf("</points>", pos);
			// 8 is the length of the points start tag, so the substring starts at the encoded text
			// itself.
			String line = result.substring(pos+8,pos2).toString();

			List<LatLng> points = MapHelper.decodePoly(line);
			LatLng latLng = points.get(0);
			List<LatLng> listlatLngs = new ArrayList<LatLng>();
			// A point is kept only when its longitude differs from the one before it; the first
			// point is compared with itself, so it is not added.
			for(LatLng ll:points)
			{
			   if(ll.longitude!=latLng.longitude)
				listlatLngs.add(ll);
			   latLng = ll;
			}

			// The line is created once and then only has its points replaced on later runs.
			if(polyline==null){
				polyline = aMap.addPolyline(
						new PolylineOptions()
								.addAll(listlatLngs)
								.width(10)
								.geodesic(true)
								.color(Color.RED));
			}else{
				polyline.setPoints(listlatLngs);
			}
			
			// After the loop latLng holds the last decoded point, so the camera moves to the
			// route's end.
			animTo(latLng);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected StringBuilder doInBackground(String... params) {
			StringBuilder builder=null;
			try{
				String url = params[0];
				builder = new StringBuilder();
				builder.append(new LineWS().GetRouteLine(url));
			}catch(Exception e){
				// Any failure yields null, which onPostExecute treats as no route.
				builder = null;
			}
			return builder;
		}

	}

	// 将资源id转换为图片，供Html解析图片标签使用
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			// The source string must be a decimal resource id; anything else throws
			// NumberFormatException.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			// The bounds must be set or the drawable has zero size when laid out in text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * For each layer, checking loads the data only when its marker list is empty and otherwise
	 * shows the existing markers; unchecking hides them.
	 */
	CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
				case R.id.btnMapService:
					if(isChecked){
						if(serverMarkers.size()<=0){
							loadServer();
						}else{
							for(Marker marker:serverMarkers){
								marker.setVisible(true);
							}
						}
						// The popup is closed only when a layer is switched on, so several layers
						// can be switched off in one visit.
						closePopMenu();
					}else{
						for(Marker marker:serverMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnToll:
					if(isChecked){
						if(tollMarkers.size()<=0){
							loadStation();
						}else{
							// The route line belongs to the toll layer and follows its visibility.
							if(line!=null){
								line.setVisible(true);
							}
							for(Marker marker:tollMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						if(line!=null){
							line.setVisible(false);
						}
						for(Marker marker:tollMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnEvent:
					if(isChecked){
						if(eventMarkers.size()<=0){
							loadEvent();
						}else{
							for(Marker marker:eventMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:eventMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnConstruction:
					if(isChecked){
						if(conMarkers.size()<=0){
							loadConstruction();
						}else{
							for(Marker marker:conMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:conMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnCCTV:
					if(isChecked){
						if(cctvMarkers.size()<=0){
							loadCCTV();
						}else{
							for(Marker marker:cctvMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:cctvMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnTest:
					if(isChecked){
						if(testMarkers.size()<=0){
							loadTest();
						}else{
							for(Marker marker:testMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:testMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnWeather:
					if(isChecked){
						if(weatherMarkers.size()<=0){
							loadWeather();
						}else{
							for(Marker marker:weatherMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:weatherMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnETC:
					if(isChecked){
						if(etcMarkers.size()<=0){
							loadAllETC();
						}else{
							for(Marker marker:etcMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:etcMarkers){
							marker.setVisible(false);
						}
					}
					break;
				case R.id.btnConn:
					if(isChecked){
						if(connMarkers.size()<=0){
							loadAllConn();
						}else{
							for(Marker marker:connMarkers){
								marker.setVisible(true);
							}
						}
						closePopMenu();
					}else{
						for(Marker marker:connMarkers){
							marker.setVisible(false);
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Tapping an info window opens a detail dialog for the record at the marker's index in the
	 * matching data list.
	 */
	AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		
		@Override
		public void onInfoWindowClick(final Marker marker) {
			if(tollMarkers.contains(marker)){
				// The station is found by the marker's position in tollMarkers, relying on
				// stations staying parallel to it.
				final RoadPoiMDL eventMDL=stations.get(tollMarkers.indexOf(marker));
				DialogHelper.showTollDialog(FavRoadMapActivity.this, eventMDL, true, 
						new ITollOverlayBtnClick() {
					
					@Override
					public void onBtnClick(GeoPoint loc) {
	    				// The toll dialog's button plans a drive from the current location to that
	    				// station with its own listener, so this activity's isShow flag does not
	    				// apply.
	    				RouteSearch routeSearch = new RouteSearch(FavRoadMapActivity.this);
	    				//设置数据回调监听器
	    				routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
	                        @Override
	                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
	
	                        }
	
	                        @Override
	                        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
	                            // The code treats 0 as success and draws only the first returned
	                            // path.
	                            if (errorCode == 0) {
	                                if (result != null && result.getPaths() != null) {
	                                    if (result.getPaths().size() > 0) {
	                                        DriveRouteResult routeOverlay = result;
	                                        DrivePath drivePath = routeOverlay.getPaths().get(0);
	                                        // The previous overlay is removed, so only one station
	                                        // route is shown at a time.
	                                        if(drivingRouteOverlay!=null){
	                                        	drivingRouteOverlay.removeFromMap();
	                                        }
	                                        drivingRouteOverlay = new DrivingRouteOverlay(
	                                                FavRoadMapActivity.this, aMap, drivePath,
	                                                routeOverlay.getStartPos(),
	                                                routeOverlay.getTargetPos());
	                                        drivingRouteOverlay.removeFromMap();
	                                        drivingRouteOverlay.addToMap();
	                                        drivingRouteOverlay.zoomToSpan();
	                                    }
	                                }
	                            }
	                        }
	
	                        @Override
	                        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	                        }
	                    });
	                    // Without a location fix there is no start point, so no search is made.
	                    if(mLocation==null){
	                    	return;
	                    }
	                    LatLonPoint lp0=new LatLonPoint(mLocation.getLatitude(),mLocation.getLongitude());
	                    // GeoPoint stores micro-degrees: a latitude of 29563000 becomes 29.563.
	                    LatLonPoint lp1=new LatLonPoint(loc.getLatitudeE6()/1E6,loc.getLongitudeE6()/1E6);
	                    RouteSearch.FromAndTo fft= new RouteSearch.FromAndTo(lp0,lp1);
	                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fft,0,null,null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
	                    routeSearch.calculateDriveRouteAsyn(query);
						
					}
				});
			}else if(eventMarkers.contains(marker)){
				// Events and construction open the same dialog, with data from their own lists.
				DialogHelper.ShowEventDialog(FavRoadMapActivity.this, roadLineEvent.get(eventMarkers.indexOf(marker)));
			}else if(conMarkers.contains(marker)){
				DialogHelper.ShowEventDialog(FavRoadMapActivity.this, construction.get(conMarkers.indexOf(marker)));
			}else if(serverMarkers.contains(marker)){
				DialogHelper.showServerDialog(FavRoadMapActivity.this, 
						serviceArea.get(serverMarkers.indexOf(marker)));
			}
		}
	};

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}
	/**
	 * Set by the first route result and reset by clearData, so only the first drive search for
	 * each road is drawn.
	 */
	boolean isShow=false;
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if(!isShow){
        	isShow=true;
			 // The code treats 0 as success; on any other code the flag is already set, so later
			 // results for this road are still ignored.
			 if (errorCode == 0) {
		            if (result != null && result.getPaths() != null) {
		                if (result.getPaths().size() > 0) {
		                    driveRouteResult = result;
		                    
		                    List<DrivePath> drivePath= driveRouteResult.getPaths(); 
		                    
		              //将集合折线加入到地图 
		                   PolylineOptions polylineOptions= new PolylineOptions();   
		                   polylineOptions.color(getResources().getColor(R.color.lightblue));   
		                   polylineOptions.width(12);
		                       for (int i = 0; i < drivePath.size(); i++) {  
		                           for (int j = 0; j < drivePath.get(i).getSteps().size(); j++) {  
		                               List<LatLonPoint> lines = drivePath.get(i).getSteps().get(j).getPolyline();   
		                               for (int k = 0; k < lines.size(); k++) {  
		                                   polylineOptions.add(new LatLng(lines.get(k).getLatitude(),lines.get(k).getLongitude()));  
		                               }  
		                           }  
		                       }  
		                    // The line is stored so the toll toggle can show or hide it and
		                    // clearData can remove it.
		                    line = aMap.addPolyline(polylineOptions); 
		                }
		            }
			 }
        }
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
	}
	

	@Override
	public void listSelected(RoadOldMDL road) {
		// Choosing a road from the list goes through the same check as resuming, which switches
		// the map when the global selection differs.
		loadData();
	};
	
	@Override
	protected void onResume() {
		// Runs on the first resume and on each return to this screen.
		loadData();
		super.onResume();
	}
	
	boolean isFirst=true;
	/**
	 * Compares the globally selected road with the current one, switches when they differ, and on
	 * the first call loads the current road.
	 */
	private void loadData(){
		setFavButton(GlobalData.Highway_IsAlreadyFav);
		
		// A different selected road clears the layers, takes over its id and short name and
		// reloads.
		if(GlobalData.Highway_SelectedRaod!=null&&
				!roadOldid.equals(GlobalData.Highway_SelectedRaod.getRoadOldId()+"")
				){
			clearData();
			roadOldid  = GlobalData.Highway_SelectedRaod.getRoadOldId()+"";
			ShortName = GlobalData.Highway_SelectedRaod.getShortName();
			setTitle(ShortName);
			loadData(roadOldid,isFav);
			// Checking the toll toggle on a cleared map triggers loadStation, since tollMarkers is
			// empty.
			btnToll.setChecked(true);
		}
		// isFirst makes this load happen only once per activity instance.
		if (isFirst) {
			setTitle(ShortName);
			loadData(roadOldid,isFav);
			isFirst=false;
		}
	};

	@Override
	protected void afterLocation(AMapLocation location) {
		// Only the first fix is stored; later fixes go to the base class and do not replace
		// mLocation.
		if(mLocation==null){
			closeIOSProgressDialog();
			this.mLocation = location;
			// Checking the toll toggle starts the station load once a location exists for the
			// distance snippets.
			btnToll.setChecked(true);
		}
		super.afterLocation(location);
	}
	
	/**
	 * Builds the ETC info window, showing the name and a route button wired to naviListener; the
	 * phone icon is hidden.
	 */
	public View showInfoWindow(HashMap<String,String> map, OnClickListener naviListener) {
          LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		View v = li.inflate(R.layout.pop_mapview_etc, null);
  		ImageView ivPhone=(ImageView)v.findViewById(R.id.ivPhone);
  		ImageView ivRoute=(ImageView)v.findViewById(R.id.ivRoute);

  		TextView tvName=(TextView)v.findViewById(R.id.tvName);
  		tvName.setText(map.get("name"));
  		ivPhone.setVisibility(View.GONE);
  		ivRoute.setOnClickListener(naviListener);

          return v;
  		
  	}
	
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			// Each branch finds the record by the marker's index in its parallel list and returns
			// a custom view; returning a view here replaces the default bubble.
			if(tollMarkers.contains(marker)){
				final RoadPoiMDL poi = stations.get(tollMarkers.indexOf(marker));
				pouView = MapHelper.showInfoWindow(FavRoadMapActivity.this, 
						mapView, marker,poi, new OnClickListener() {
							@Override
							public void onClick(View v) {										
									Bundle bundle = new Bundle();
									bundle.putString("poiid", poi.getPoiId()+"");	
									ActivityUtil.openActivity(FavRoadMapActivity.this, 
											StationDetailActivity.class, 
											bundle);
							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Navigation needs both station coordinates and a location fix;
								// otherwise the tap does nothing.
								if(poi!=null&&
										!ObjectHelper.isEmpty(poi.getCoor_x())&&
										!ObjectHelper.isEmpty(poi.getCoor_y())&&
										mLocation!=null){
									navi.launchNavigator(true, 
											mLocation, poi);
								}
							}
						});
			}else if(eventMarkers.contains(marker)){
				EventMDL event =roadLineEvent.get(eventMarkers.indexOf(marker));
				// Events, construction and cameras return a hidden TextView and show a dialog
				// instead of a bubble.
				pouView = new TextView(FavRoadMapActivity.this);
				pouView.setVisibility(View.GONE);
				DialogHelper.ShowEventDialog(FavRoadMapActivity.this, event);
			}else if(conMarkers.contains(marker)){
				EventMDL event =construction.get(conMarkers.indexOf(marker));
				pouView = new TextView(FavRoadMapActivity.this);
				pouView.setVisibility(View.GONE);
				DialogHelper.ShowEventDialog(FavRoadMapActivity.this, event);
			}else if(serverMarkers.contains(marker)){
				final RoadPoiMDL poi = serviceArea.get(serverMarkers.indexOf(marker));
				pouView = MapHelper.showInfoWindow(FavRoadMapActivity.this, 
						mapView, marker,poi, new OnClickListener() {
							@Override
							public void onClick(View v) {										
									Bundle bundle = new Bundle();
									bundle.putString("poiid", poi.getPoiId()+"");	
									ActivityUtil.openActivity(FavRoadMapActivity.this, 
											ServiceDetailActivity.class, 
											bundle);
							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(poi!=null&&
										!ObjectHelper.isEmpty(poi.getCoor_x())&&
										!ObjectHelper.isEmpty(poi.getCoor_y())&&
										mLocation!=null){
									navi.launchNavigator(true, 
											mLocation, poi);
								}
							}
						});
			}else if(cctvMarkers.contains(marker)){
				pouView = new TextView(FavRoadMapActivity.this);
				pouView.setVisibility(View.GONE);
				// The camera record is stored in tempcctv before the task starts, because the task
				// reads it in the background.
				tempcctv=dataList.get(cctvMarkers.indexOf(marker));
				new loadCCTVUrlTask().execute(new String[]{""});
			}else if(weatherMarkers.contains(marker)){
				// Weather uses the map parallel to weatherMarkers, and the dialog's view becomes
				// the info window.
				HashMap<String,String> map = weathers.get(weatherMarkers.indexOf(marker));
				pouView = DialogHelper.showWeatherDialog(FavRoadMapActivity.this, map);
			}else if(connMarkers.contains(marker)){
				final RoadPoiMDL poi = conns.get(connMarkers.indexOf(marker));
				pouView = MapHelper.showInfoWindow(FavRoadMapActivity.this, 
						mapView, marker,poi, null,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(poi!=null&&
										!ObjectHelper.isEmpty(poi.getCoor_x())&&
										!ObjectHelper.isEmpty(poi.getCoor_y())&&
										mLocation!=null){
									navi.launchNavigator(true, 
											mLocation, poi);
								}
							}
						});
			}else if(etcMarkers.contains(marker)){
				final HashMap<String, String> map=ETCs.get(etcMarkers.indexOf(marker));
				pouView =	showInfoWindow(map,new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The stored y is the latitude and x the longitude, matching how
						// loadAllETCTask filled the map.
						double lat = ObjectHelper.Convert2Double(map.get("y"));
						double lon = ObjectHelper.Convert2Double(map.get("x"));
						if(lat>0&&lon>0&&mLocation!=null){
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							LatLng end = new LatLng(lat, lon);
							navi.launchNavigator(true, 
									start, end,map.get("name"));
						}
					}
				});
			}
			return pouView;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			// Returning null leaves the contents to getInfoWindow, which supplies the whole
			// window.
			return null;
		}
	};
	
	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			if(tollMarkers.contains(marker)){
			}
			// Returning false lets the map do its default marker handling, so the info window
			// still opens.
			return false;
		}
	};
	
	/**
	 * Callbacks from the camera dialog: the right button refreshes the picture and the left toggle
	 * adds or removes a favourite.
	 */
	CCTVDialog.ICCTVDialogInfaterface cctvDialogInfaterface=new CCTVDialog.ICCTVDialogInfaterface() {
		
		@Override
		public void onRightClick(CCTV data, int index) {
			
			new refreshCCTVTask(data,index).execute("");
		}
		
		@Override
		public void onLeftClick(CCTV data, CompoundButton arg0, boolean isCheck) {
			// The toggle is kept so a failed request can reverse it.
			tempButton=arg0;
			String userid="";
			if(getCurrApplication().isLogin()){
				userid=getCurrApplication().getUserLoginer().getUserid();
			}
			String cctvid = data.getPoiId();
			FavRoadMapActivity.CCTVLikeOrUnLikeTask task=new FavRoadMapActivity.CCTVLikeOrUnLikeTask();
			// Parameters are user id, camera id and the mode "like" or "unlike", read in that
			// order by the task.
			task.execute(new String[]{userid,cctvid,isCheck?"like":"unlike"});
		}
		
		@Override
		public void delFav(String cctvId) {
		}
	};
	
	/**
	 * Sends a favourite add or delete for a camera and reports the result with a toast.
	 */
	class CCTVLikeOrUnLikeTask extends AsyncTask<String,String,JSONObject>{
		String modeString="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// On success the message depends on the mode stored in doInBackground; on failure the
			// toggle is flipped back to its previous state.
			if (JsonUtil.GetJsonStatu(result)) {
				if(modeString.equalsIgnoreCase("unlike")){
					showShortToast("取消收藏成功！");
				}else{
					showShortToast("收藏成功！");
				}
			} else {
				showShortToast("操作失败，请稍后重试！");
				tempButton.setChecked(!tempButton.isChecked());
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			CctvWS cws = new CctvWS();
			// The mode is stored for onPostExecute; any value other than "unlike", compared
			// case-insensitively, adds a favourite.
			modeString = params[2];
			if(params[2].equalsIgnoreCase("unlike")){
				return cws.deleteFavouriteCCTV(params[0], params[1]);
			}else{
				return cws.addFavouriteCCTV(params[0], params[1]);
			}
		}
	}
	
	/**
	 * Refetches a camera's picture urls and favourite state and writes them into the given CCTV
	 * object in place.
	 */
	class refreshCCTVTask extends AsyncTask<Object, String, Boolean>{
		CCTV curCCTV;
		int pageindex=0;
		
		public refreshCCTVTask(CCTV data, int index) {
			this.curCCTV=data;
			this.pageindex=index;
		}

		@Override
		protected Boolean doInBackground(Object... params){
			String userId="";
			if(getCurrApplication().isLogin()){
				userId=getCurrApplication().getUserLoginer().getUserid();
			}
			JSONObject Object=null;
			// A logged-out user is sent as an empty user id, as in loadCCTVUrlTask.
			Object=new CctvWS().GetCCTVPictureURL(curCCTV.getPoiId(),userId);
			if(JsonUtil.GetJsonStatu(Object)){
				try {
					JSONObject object1;
					object1 = (JSONObject)Object.getJSONArray("data").opt(0);
					curCCTV.setImageurl(object1.getString("picturefile"));
					curCCTV.setImageurl2(object1.getString("picturefile2"));
					curCCTV.setImageurl3(object1.getString("picturefile3"));
					
					curCCTV.setModified(object1.getString("picturetime"));
					// An isfavorite of "0" means not a favourite; any other value counts as one.
					if(object1.getString("isfavorite").equalsIgnoreCase("0"))
					{
						curCCTV.setIsfav(false);
					}
					else
					{
						curCCTV.setIsfav(true);
					}
					// True only when every field was read; a missing field throws, is caught, and
					// leads to false.
					return true;
				} catch (Exception e) {}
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
			// Only failure is reported; on success the updated CCTV object is left for the dialog
			// that holds it.
			if (!result){
				showShortToast("刷新失败!");
			}
		}
		
	}
}
