/*
 * Map screen that can mark a single road point of interest together with its distance from the
 * user. init binds the map and buttons, applies the starting zoom and creates empty marker lists.
 * Nothing is drawn until the base class delivers a location to afterLocation. That method stores
 * the fix as a GeoPoint, and only then does loadPOI run, because loadPOI measures from that point.
 * The point is read from the local database using the "poiid" extra. The popup-menu helpers share
 * the toggle and progress-bar fields that initPopWindow assigns.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.entity.CCTV;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadMapActivity extends BaseMapActivity {
    /**
     * Static, so one list is shared by every instance of this activity.
     */
    public static List<StationMDL> roadLineStation;

    String StartEnd,poiid, ShortName, teamid;
    String roadOldid;
    MapView mapView;
    AMap aMap;

    TextView roadname;

    int index = 0;

    /**
     * Zoom level applied once in init, before the map view is set up by the base class.
     */
    private int initMapZoom = 12;

    CompoundButton tempButton;

    Button btnMenu, btnLocation;

    ToggleButton btnService, btnToll, btnEvent, btnConstruction, btnCCTV, btnWeather, btnCarFriend;

    PopupWindow popMenu;

    ProgressBar pbWeather, pbEvent, pbCon, pbToll, pbServer, pbCCTV, pbCarFriend;

    View pouView, eventdetail, servicedetail;

    String direction = "1";

    boolean isFirst = true;

    GeoPoint[] points2;
    List<GeoPoint> points;
    Polyline polyline;
    DrivingRouteOverlay drivingRouteOverlay;

    AlertDialog dialog;
    Map<String, String> map;

    CctvMDL cctv;
    CCTV tempcctv;
    List<CCTV> dataList;
    List<DevicePoiMDL> cctvDevicePois, cctvList;

    RoadPoiMDL startStation, endStation;
    List<RoadPoiMDL> stations, serviceArea, roadLineServiceArea;
    List<EventMDL> construction, roadLineEvent;
    List<RoadOldMDL> roads;

    List<Marker> tollMarkers, conMarkers, eventMarkers, serverMarkers, cctvMarkers;

    AMapLocation mLocation;
    GeoPoint mGeoPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_amapcommon);
        init();
        // Forwards the saved state to the MapView, whose lifecycle must be driven by the hosting
        // activity.
        mapView.onCreate(savedInstanceState);
    }

    private void init() {
        mapView = (MapView) findViewById(R.id.mapView);
        aMap = mapView.getMap();
        // Null when no point was passed; afterLocation then skips loadPOI.
        poiid = getIntent().getStringExtra("poiid");
        btnMenu = (Button) findViewById(R.id.btnMenu);
        btnLocation = (Button) findViewById(R.id.btnLocation);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
        initBaseMapView(mapView, true);

        tollMarkers = new ArrayList<Marker>();
        conMarkers = new ArrayList<Marker>();
        eventMarkers = new ArrayList<Marker>();
        serverMarkers = new ArrayList<Marker>();
        cctvMarkers = new ArrayList<Marker>();
    }

    /**
     * Returning false leaves the click to the map's default marker handling.
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (tollMarkers.contains(marker)) {
                //表明是这个马克。
            }
            return false;
        }

    };

    //将资源id字符串解析为图片
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    //导航显示POI
    private void loadPOI() {
        try {
        	stations = new ArrayList<RoadPoiMDL>();
        	RoadPoiMDL obj = new RoadPoiDAL(this).Select(ObjectHelper.Convert2Int(poiid));
        	stations.add(obj);
        	// The stored coordinates are passed latitude (y) first, then longitude (x).
        	GeoPoint point = ObjectHelper.Convert2GeoPoint(obj.getCoor_y(), obj.getCoor_x());
            LatLng y = new LatLng(mGeoPoint.getLatitudeE6() / 1e6, mGeoPoint.getLongitudeE6() / 1e6);
            LatLng x = new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
            // calculateLineDistance returns straight-line metres, so dividing by 1000 gives
            // kilometres; for example, 12345 m becomes 12.345 km.
            String disString = "距离我：" + AMapUtils.calculateLineDistance(y, x) / 1000 + "km";
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(x);
            markerOption.title(obj.getName()).snippet(disString);
            markerOption.perspective(true);
            markerOption.draggable(true);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapstation));
            // The marker is kept in tollMarkers so that markerClickListener can recognise it.
            tollMarkers.add(aMap.addMarker(markerOption));
        } catch (Exception e) {
        }
    }

    //加载数据
    private void loadData() {
        btnToll.setChecked(true);
    }

    //加载弹出菜单
    private void initPopWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.pop_mapmenu, null);
        popMenu = new PopupWindow(v, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // A popup of 200 by 160 dp, converted to pixels for the current screen density.
        popMenu.setWidth(DensityHelper.dip2px(this, 200));
        popMenu.setHeight(DensityHelper.dip2px(this, 160));
        if (popMenu != null) {
            btnService = (ToggleButton) v.findViewById(R.id.btnMapService);
            btnToll = (ToggleButton) v.findViewById(R.id.btnToll);
            btnEvent = (ToggleButton) v.findViewById(R.id.btnEvent);
            btnConstruction = (ToggleButton) v.findViewById(R.id.btnConstruction);
            btnCCTV = (ToggleButton) v.findViewById(R.id.btnCCTV);
            btnWeather = (ToggleButton) v.findViewById(R.id.btnWeather);

            pbWeather = (ProgressBar) v.findViewById(R.id.pbWeather);
            pbEvent = (ProgressBar) v.findViewById(R.id.pbEvent);
            pbCon = (ProgressBar) v.findViewById(R.id.pbConstruction);
            pbToll = (ProgressBar) v.findViewById(R.id.pbToll);
            pbServer = (ProgressBar) v.findViewById(R.id.pbServer);
            pbCCTV = (ProgressBar) v.findViewById(R.id.pbCCTV);

            // The weather toggle and its progress bar are hidden, so the menu offers only the
            // other layers.
            btnWeather.setVisibility(View.GONE);
            pbWeather.setVisibility(View.GONE);
        }
    }

    /**
     * 判断设备是否在摄像头列表中
     *
     * @param deviceid
     * @param cctvarray
     * @return
     */
    private boolean isBreakCCTV(String deviceid, JSONArray cctvarray) {
        // Linear scan that stops at the first element whose "deviceid" equals the given id; an
        // empty array gives false.
        boolean flag = false;
        for (int i = 0; i < cctvarray.length(); i++) {
            JSONObject json = (JSONObject) cctvarray.opt(i);
            String deviceid2 = JsonUtil.GetString(json, "deviceid");
            if (deviceid2.equals(deviceid)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Requires popMenu to have been built by initPopWindow; dismissal happens only while it is
     * showing.
     */
    private void closePopMenu() {
        if (popMenu.isShowing())
            popMenu.dismiss();
    }

    /**
     * Each element's "poiid" is looked up in the local database, and elements that fail on their
     * own are skipped. A missing "data" array yields an empty list rather than null.
     */
    private List<RoadPoiMDL> GetStations(JSONObject json) {
        List<RoadPoiMDL> list = null;
        try {
            JSONArray arrays = json.getJSONArray("data");
            list = new ArrayList<RoadPoiMDL>();
            for (int i = 0; i < arrays.length(); i++) {
                try {
                    JSONObject j = (JSONObject) arrays.opt(i);
                    RoadPoiMDL mdl = new RoadPoiDAL(this).Select(j.getInt("poiid"));
                    list.add(mdl);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<RoadPoiMDL>();
        }
        return list;
    }

    public void setLocation() {
    }

    @Override
    protected void afterLocation(AMapLocation location) {
        closeIOSProgressDialog();
        mLocation = location;
        // Degrees are scaled to integer microdegrees, as GeoPoint expects; for example, latitude
        // 29.56 becomes 29560000, and loadPOI divides by 1e6 to get back to degrees.
        mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        Log.e("mGeoPoint", "(" + location.getLatitude() * 1e6 + "," + location.getLongitude() * 1e6 + ")");
        if(poiid!=null){
        	loadPOI();
        }
        super.afterLocation(location);
    }
}
