/*
 * Runs a driving-mode AMap screen: toggles in a popup menu load and show marker layers, a bottom
 * drawer pages through six tabs of nearby data, and a TCP link reports position and receives
 * commands. A tick thread raises has15s about every 15 seconds; the next fix in afterLocation then
 * pans the map, and searchPoi sends recent fixes over the socket that loadSocketsTask found.
 * Replies reach tcpcallbak and are split on '#'; handleCommand then updates session, redraws the
 * highway strip or queues texts. voiceRead speaks the queued texts in order, started through
 * mHandler and chained from onEnd.
 */
package com.belrero.cqgstnew;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.google.gson.reflect.TypeToken;
import com.iflytek.record.PcmPlayer;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.belrero.adapter.FragmentAdapter;
import com.belrero.cqgst.common.BaseMapActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.common.TrafficColorEnum;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.fragment.BroadcastFragment;
import com.belrero.cqgst.fragment.CCTVGridViewFragment;
import com.belrero.cqgst.fragment.EventFragment;
import com.belrero.cqgst.fragment.HighRoadFragment;
import com.belrero.cqgst.fragment.NearTollFragment;
import com.belrero.cqgst.model.CCTVNew;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.model.Weather;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DataTrasferUtil;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.cqgst.webservice.LocationWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgst.webservice.TCPSocketCallback;
import com.belrero.cqgst.webservice.TCPSocketConnect;
import com.belrero.cqgst.webservice.WeatherWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment.IFragmentOnItemClickInterface;
import com.belrero.fragments.BaseFragment.IFragmentRefreshInterface;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.TimeUtil;
import com.belrero.widget.image.BelreroImageView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseMapActivity, which delivers fixes through afterLocation. Its fields are shared by UI
 * callbacks, AsyncTask callbacks, the tick thread and the TCP callback. The marker lists are
 * created once in init and afterwards only appended to or cleared.
 */
public class MyNaviActivity extends BaseMapActivity {

	// 定位上报间隔（秒）
	private static int time = 15;

	/**
	 * Map view whose onCreate is forwarded from onCreate after init has run; aMap is taken from it
	 * in init.
	 */
	private MapView mMapView = null;
	private LinearLayout sdrawer;
	private RelativeLayout llContent;
	private Button btnMenu;
	private ToggleButton btnCars;
	private Button btnBack, btnNavi;
	private Button btnLocation;
	private Button btnzdown, btnzup;
	/**
	 * Half the screen height, computed in init; animateOpen restores the drawer to this height
	 * after animateClose has set it to WRAP_CONTENT.
	 */
	private int slidingDrawerHeight = 0;// 抽屉的高度

	/**
	 * Zoom level used by animTo and the zoom buttons. It starts at 12 for the first camera move
	 * and is re-read from the camera before each animated move, so a zoom the user set by hand is
	 * kept.
	 */
	float initMapZoom = 12.0f;
	private AMap aMap;
	private AMapLocation mLocation = null;

	// ==========================================
	private PopupWindow popMenu;// 菜单
	/**
	 * Last view returned by infoWindowAdapter; a tap on empty map hides it. For event,
	 * construction and CCTV markers it is a hidden TextView, because those open a dialog instead.
	 */
	private View pouView;// 标注上显示的view
	/**
	 * All nine layer toggles sit inside the popup menu and share changeListener; while a layer
	 * loads, its toggle is hidden and the matching ProgressBar is shown in its place.
	 */
	private ToggleButton btnService, btnToll, btnEvent, btnConstruction,
			btnCCTV, btnWeather, btnETC, btnConn, btnTest;

	private RadioGroup rgbNear;
	private RadioButton rbNearEventList, rbNearCCTVList, rbNearAlarmList,
			rbNearRoadList, rbNearTollList, rbNearServiceList;
	/**
	 * True while the drawer is open. It starts open and is flipped as soon as an open or close
	 * animation starts, not when the animation ends.
	 */
	private boolean blnIsOpen = true;// 抽屉是否开启
	/**
	 * Popup state for btnMenu: true means the next click shows the menu. closePopMenu dismisses
	 * the menu without touching this flag.
	 */
	private boolean isChecked = true;// 菜单按钮是否按下

	private HorizontalScrollView barLayout;
	private ViewPager pager;
	/**
	 * Six pages in tab order: event, CCTV, broadcast, road, toll, service. Positions 0 to 5 in the
	 * radio and page listeners depend on this order.
	 */
	private List<Fragment> fragments;
	private EventFragment event;
	private CCTVGridViewFragment cctv;
	private BroadcastFragment broadcast;
	private HighRoadFragment road;
	private NearTollFragment toll, server;
	private FragmentAdapter adapter;

	/**
	 * eventpage sets the threshold in loadNearEventTask: with page 1, a result of fewer than 10
	 * events hides the list footer.
	 */
	int eventpage = 1, broadcastpage = 1;

	private ImageView imgHandler;
	private LinearLayout llHighway;
	ToggleButton tgButton, tgRoadTraff;// 高速道路

	/**
	 * One flag per drawer tab, so that tab's loader runs only on its first selection; later
	 * reloads come from the fragments' refresh callbacks. Mapping: 1 broadcast, 2 event, 3 CCTV, 4
	 * road, 5 toll, 6 service.
	 */
	private boolean blnIsFirst1 = true, blnIsFirst2 = true, blnIsFirst3 = true,
			blnIsFirst4 = true, blnIsFirst5 = true, blnIsFirst6 = true;

	/**
	 * Code of the tab that last called loadNearRTS: 0 road, 1 toll, 2 service. loadNearRoadByTask
	 * compares it with the code its own request started with.
	 */
	private int alarmdialog = 0;
	/**
	 * Type codes sent to loadAllEventTask; paramString is compared with eventType to decide
	 * whether a result fills the event layer or the construction layer.
	 */
	private String eventType = EventTypeEnum.重大事件.getCode();
	private String constructionType = EventTypeEnum.计划施工.getCode();

	/**
	 * Event records kept in the order their markers were added to eventMarkers and conMarkers, so
	 * infoWindowAdapter can map a marker's index back to its record.
	 */
	private List<EventMDL> roadLineEvent, construction;
	/**
	 * One list per map layer. A toggle loads its layer only while the list is empty; otherwise it
	 * just changes marker visibility. alarmMarkers and nearServerMarkers hold the single marker
	 * drawn for a row picked in the drawer.
	 */
	private List<Marker> tollMarkers, conMarkers, eventMarkers, serverMarkers,
			cctvMarkers, weatherMarkers, alarmMarkers, cartemMarkers,
			nearServerMarkers, connMarkers, etcMarkers, testMarkers;
	/**
	 * Display maps for weather, speed-device and ETC bubbles, which infoWindowAdapter reads by the
	 * clicked marker's index.
	 */
	private ArrayList<HashMap<String, String>> weathers;
	private ArrayList<HashMap<String, String>> Tests;
	private ArrayList<HashMap<String, String>> ETCs;
	/**
	 * Per-road event counts from loadEventCountTask; loadNearRoadData matches them to roads by
	 * roadoldid.
	 */
	private ArrayList<HashMap<String, String>> roadEventCount;
	private List<Weather> listWeathers;

	/**
	 * Toll stations, service areas and interchanges from the local POI table, which
	 * infoWindowAdapter indexes with the positions from tollMarkers, serverMarkers and
	 * connMarkers.
	 */
	private List<RoadPoiMDL> stations, serviceArea, conns;
	/**
	 * Nearby ids filled by getIds. They stay null until the first nearby-road reply, and while
	 * they are null the road, toll and service tabs request them through loadNearRTS first.
	 */
	private List<String> roadids, stationids, serviceids;

	private loadAllEventTask allEventTask, conTask;

	/**
	 * Set just before a loadAllEventTask starts and read again in its onPreExecute and
	 * onPostExecute. The field is shared, so both callbacks follow whichever type was set last.
	 */
	private String paramString = "";
	String userid = null;

	ComfirmDialog dialog;
	/**
	 * Launches navigation from the info-window buttons, starting at mLocation.
	 */
	Navi navi;

	private loadAllWeather weatherTask;
	private loadAllTollTask tollTask;
	private loadAllServerTask serverTask;
	private loadAllCCTVTask cctvTask;
	private NearEventTask nearEventTask;
	private NearAlarmTask nearAlarmTask;
	/**
	 * Row last clicked in the event or broadcast tab; NearAlarmTask and NearEventTask read its
	 * coordinates and texts.
	 */
	private JSONObject nearJsonObject;
	/**
	 * POI that the latest NearServerTask reads in the background and reads again in its
	 * onPostExecute.
	 */
	private RoadPoiMDL roadPoiMDL;
	private NearServerTask nearServerTask;
	private loadNearRoadByTask rtsTask;
	/**
	 * Stations of the current highway strip, rebuilt by loadRoadDataTask and read by index in
	 * genenalView.
	 */
	List<RoadStationSiteMDL> roadstations;

	boolean isFirst = true;
	boolean isShow = false;
	/**
	 * Loop condition of the tick thread; onDestroy clears it, so the thread exits within about a
	 * second.
	 */
	boolean flag = true;
	/**
	 * Raised by the tick thread and cleared by afterLocation once a report has been sent; it is a
	 * plain field written on one thread and read on another.
	 */
	boolean has15s = false;
	String startStation = "", roadoldid = "", direction = "";
	/**
	 * Every fix since the last successful report. searchPoi picks from the newest backwards and
	 * clears the list only after writing to the socket.
	 */
	List<AMapLocation> pois = new ArrayList<AMapLocation>();
	boolean Locflag = false;
	boolean isFirstLoc = true;
	Thread locThread = null;
	/**
	 * Socket connection created by loadSocketsTask; while it is null, searchPoi starts another
	 * address lookup instead of reporting.
	 */
	TCPSocketConnect tcp = null;
	Thread tcpThread = null;
	private DrivingRouteOverlay drivingRouteOverlay;
	/**
	 * roadold, s1, s2 and dir describe the highway segment last set by command 801, with 0 and -1
	 * meaning none. session is the index from command 500; command 499 resets it to -1, and it is
	 * sent in every report.
	 */
	int roadold = 0, s1 = 0, s2 = 0, dir = -1, session = -1;
	/**
	 * Markers added by commands 802, 803 and 804; the list is only appended to.
	 */
	List<Marker> broadcastMarkers = new ArrayList<Marker>();
	voiceRead read = null;

	/**
	 * Broadcast switches loaded by initBroadcast. A value of "1" enables handling of commands 803
	 * and 804, and broadcast_test "0" drops speed-device items from command 802.
	 */
	String broadcast_thraffic = "1";
	String broadcast_test = "1";
	String broadcast_play = "1";

	/**
	 * init must run first: it sets the layout and finds pager, which setPagerAdapter needs. The
	 * saved state then goes to the map view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
		setPagerAdapter();
		mMapView.onCreate(savedInstanceState);
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Builds the screen in this order: layout and map, marker lists and listeners, views, tab
	 * widths and drawer height, popup menu, tab and page listeners. It then starts the tick thread
	 * and the socket lookup and sets up the speech player and the broadcast switches.
	 */
	private void init() {
		// The layout has to be set before any findViewById below; it carries its own title bar,
		// which holds the right button.
		setBaseContentLayoutWithoutTitle(R.layout.activity_highwaymap_1);
		mMapView = (MapView) findViewById(R.id.mapView);
		aMap = mMapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(initMapZoom));
		initBaseMapView(mMapView, true);

		roadLineEvent = new ArrayList<EventMDL>();
		construction = new ArrayList<EventMDL>();
		tollMarkers = new ArrayList<Marker>();
		conMarkers = new ArrayList<Marker>();
		eventMarkers = new ArrayList<Marker>();
		serverMarkers = new ArrayList<Marker>();
		cctvMarkers = new ArrayList<Marker>();
		weatherMarkers = new ArrayList<Marker>();
		alarmMarkers = new ArrayList<Marker>();
		cartemMarkers = new ArrayList<Marker>();
		nearServerMarkers = new ArrayList<Marker>();
		connMarkers = new ArrayList<Marker>();
		etcMarkers = new ArrayList<Marker>();
		testMarkers = new ArrayList<Marker>();

		// Marker clicks fall through to the default behaviour, which asks infoWindowAdapter for
		// the bubble.
		aMap.setOnMarkerClickListener(markerClickListener);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				if (pouView != null) {
					pouView.setVisibility(View.GONE);
				}

			}
		});

		sdrawer = (LinearLayout) findViewById(R.id.sdrawer);
		llContent = (RelativeLayout) findViewById(R.id.llContent);
		btnMenu = (Button) findViewById(R.id.btnMenu);

		btnCars = (ToggleButton) findViewById(R.id.btnCars);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNavi = (Button) findViewById(R.id.btnNavi);// 路径搜索
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnzup = (Button) findViewById(R.id.btnzup);

		rgbNear = (RadioGroup) findViewById(R.id.rgbNear);
		rbNearEventList = (RadioButton) findViewById(R.id.rbNearEventList);
		rbNearCCTVList = (RadioButton) findViewById(R.id.rbNearCCTVList);
		rbNearAlarmList = (RadioButton) findViewById(R.id.rbNearAlarmList);
		rbNearRoadList = (RadioButton) findViewById(R.id.rbNearRoadList);
		rbNearTollList = (RadioButton) findViewById(R.id.rbNearTollList);
		rbNearServiceList = (RadioButton) findViewById(R.id.rbNearServiceList);

		barLayout = (HorizontalScrollView) findViewById(R.id.barLayout);
		pager = (ViewPager) findViewById(R.id.pager);

		imgHandler = (ImageView) findViewById(R.id.imgHandler);
		llHighway = (LinearLayout) findViewById(R.id.llHighway);
		tgButton = (ToggleButton) findViewById(R.id.tgButton);// 高速道路显示
		tgRoadTraff = (ToggleButton) findViewById(R.id.tgRoadTraff); // 路况

		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		tvNews = (TextView) findViewById(R.id.tvNews);
		ivVolume = (ImageView) findViewById(R.id.ivVolume);
		scrHighway = (ScrollView) findViewById(R.id.scrHighway);
		// The news bar stays hidden until speech starts; voiceRead shows it in onPlayBegin and
		// hides it in onEnd.
		llTitle.setVisibility(View.INVISIBLE);
		tgButton.setOnCheckedChangeListener(changeListener);
		tgRoadTraff.setOnCheckedChangeListener(changeListener);
		tgButton.setVisibility(View.GONE);

		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setBackgroundResource(0);
		getRightButton().setText("报料");
		navi = new Navi(this);
		// This holds the screen width. Each of the six tabs gets a quarter of it, so the tab bar
		// is 1.5 screens wide and scrolls; for example, 1080 px gives 270 px tabs.
		int wheight = DensityHelper.getScreenWidth(this);

		ViewGroup.LayoutParams evetntParam = rbNearEventList.getLayoutParams();
		evetntParam.width = wheight / 4;
		ViewGroup.LayoutParams cctvParam = rbNearCCTVList.getLayoutParams();
		cctvParam.width = wheight / 4;
		ViewGroup.LayoutParams alarmParam = rbNearAlarmList.getLayoutParams();
		alarmParam.width = wheight / 4;
		ViewGroup.LayoutParams roadParam = rbNearRoadList.getLayoutParams();
		roadParam.width = wheight / 4;
		ViewGroup.LayoutParams tollParam = rbNearTollList.getLayoutParams();
		tollParam.width = wheight / 4;
		ViewGroup.LayoutParams serviceParam = rbNearServiceList
				.getLayoutParams();
		serviceParam.width = wheight / 4;

		imgHandler.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnMenu.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnNavi.setOnClickListener(clickListener);
		getRightButton().setOnClickListener(clickListener);
		btnCars.setOnCheckedChangeListener(changeListener);
		dialog = new ComfirmDialog(this);
		// The drawer takes half the screen height, for example 960 px on a 1920 px screen;
		// animateOpen reuses this value.
		int wheight1 = DensityHelper.getScreenHeight(this);
		slidingDrawerHeight = wheight1 / 2;
		LayoutParams lParams = (LayoutParams) sdrawer.getLayoutParams();
		lParams.height = slidingDrawerHeight;

		initPopWindow();
		// Selecting a tab moves the pager and, the first time only, starts that tab's loader. The
		// first checked button in the chain wins.
		rgbNear.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (rbNearEventList.isChecked()) {
					pager.setCurrentItem(0);

					if (blnIsFirst2) {
						loadNearEvent();
						blnIsFirst2 = false;
					}
				} else if (rbNearCCTVList.isChecked()) {
					pager.setCurrentItem(1);

					if (blnIsFirst3) {
						loadNearCCTV();
						blnIsFirst3 = false;
					}
				} else if (rbNearAlarmList.isChecked()) {
					pager.setCurrentItem(2);
					if (blnIsFirst1) {
						loadNearReport();
						blnIsFirst1 = false;
					}
				} else if (rbNearRoadList.isChecked()) {
					pager.setCurrentItem(3, true);
					if (blnIsFirst4) {
						loadNearRoad();
						blnIsFirst4 = false;
					}
				} else if (rbNearTollList.isChecked()) {
					pager.setCurrentItem(4);
					if (blnIsFirst5) {
						loadNearToll();
						blnIsFirst5 = false;
					}
				} else if (rbNearServiceList.isChecked()) {
					pager.setCurrentItem(5);
					if (blnIsFirst6) {
						loadNearServer();
						blnIsFirst6 = false;
					}
				}
			}
		});

		// Keeps the tab bar in step with swipes: it scrolls by one tab width per position and
		// checks the matching radio button, which re-enters the radio listener above. Example:
		// with 270 px tabs, page 3 scrolls to x = 810.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int width = rbNearAlarmList.getWidth();
				if (position == 0) {
					barLayout.scrollTo(0, 0);
					rbNearEventList.setChecked(true);
				} else if (position == 1) {
					barLayout.scrollTo(width * 1, 0);
					rbNearCCTVList.setChecked(true);
				} else if (position == 2) {
					barLayout.scrollTo(width * 2, 0);
					rbNearAlarmList.setChecked(true);
				} else if (position == 3) {
					barLayout.scrollTo(width * 3, 0);
					rbNearRoadList.setChecked(true);
				} else if (position == 4) {
					barLayout.scrollTo(width * 4, 0);
					rbNearTollList.setChecked(true);
				} else if (position == 5) {
					barLayout.scrollTo(width * 5, 0);
					rbNearServiceList.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// Tick thread: count starts at 1, so has15s is first raised after 14 one-second sleeps and
		// then after every 15. The thread only raises the flag; afterLocation does the work on the
		// next fix.
		locThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int count = 1;
					while (flag) {
						if (count == time) {
							count = 0;
							has15s = true;
						}
						Thread.sleep(1000);
						count++;
					}
				} catch (Exception e) {

				}
			}
		});
		locThread.start();		
		// Looks up the socket address for this device, sending "1" when imei is null.
		new loadSocketsTask().execute((getCurrApplication().imei == null) ? "1"
				: getCurrApplication().imei);
		// Creates the speech player used by mHandler, the command handler and onDestroy.
		read = new voiceRead();
		initBroadcast();
	}

	/**
	 * Reads the three broadcast switches from private preferences. An empty traffic switch counts
	 * as a first run: all three keys are written as "1" and the fields keep their "1" defaults.
	 * Otherwise all three are read. A missing play key then gives "", which disables command 804.
	 * A missing test key also gives "", which does not skip speed devices.
	 */
	private void initBroadcast(){
		SharedPreferences preference = getSharedPreferences(BroadcastSettingActivity.File_Broadcast,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		broadcast_thraffic = preference.getString("broadcast_thraffic", "");
		if(TextUtils.isEmpty(broadcast_thraffic)){
			broadcast_thraffic = "1";
			editor.putString("broadcast_thraffic", "1");
			editor.putString("broadcast_test", "1");
			editor.putString("broadcast_play", "1");
			editor.commit();
		}else{
			broadcast_thraffic = preference.getString("broadcast_thraffic", "");
			broadcast_test = preference.getString("broadcast_test", "");
			broadcast_play = preference.getString("broadcast_play", "");
		}
	}
	
	/**
	 * Left empty: clicks on the right button go to clickListener, registered in init, under the
	 * btnBaseRight case.
	 */
	@Override
	protected void onRightClick(View v) {

	}

	/**
	 * 本界面的布局自带标题栏（setBaseContentLayoutWithoutTitle），右边的“报料”按钮在其中
	 */
	@Override
	public Button getRightButton() {
		return (Button) findViewById(R.id.btnBaseRight);
	}

	/**
	 * Dismisses the menu only when it is showing, and restores the closed-menu drawable.
	 */
	private void closePopMenu() {
		if (popMenu.isShowing()) {
			popMenu.dismiss();
			btnMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_map_div_f2));
		}
	}

	/**
	 * Closes the popup, then plays the enter animation on the drawer. When the animation ends, the
	 * height is set back to slidingDrawerHeight and the content is shown.
	 */
	private void animateOpen() {
		closePopMenu();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.sdrawer_enter);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LayoutParams lParams = (LayoutParams) sdrawer
						.getLayoutParams();
				lParams.height = slidingDrawerHeight;
				llContent.setVisibility(View.VISIBLE);
				sdrawer.clearAnimation();

			}
		});
		sdrawer.startAnimation(animation);
		blnIsOpen = true;
	}

	/**
	 * Closes the popup, then plays the exit animation. At its end the drawer shrinks to
	 * WRAP_CONTENT and the content is hidden.
	 */
	private void animateClose() {
		if (popMenu.isShowing()) {
			popMenu.dismiss();
			btnMenu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_map_div_f2));
		}

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.sdrawer_exit);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LayoutParams lParams = (LayoutParams) sdrawer
						.getLayoutParams();
				lParams.height = LayoutParams.WRAP_CONTENT;
				llContent.setVisibility(View.GONE);
				sdrawer.clearAnimation();

			}
		});
		sdrawer.startAnimation(animation);
		blnIsOpen = false;
	}

	/**
	 * Creates the six fragments and wires their callbacks. Refresh calls rerun the matching
	 * loader, and item clicks on the broadcast, toll and service lists draw one marker for the
	 * picked row.
	 */
	private void setPagerAdapter() {
		fragments = new ArrayList<Fragment>();
		// event fragment
		event = new EventFragment();
		event.setRefreshInterface(new IFragmentRefreshInterface() {

			@Override
			public void load(int pageIndex) {
				loadNearEvent();

			}
		});
		event.setItemClickInterface(new IFragmentOnItemClickInterface() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object obj) {
				// Only stores the row; an event click draws no marker here.
				nearJsonObject = (JSONObject) obj;
			}
		});

		// cctv fragment
		cctv = new CCTVGridViewFragment();
		cctv.setRefreshInterface(new IFragmentRefreshInterface() {
			@Override
			public void load(int pageIndex) {
				loadNearCCTV();
			}
		});

		broadcast = new BroadcastFragment();
		broadcast.setRefreshInterface(new IFragmentRefreshInterface() {

			@Override
			public void load(int pageIndex) {
				loadNearReport();
			}
		});
		broadcast.setItemClickInterface(new IFragmentOnItemClickInterface() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object object) {
				// The row is stored before the task starts because NearAlarmTask reads
				// nearJsonObject in the background. A running task is cancelled first, so only the
				// latest pick is drawn.
				nearJsonObject = (JSONObject) object;
				if (nearAlarmTask != null
						&& nearAlarmTask.getStatus() != Status.FINISHED) {
					nearAlarmTask.cancel(true);
				}
				nearAlarmTask = new NearAlarmTask();
				nearAlarmTask.execute("");
			}
		});

		// road fragment
		road = new HighRoadFragment();
		road.setRefreshInterface(new IFragmentRefreshInterface() {
			@Override
			public void load(int pageIndex) {
				loadNearRoad();
			}
		});

		// toll fragment
		toll = new NearTollFragment(this, true);
		toll.setItemClickInterface(new IFragmentOnItemClickInterface() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object object) {
				// PoiId comes from the row's map; mode 1 tells NearServerTask to use the
				// toll-station icon.
				int PoiId = ObjectHelper.Convert2Int(((HashMap<String, String>) object)
						.get("PoiId"));
				if (nearServerTask != null
						&& nearServerTask.getStatus() != Status.FINISHED) {
					nearServerTask.cancel(true);
				}
				nearServerTask = new NearServerTask();
				nearServerTask.execute(PoiId, 1);
			}
		});

		// server fragment
		server = new NearTollFragment(this, false);
		server.setItemClickInterface(new IFragmentOnItemClickInterface() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, Object object) {
				int PoiId = ObjectHelper.Convert2Int(((HashMap<String, String>) object)
						.get("PoiId"));
				if (nearServerTask != null
						&& nearServerTask.getStatus() != Status.FINISHED) {
					nearServerTask.cancel(true);
				}
				nearServerTask = new NearServerTask();
				// Mode 0 selects the service-area icon for the picked row.
				nearServerTask.execute(PoiId, 0);
			}
		});

		fragments.add(event);
		fragments.add(cctv);
		fragments.add(broadcast);
		fragments.add(road);
		fragments.add(toll);
		fragments.add(server);
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
	}

	/**
	 * Cancels the loading tasks, stops the tick thread through flag, closes the TCP connection and
	 * stops speech before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {

		if (conTask != null && conTask.getStatus() != Status.FINISHED)
			conTask.cancel(true);
		if (allEventTask != null && allEventTask.getStatus() != Status.FINISHED)
			allEventTask.cancel(true);
		if (tollTask != null && tollTask.getStatus() != Status.FINISHED)
			tollTask.cancel(true);
		if (serverTask != null && serverTask.getStatus() != Status.FINISHED)
			serverTask.cancel(true);
		if (cctvTask != null && cctvTask.getStatus() != Status.FINISHED)
			cctvTask.cancel(true);
		if (weatherTask != null && weatherTask.getStatus() != Status.FINISHED)
			weatherTask.cancel(true);
		flag = false;
		if (tcp != null)
			tcp.close();
		read.cancel();
		super.onDestroy();
	}

	/**
	 * Back asks for confirmation; only the right-hand button finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		dialog.setButtonText("取消", "确认");
		dialog.showDialog("确认退出行车模式？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hideDialog();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.hideDialog();
			}
		});
	}

	/**
	 * Keeps every non-null fix but reports only after the tick thread has raised has15s. It then
	 * pans to the fix, clears the flag and calls searchPoi, so at most one report goes out per
	 * tick whatever the fix rate.
	 */
	@Override
	protected void afterLocation(AMapLocation location) {
		super.afterLocation(location);
		if (location != null) {
			mLocation = location;
			pois.add(location);
			if (has15s) {
				Log.e("time:",
						(System.currentTimeMillis() - testMills) / 1000 + "");
				testMills = System.currentTimeMillis();
				LatLng lng = new LatLng(mLocation.getLatitude(),
						mLocation.getLongitude());
				 animTo(lng);
				has15s = false;
				searchPoi();
			}
		}
	}

	long testMills = 0;
	/**
	 * Builds the position report. Walking back from the newest fix, it keeps a fix only when it
	 * lies more than 20 m from the last kept one, stopping at three. Example: newest A, then B 10
	 * m from A, then C 35 m from A keeps A and C. Three kept fixes are all sent; one or two send
	 * only the newest.
	 */
	private void searchPoi() {

		if (pois != null && pois.size() > 0) {
			List<AMapLocation> threePois = new ArrayList<AMapLocation>();
			AMapLocation start, end;
			start = end = pois.get(pois.size() - 1);
			threePois.add(start);
			for (int i = pois.size() - 2; i >= 0; i--) {
				end = pois.get(i);
				if (is20Miles(start, end)) {
					threePois.add(end);
					start = end;
				}
				if (threePois.size() == 3) {
					break;
				}
			}
			String loctionstrstr = "";
			if (threePois.size() == 3) {
				for (AMapLocation aa : threePois) {
					LatLng latlng = MapHelper.Convert_GCJ02_To_BD09(
							aa.getLongitude(), aa.getLatitude());
					// Each fix becomes "lon,lat,bearing,speed;" after conversion by MapHelper.
					// Bearing and speed are cut to whole numbers, and speed is multiplied by 3.6,
					// so 12.5 m/s gives 45.
					loctionstrstr = loctionstrstr + latlng.longitude + ","
							+ latlng.latitude + "," + (int) aa.getBearing()
							+ "," + (int) (aa.getSpeed() * 3.6) + ";";
				}
			} else if (threePois.size() < 3 && threePois.size() > 0) {
				AMapLocation aa = threePois.get(0);
				LatLng latlng = MapHelper.Convert_GCJ02_To_BD09(
						aa.getLongitude(), aa.getLatitude());
				loctionstrstr = loctionstrstr + latlng.longitude + ","
						+ latlng.latitude + "," + (int) aa.getBearing() + ","
						+ (int) (aa.getSpeed() * 3.6) + ";";
			}
			// Drops the trailing ';' of the last entry.
			loctionstrstr = loctionstrstr.substring(0,loctionstrstr.length()-1);
			if (!TextUtils.isEmpty(loctionstrstr) && tcp != null) {
				// Report frame: '#cqgst|', then imei, '|', session, '|201|', the fixes and '&'.
				// pois is cleared only here, so fixes gathered while the socket is missing are
				// kept for the next report.
				String param = "#cqgst|" + getCurrApplication().imei + "|"
						+ session + "|" + "201|" + loctionstrstr+"&";
				Log.e("tcp", param);
				pois.clear();
				tcp.write(param.getBytes());
			}else if(tcp == null){
				new loadSocketsTask().execute((getCurrApplication().imei == null) ? "1"
						: getCurrApplication().imei);				
			}

		}

	}

	/**
	 * Straight-line distance between two fixes in metres. Only a gap strictly above 20 m counts,
	 * so exactly 20 m returns false.
	 */
	private boolean is20Miles(AMapLocation start, AMapLocation end) {
		LatLng a = new LatLng(start.getLatitude(), start.getLongitude());
		LatLng b = new LatLng(end.getLatitude(), end.getLongitude());
		double dis = AMapUtils.calculateLineDistance(a, b);
		Log.e("poi-distance", dis + "m");
		if (dis > 20) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The near loaders do nothing without a fix, because their tasks read mLocation in the
	 * background.
	 */
	private void loadNearCCTV() {
		if (mLocation != null) {
			loadNearCCTVTask task = new loadNearCCTVTask();
			task.execute("");
		}
	}

	private void loadNearEvent() {
		if (mLocation != null) {
			loadNearEventTask task = new loadNearEventTask();
			task.execute("");
		}
	}

	private void loadNearReport() {
		if (mLocation != null) {
			loadNearReportTask task = new loadNearReportTask();
			task.execute("");
		}
	}

	/**
	 * Needs roadids first. When they are null, loadNearRTS(0) fetches them and getIds calls back
	 * here, now taking the else branch to load the event counts.
	 */
	private void loadNearRoad() {
		if (mLocation != null) {
			if (roadids == null) {
				loadNearRTS(0);
			} else {

				loadEventCountTask task = new loadEventCountTask();
				task.execute("");
			}

		}
	}

	/***
	 * 获取附近路段、收费站、服务区信息
	 * 
	 * @param which
	 */
	private void loadNearRTS(int which) {
		// Only one request runs at a time: rtsTask is kept until it answers. The task gets the
		// caller's code as its parameter and passes it to getIds, which continues with that
		// caller's load, and with the last caller's (alarmdialog) when that is another.
		this.alarmdialog = which;
		if (rtsTask == null) {
			rtsTask = new loadNearRoadByTask();
			rtsTask.execute(which);
		}
	}

	/**
	 * Same pattern as loadNearRoad with code 1; the fragment gets the current point before the
	 * ids.
	 */
	private void loadNearToll() {
		if (mLocation != null) {
			if (stationids == null) {
				loadNearRTS(1);
			} else {
				toll.setPoint(new LatLng(mLocation.getLatitude(), mLocation
						.getLongitude()));
				toll.loadData(stationids);
			}
		}
	}

	private void loadNearServer() {
		if (mLocation != null) {
			if (serviceids == null) {
				loadNearRTS(2);
			} else {
				server.setPoint(new LatLng(mLocation.getLatitude(), mLocation
						.getLongitude()));
				server.loadData(serviceids);
			}
		}
	}

	/**
	 * tollTask, serverTask, cctvTask and weatherTask are kept so onDestroy can cancel them; the
	 * interchange and ETC tasks are started without a reference.
	 */
	private void loadAllToll() {
		tollTask = new loadAllTollTask();
		tollTask.execute("");
	}

	private void loadAllServer() {
		serverTask = new loadAllServerTask();
		serverTask.execute("");
	}

	private void loadAllCctv() {
		cctvTask = new loadAllCCTVTask();
		cctvTask.execute("");
	}

	private void loadAllConn() {
		new loadAllConnTask().execute("");
	}

	private void loadAllETC() {
		new loadAllETCTask().execute("");
	}

	/**
	 * Runs on the UI thread against the local device table. Tests gets an entry for every speed
	 * device, while a marker is added only when both coordinates are positive.
	 */
	private void loadAllTest() {
		Tests = new ArrayList<HashMap<String, String>>();
		List<DevicePoiMDL> devices = new DevicePoiDAL(this)
				.Select(DeviceTypeEnum.超速仪.getCode());
		HashMap<String, String> map;
		for (DevicePoiMDL poi : devices) {
			map = new HashMap<String, String>();
			map.put("area", "");
			map.put("address", "");
			map.put("phone", "");
			map.put("x", poi.getCoor_x());
			map.put("y", poi.getCoor_y());
			map.put("content", "");
			map.put("name", poi.getName());
			Tests.add(map);

			double lon = ObjectHelper.Convert2Double(poi.getCoor_x());
			double lat = ObjectHelper.Convert2Double(poi.getCoor_y());
			LatLng end = new LatLng(lat, lon);
			if (lat > 0 && lon > 0) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(end);
				markerOption.title(poi.getName()).snippet("");
				markerOption.perspective(true);
				markerOption.draggable(true);
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_maptest));
				testMarkers.add(aMap.addMarker(markerOption));
			}
		}
	}

	private void loadWeather() {
		weatherTask = new loadAllWeather();
		weatherTask.execute("");
	}

	// 弹出下拉菜单
	private void initPopWindow() {
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_mapmenu, null);

		popMenu = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// A fixed 220 x 240 dp size replaces the WRAP_CONTENT given to the constructor.
		popMenu.setWidth(DensityHelper.dip2px(this, 220));
		popMenu.setHeight(DensityHelper.dip2px(this, 240));
		popMenu.update();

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

			pbWeather = (ProgressBar) v.findViewById(R.id.pbWeather);
			pbTest = (ProgressBar) v.findViewById(R.id.pbTest);
			pbEvent = (ProgressBar) v.findViewById(R.id.pbEvent);
			pbCon = (ProgressBar) v.findViewById(R.id.pbConstruction);
			pbToll = (ProgressBar) v.findViewById(R.id.pbToll);
			pbServer = (ProgressBar) v.findViewById(R.id.pbServer);
			pbCCTV = (ProgressBar) v.findViewById(R.id.pbCCTV);
			pbConn = (ProgressBar) v.findViewById(R.id.pbConn);
			pbETC = (ProgressBar) v.findViewById(R.id.pbETC);

			btnService.setOnCheckedChangeListener(changeListener);
			btnCCTV.setOnCheckedChangeListener(changeListener);
			btnToll.setOnCheckedChangeListener(changeListener);
			btnConstruction.setOnCheckedChangeListener(changeListener);
			btnEvent.setOnCheckedChangeListener(changeListener);
			btnConn.setOnCheckedChangeListener(changeListener);
			btnETC.setOnCheckedChangeListener(changeListener);
			btnTest.setOnCheckedChangeListener(changeListener);
			btnWeather.setOnCheckedChangeListener(changeListener);
		}

	}

	/***
	 * 获取道路id的集合
	 * 
	 * @param result
	 * @param c
	 */
	private void getIds(JSONObject result, int c) {
		try {
			roadids = new ArrayList<String>();
			stationids = new ArrayList<String>();
			serviceids = new ArrayList<String>();

			JSONArray jsonRoad = result.getJSONArray("roadoldid");
			JSONObject jsonRoad1;
			JSONArray jsonStation = result.getJSONArray("stationid");
			JSONObject jsonStation1;
			JSONArray jsonService = result.getJSONArray("serviceid");
			JSONObject jsonService1;

			for (int i = 0; i < jsonRoad.length(); i++) {
				jsonRoad1 = (JSONObject) jsonRoad.opt(i);
				roadids.add(jsonRoad1.getString("roadoldid"));
			}
			for (int i = 0; i < jsonStation.length(); i++) {
				jsonStation1 = (JSONObject) jsonStation.opt(i);
				stationids.add(jsonStation1.getString("stationid"));
			}
			for (int i = 0; i < jsonService.length(); i++) {
				jsonService1 = (JSONObject) jsonService.opt(i);
				serviceids.add(jsonService1.getString("serviceid"));
			}
			if (c == 0) {
				loadNearRoad();
				return;
			}
			if (c == 1) {
				loadNearToll();
				return;
			}
			if (c == 2) {
				loadNearServer();
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the local roads whose id appears in roadids, in roadids order. It then copies type1
	 * into the event count and type2 into the construction count of the road with the same
	 * roadoldid. A road with no count entry keeps its previous counts.
	 */
	private List<RoadOldMDL> loadNearRoadData(List<String> roadids) {
		List<RoadOldMDL> roads = new RoadOldDAL(this).Select();
		List<RoadOldMDL> nearRoad = new ArrayList<RoadOldMDL>();
		for (String id : roadids) {
			for (RoadOldMDL roadOld : roads) {
				if (id.equals(String.valueOf(roadOld.getRoadOldId()))) {
					nearRoad.add(roadOld);
				}
			}
		}

		for (RoadOldMDL roadOldMDL : nearRoad) {
			for (HashMap<String, String> map : roadEventCount) {
				if (String.valueOf(roadOldMDL.getRoadOldId()).equals(
						map.get("roadoldid"))) {
					roadOldMDL.setEventCount(ObjectHelper.Convert2Int(map.get("type1")));
					roadOldMDL.setConCount(ObjectHelper.Convert2Int(map.get("type2")));
				}
			}
		}

		return nearRoad;
	}

	/**
	 * Linear scan of the break list; returns true as soon as one entry's deviceid equals the given
	 * id.
	 */
	private boolean isBreakCCTV(String deviceId, JSONArray array) {
		boolean result = false;
		for (int i = 0; i < array.length(); i++) {
			if (JsonUtil.GetString((JSONObject) array.opt(i), "deviceid")
					.equals(deviceId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Animates to the point over 1000 ms, keeping the current zoom and resetting tilt and bearing
	 * to 0.
	 */
	private void animTo(LatLng ll) {
		initMapZoom = aMap.getCameraPosition().zoom;
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				ll, initMapZoom, 0, 0)),1000,null);
	}
	
	private void drawHighway(String roadoldid, String direction){
		new loadRoadDataTask().execute(roadoldid,direction);			
	}
	
	ScrollView scrHighway;
	int myLocIndex = -1;
	List<View> views =  new ArrayList<View>();
	/**
	 * Inflates one station row of the highway strip. The row whose POI id equals s1, the start
	 * station from command 801, gets the location icon and sets myLocIndex, and the last row has
	 * no arrow. The arrow drawable follows the traffic colour: null or 正常 gives arr_1, 缓慢 gives
	 * arr_2, anything else arr_3.
	 */
	private View genenalView(int index) {
		RoadStationSiteMDL roadstation = roadstations.get(index);

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_item_highway_station, null);

		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvStack = (TextView) view.findViewById(R.id.tvStack);
		ImageView imgDirection = (ImageView) view.findViewById(R.id.imgDirection);
		ImageView imgLoc = (ImageView) view.findViewById(R.id.imgLoc);
		view.findViewById(R.id.viewLeft);

		tvName.setText(roadstation.getStationName());
		tvStack.setText(CommonMethod.Convert2Miles(Double.valueOf(roadstation.getMiles())));

		if (index == roadstations.size() - 1) {
			imgDirection.setVisibility(View.GONE);
		}
		if (new StringBuilder(s1+"").toString().equalsIgnoreCase((roadstation.getPoiId()+""))) {
			myLocIndex = index;
			imgLoc.setVisibility(View.VISIBLE);
		}else{
			imgLoc.setVisibility(View.INVISIBLE);
		}
		if (roadstation.getTrafficColor() == null
				|| roadstation.getTrafficColor() == (TrafficColorEnum.正常)) {
			imgDirection.setBackgroundResource(R.drawable.img_road_arr_1);
		} else if (roadstation.getTrafficColor() == (TrafficColorEnum.缓慢)) {
			imgDirection.setBackgroundResource(R.drawable.img_road_arr_2);
		} else {
			imgDirection.setBackgroundResource(R.drawable.img_road_arr_3);
		}

		return view;
	}

	
	/**
	 * Created on the UI thread, so messages sent from handleCommand are handled there. On what 1
	 * it starts speech only when nothing is playing and an unplayed entry remains. Example: with 3
	 * entries queued and broadcastIndex at -1 it plays entry 0, and onEnd then moves through the
	 * rest.
	 */
	Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(read.getState()!=PcmPlayer.PLAY_STATE.PLAYING){
					if (broadcastContents.size() > 0 && broadcastIndex < broadcastContents.size()-1) {
						String content = broadcastContents.get(++broadcastIndex)
								.get("content");
					
						read.play(content);
						tvNews.setText(content);
					}
				}
			}
		}
	};
	
	/**
	 * Picks the bubble by testing the layer lists in a fixed order and using the marker's index in
	 * the matching data list. Events, construction and CCTV open a dialog or task and return a
	 * hidden TextView. A marker in none of the lists, such as a broadcast marker, gets the
	 * previous pouView back.
	 */
	AMap.InfoWindowAdapter infoWindowAdapter = new InfoWindowAdapter() {

		@Override
		public View getInfoWindow(final Marker marker) {
			final RoadPoiMDL poi;
			if (tollMarkers.contains(marker)) {
				poi = stations.get(tollMarkers.indexOf(marker));
				// The left button opens the station detail page with the poiid. The right button
				// navigates only when the POI has both coordinates and a fix exists.
				pouView = MapHelper.showInfoWindow(MyNaviActivity.this,
						mMapView, marker, poi, new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("poiid", poi.getPoiId() + "");
								ActivityUtil.openActivity(MyNaviActivity.this,
										StationDetailActivity.class, bundle);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (poi != null
										&& !ObjectHelper.isEmpty(poi
												.getCoor_x())
										&& !ObjectHelper.isEmpty(poi
												.getCoor_y())
										&& mLocation != null) {
									navi.launchNavigator(true, mLocation, poi);
								}
							}
						});
			} else if (eventMarkers.contains(marker)) {
				EventMDL event = roadLineEvent.get(eventMarkers
						.indexOf(marker));
				DialogHelper.ShowEventDialog(MyNaviActivity.this, event);
				pouView = new TextView(MyNaviActivity.this);
				pouView.setVisibility(View.GONE);
			} else if (conMarkers.contains(marker)) {
				EventMDL event = construction.get(conMarkers.indexOf(marker));
				DialogHelper.ShowEventDialog(MyNaviActivity.this, event);
				pouView = new TextView(MyNaviActivity.this);
				pouView.setVisibility(View.GONE);
			} else if (serverMarkers.contains(marker)) {
				poi = serviceArea.get(serverMarkers.indexOf(marker));
				pouView = MapHelper.showInfoWindow(MyNaviActivity.this,
						mMapView, marker, poi, new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("poiid", poi.getPoiId() + "");
								ActivityUtil.openActivity(MyNaviActivity.this,
										ServiceDetailActivity.class, bundle);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (poi != null
										&& !ObjectHelper.isEmpty(poi
												.getCoor_x())
										&& !ObjectHelper.isEmpty(poi
												.getCoor_y())
										&& mLocation != null) {
									navi.launchNavigator(true, mLocation, poi);
								}
							}
						});

			} else if (cctvMarkers.contains(marker)) {
				pouView = new TextView(MyNaviActivity.this);
				pouView.setVisibility(View.GONE);
				// tempcctv is the shared object that loadCCTVUrlTask fills in. dataList and
				// cctvMarkers are appended together in loadAllCCTVTask, so their indices match.
				tempcctv = dataList.get(cctvMarkers.indexOf(marker));
				loadCCTVUrlTask loadCCTVUrlTask = new loadCCTVUrlTask();
				loadCCTVUrlTask.execute("");
			} else if (weatherMarkers.contains(marker)) {
				HashMap<String, String> map = weathers.get(weatherMarkers
						.indexOf(marker));
				pouView = DialogHelper.showWeatherDialog(MyNaviActivity.this,
						map);
			} else if (alarmMarkers.contains(marker)) {
				pouView = MapHelper.showInfoWindow(MyNaviActivity.this,
						mMapView, marker, 5);
			} else if (cartemMarkers.contains(marker)) {
				pouView = MapHelper.showInfoWindow(MyNaviActivity.this,
						mMapView, marker, 6);
			} else if (connMarkers.contains(marker)) {
				poi = conns.get(connMarkers.indexOf(marker));
				pouView = MapHelper.showInfoWindow(MyNaviActivity.this,
						mMapView, marker, poi, null, new OnClickListener() {
							@Override
							public void onClick(View v) {

								if (poi != null
										&& !ObjectHelper.isEmpty(poi
												.getCoor_x())
										&& !ObjectHelper.isEmpty(poi
												.getCoor_y())
										&& mLocation != null) {
									navi.launchNavigator(true, mLocation, poi);
								}
							}
						});
			} else if (etcMarkers.contains(marker)) {
				// The ETC bubble navigates only when the stored coordinates parse to positive
				// values and a fix exists.
				final HashMap<String, String> map = ETCs.get(etcMarkers
						.indexOf(marker));
				pouView = showInfoWindow(map, new OnClickListener() {

					@Override
					public void onClick(View v) {
						double lat = ObjectHelper.Convert2Double(map.get("y"));
						double lon = ObjectHelper.Convert2Double(map.get("x"));
						if (lat > 0 && lon > 0 && mLocation != null) {
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							LatLng end = new LatLng(lat, lon);
							navi.launchNavigator(true, start, end,
									map.get("name"));
						}
					}

				});
			} else if (testMarkers.contains(marker)) {
				HashMap<String, String> map = Tests.get(testMarkers
						.indexOf(marker));
				// Speed devices get a bubble without a route button.
				pouView = showInfoWindow(map, null);
			}
			return pouView;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	};
	AMap.OnMarkerClickListener markerClickListener = new OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// 返回 false 表示接着响应默认行为，即点击 Marker 时将 Marker 移动到地图中心点并显示
			// InfoWindow，返回 true 表示不会触发默认行为。
			tollMarkers.contains(marker);
			return false;
		}
	};

	/**
	 * Handles every toggle. Checking a layer with an empty marker list starts its load; otherwise
	 * it only shows the existing markers, then closes the menu. Unchecking hides the markers. A
	 * layer is fetched again only while its list is still empty.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			// The traffic overlay follows the toggle directly.
			case R.id.tgRoadTraff:
				if (isChecked == true) {
					aMap.setTrafficEnabled(true);
				} else {
					aMap.setTrafficEnabled(false);
				}
				break;
			case R.id.btnCars:
				// 车友：附近的车友报料标注，第一次打开时加载
				if (isChecked == true) {
					// The car-report layer loads only when a fix exists, because loadCarsTask
					// reads mLocation.
					if (cartemMarkers.size() <= 0) {
						if (mLocation != null) {
							new loadCarsTask().execute("");
						}
					} else {
						for (Marker marker : cartemMarkers) {
							marker.setVisible(true);
						}
					}
				} else {
					for (Marker marker : cartemMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.tgButton:
				if (isChecked == true) {
					llHighway.setVisibility(View.VISIBLE);
				} else {
					llHighway.setVisibility(View.GONE);
				}
				break;

			case R.id.btnETC:
				if (isChecked == true) {
					if (etcMarkers.size() <= 0) {
						loadAllETC();
					} else {
						for (Marker marker : etcMarkers) {
							marker.setVisible(true);
						}
					}

					closePopMenu();
				} else {
					for (Marker marker : etcMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnEvent:
				if (isChecked == true) {
					if (eventMarkers.size() <= 0) {
						paramString = eventType;
						allEventTask = new loadAllEventTask();
						allEventTask.execute(eventType);
					} else {
						for (Marker marker : eventMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					// Unchecking events also hides the marker drawn for a picked broadcast or
					// event row.
					for (Marker marker : eventMarkers) {
						marker.setVisible(false);
					}
					for (Marker marker : alarmMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnConstruction:
				if (isChecked == true) {
					if (conMarkers.size() <= 0) {
						paramString = constructionType;
						conTask = new loadAllEventTask();
						conTask.execute(constructionType);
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

					// Unchecking construction also hides the marker drawn for a picked toll or
					// service row.
					for (Marker marker : nearServerMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnCCTV:
				if (isChecked == true) {
					if (cctvMarkers.size() <= 0) {
						loadAllCctv();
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
			case R.id.btnTest:
				if (isChecked == true) {
					if (testMarkers.size() <= 0) {
						loadAllTest();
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
			case R.id.btnToll:
				if (isChecked == true) {
					if (tollMarkers.size() <= 0) {
						loadAllToll();
					} else {
						for (Marker marker : tollMarkers) {
							marker.setVisible(true);
						}
					}
					closePopMenu();
				} else {
					// Unchecking tolls also removes any driving route overlay.
					if (drivingRouteOverlay != null) {
						drivingRouteOverlay.removeFromMap();
					}
					for (Marker marker : tollMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnMapService:
				if (isChecked == true) {
					if (serverMarkers.size() <= 0) {
						loadAllServer();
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
			case R.id.btnConn:
				if (isChecked == true) {
					if (connMarkers.size() <= 0) {
						loadAllConn();
					} else {
						for (Marker marker : connMarkers) {
							marker.setVisible(true);
						}
					}

					closePopMenu();
				} else {
					for (Marker marker : connMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			case R.id.btnWeather:
				if (isChecked == true) {
					if (weatherMarkers.size() <= 0) {
						loadWeather();
					} else {
						for (Marker marker : weatherMarkers) {
							marker.setVisible(true);
						}
					}

					closePopMenu();
				} else {
					for (Marker marker : weatherMarkers) {
						marker.setVisible(false);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the map buttons, the drawer handle, back, route search and the report button.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLocation:
				if (mLocation != null) {
					initMapZoom = aMap.getCameraPosition().zoom;
					LatLng ll = new LatLng(mLocation.getLatitude(),
							mLocation.getLongitude());
					animTo(ll);
				}
				break;
			case R.id.btnzup:
				// Zoom changes by one level from the camera's current zoom, animated over 1000 ms.
				initMapZoom = aMap.getCameraPosition().zoom + 1;					
				aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom),1000,null);
				break;
			case R.id.btnzdown:
				initMapZoom = aMap.getCameraPosition().zoom - 1;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(initMapZoom),1000,null);
				break;
			case R.id.btnMenu:
				if (isChecked) {
					btnMenu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_map_div_f1));
					// Shows the menu below btnMenu, shifted left by the button's width.
					popMenu.showAsDropDown(btnMenu, -btnMenu.getWidth(), 0);
					isChecked = false;
				} else {
					btnMenu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_map_div_f2));

					if (popMenu.isShowing()) {
						popMenu.dismiss();
					}
					isChecked = true;
				}
				break;

			case R.id.imgHandler:
				if (blnIsOpen) {
					animateClose();
				} else {
					animateOpen();
				}
				break;
			case R.id.btnBack:
				dialog.setButtonText("取消", "确认");
				dialog.showDialog("确认退出行车模式？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.hideDialog();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						dialog.hideDialog();
					}
				});
				break;
			case R.id.btnNavi:
				// Route search gets the fix as strings, or empty strings when there is none.
				Bundle bundle = new Bundle();
				if (mLocation != null) {
					bundle.putString("coor_x",
							mLocation.getLongitude() + "");
					bundle.putString("coor_y",
							mLocation.getLatitude() + "");

				} else {
					bundle.putString("coor_x", "");
					bundle.putString("coor_y", "");
				}

				openActivity(NaviSearchActivity.class, bundle);
				break;

			case R.id.btnBaseRight:
				// Reporting needs a login and a fix; without a login the login page opens instead.
				if (getCurrApplication().isLogin()) {
					if (mLocation != null) {
						Bundle bundle3 = new Bundle();
						bundle3.putDouble("coor_x", mLocation.getLongitude());
						bundle3.putDouble("coor_y", mLocation.getLatitude());
						openActivity(ReportActivity.class, bundle3);
					} else {
						DialogHelper.showTost(MyNaviActivity.this, "尚未定位成功");
					}
				} else {
					openActivity(NewLoginActivity.class);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Makes one weather-id request per road and then one weather request per city code, on the
	 * task's thread; the markers are added on the UI thread. A city is kept only with positive
	 * coordinates; its map entry and marker are added together, so weathers and weatherMarkers keep
	 * the same indices.
	 */
	class loadAllWeather extends AsyncTask<String, String, JSONObject> {
		List<JSONObject> loaded = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在加载数据中...");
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
			// weathers is replaced on each run, while weatherMarkers is only appended to.
			weathers = new ArrayList<HashMap<String, String>>();
			for (JSONObject data : loaded) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city",
						JsonUtil.GetString(data, "city"));
				map.put("weather",
						JsonUtil.GetString(data, "w1"));
				map.put("temper",
						JsonUtil.GetString(data, "t1"));
				map.put("pic", JsonUtil.GetString(data, "p1"));
				
				String imgUrl = JsonUtil.GetString(data, "p1");
				double lat = ObjectHelper.Convert2Double(JsonUtil.GetString(data, "latitude"));
				double lon = ObjectHelper.Convert2Double(JsonUtil.GetString(data, "longitude"));
				if (lat > 0 && lon > 0) {
					weathers.add(map);
					LatLng end = new LatLng(lat, lon);
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(end);
					markerOption.title(JsonUtil.GetString(data, "city"))
					.snippet(JsonUtil.GetString(data, "w1"));
					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_weather_defalut));

					View view = LayoutInflater.from(MyNaviActivity.this).inflate(R.layout.view_uroadimage, null);
					BelreroImageView img = (BelreroImageView) view.findViewById(R.id.imgWeather);
					img.setImageUrlNoLoading(imgUrl);
					// This second icon call replaces the resource icon with one drawn from the
					// inflated weather view.
					markerOption.icon(BitmapDescriptorFactory
							.fromView(view));
					weatherMarkers.add(aMap.addMarker(markerOption));
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			List<RoadOldMDL> roads = new RoadOldDAL(MyNaviActivity.this)
					.Select();
			// Requests run one after another for every local road and each of its city codes, so a
			// city shared by two roads is fetched and drawn twice.
			for (RoadOldMDL road : roads) {
				JSONObject result = new WeatherWS().getRoadWeatherId(road
						.getRoadOldId() + "");
				if (result != null) {
					try {
						JSONArray arr = result.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject object = (JSONObject) arr.opt(i);
							String citycode = JsonUtil.GetString(object, "citycode");
							JSONObject result1 = new WeatherWS()
									.getRoadWeather(citycode);
							loaded.add(JsonUtil.GetJsonObject(result1, "data"));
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
	 * Loads one event type, taken from params[0], and draws it as the event or the construction
	 * layer depending on paramString. The matching record list is cleared before filling, while
	 * the marker list is only appended to.
	 */
	class loadAllEventTask extends AsyncTask<String, String, List<EventMDL>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (paramString.equals(eventType)) {
				pbEvent.setVisibility(View.VISIBLE);
				btnEvent.setVisibility(View.GONE);
			} else {
				pbCon.setVisibility(View.VISIBLE);
				btnConstruction.setVisibility(View.GONE);
			}
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在获取数据...");
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (paramString.equals(eventType)) {
				pbEvent.setVisibility(View.GONE);
				btnEvent.setVisibility(View.VISIBLE);
				roadLineEvent.clear();
			} else {
				pbCon.setVisibility(View.GONE);
				btnConstruction.setVisibility(View.VISIBLE);
				construction.clear();
			}
			if (result != null) {
				for (EventMDL eventMDL : result) {
					double lat = ObjectHelper.Convert2Double(eventMDL.getCoor_y());
					double lon = ObjectHelper.Convert2Double(eventMDL.getCoor_x());

					if (lat > 0 && lon > 0) {
						LatLng end = new LatLng(lat, lon);
						String disString = "";
						if (mLocation != null) {
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							// The distance in km is not rounded here: 12345 m shows as 12.345km.
							disString = "距离我："
									+ AMapUtils.calculateLineDistance(start,
											end) / 1000 + "km";
						}
						if (paramString.equals(eventType)) {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption
									.title(TextUtils.isEmpty(eventMDL
											.getEventCauseName()) ? eventMDL
											.getShortName() : eventMDL
											.getEventCauseName())
									.snippet(disString);
							markerOption.perspective(true);
							markerOption.draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapevent));
							
							eventMarkers.add(aMap.addMarker(markerOption));

							roadLineEvent.add(eventMDL);
						} else {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption
									.title(TextUtils.isEmpty(eventMDL
											.getEventCauseName()) ? eventMDL
											.getShortName() : eventMDL
											.getEventCauseName())
									.snippet(disString);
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
		protected List<EventMDL> doInBackground(String... params) {
			// Requests the given type with "0" for the other two arguments; a null reply returns
			// null, and no markers are added.
			JSONObject result = new EventWS().GetTrafficEventsByByLines("0",
					params[0], "0");
			if (result != null) {
				List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				return list;
			}

			return null;
		}
	}

	/**
	 * Filters the local POI table by the toll-station code in the background and adds markers on
	 * the UI thread. stations keeps every filtered POI, including those without coordinates.
	 */
	class loadAllTollTask extends AsyncTask<String, String, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbToll.setVisibility(View.VISIBLE);
			btnToll.setVisibility(View.GONE);

			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在获取数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			pbToll.setVisibility(View.GONE);
			btnToll.setVisibility(View.VISIBLE);
			stations = loaded;
			for (RoadPoiMDL roadPoiMDL : loaded) {
				if (roadPoiMDL.getCoor_y() != null
						&& roadPoiMDL.getCoor_x() != null) {
					// Coordinates are parsed with Double.parseDouble after only a null check.
					double lat = Double.parseDouble(roadPoiMDL.getCoor_y());
					double lon = Double.parseDouble(roadPoiMDL.getCoor_x());
					if (lat > 0 && lon > 0) {
						LatLng end = new LatLng(lat, lon);
						String disString = "";
						if (mLocation != null) {
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							double distance = AMapUtils.calculateLineDistance(
									start, end) / 1000;
							// The distance is rounded to 2 places by NumberUtil.round; 12345 m is
							// 12.345 before rounding.
							disString = "距离我："
									+ NumberUtil.round(distance, 2) + "km";
						}

						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(end);
						markerOption.title(roadPoiMDL.getName()).snippet(
								disString);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapstation));
						tollMarkers.add(aMap.addMarker(markerOption));
					}
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<RoadPoiMDL> allPoi = new RoadPoiDAL(MyNaviActivity.this)
					.Select();
			List<RoadPoiMDL> result = new ArrayList<RoadPoiMDL>();
			for (RoadPoiMDL poi : allPoi) {
				if (PoiTypeEnum.收费站.getCode().equals(poi.getPointType())) {
					result.add(poi);
				}
			}
			loaded = result;
			return null;
		}
	}

	/**
	 * Same as the toll task but for service areas; empty coordinate strings are skipped, and
	 * parsing goes through ObjectHelper.
	 */
	class loadAllServerTask extends AsyncTask<String, String, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在获取数据...");
			pbServer.setVisibility(View.VISIBLE);
			btnService.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			pbServer.setVisibility(View.GONE);
			btnService.setVisibility(View.VISIBLE);
			serviceArea = loaded;
			for (RoadPoiMDL roadPoiMDL : loaded) {
				if(!TextUtils.isEmpty(roadPoiMDL.getCoor_y())&& !TextUtils.isEmpty(roadPoiMDL.getCoor_x())){
					double lat = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_y());
					double lon = ObjectHelper.Convert2Double(roadPoiMDL.getCoor_x());
					if (lat > 0 && lon > 0) {
						LatLng end = new LatLng(lat, lon);
						String disString = "";
						if (mLocation != null) {
							LatLng start = new LatLng(mLocation.getLatitude(),
									mLocation.getLongitude());
							double distance = AMapUtils.calculateLineDistance(start,end)/1000;
							disString = "距离我：" + NumberUtil.round(distance, 2) + "km";
						}

						MarkerOptions markerOption = new MarkerOptions();
						markerOption.position(end);
						markerOption.title(roadPoiMDL.getName()).snippet(
								disString);
						markerOption.perspective(true);
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapservice));
						serverMarkers.add(aMap.addMarker(markerOption));
					}					
				}				
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<RoadPoiMDL> allPoi = new RoadPoiDAL(MyNaviActivity.this)
					.Select();
			List<RoadPoiMDL> result = new ArrayList<RoadPoiMDL>();
			for (RoadPoiMDL poi : allPoi) {
				if (poi.getPointType().equals(PoiTypeEnum.全部服务区.getCode())) {
					result.add(poi);
				}
			}
			loaded = result;
			return null;
		}
	}

	/**
	 * Interchange layer; coordinates are parsed without a null or empty check.
	 */
	class loadAllConnTask extends AsyncTask<String, String, JSONObject> {
		List<RoadPoiMDL> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbConn.setVisibility(View.VISIBLE);
			btnConn.setVisibility(View.GONE);
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在获取数据...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			pbConn.setVisibility(View.GONE);
			btnConn.setVisibility(View.VISIBLE);
			conns = loaded;
			for (RoadPoiMDL roadPoiMDL : loaded) {
				double lat = Double.parseDouble(roadPoiMDL.getCoor_y());
				double lon = Double.parseDouble(roadPoiMDL.getCoor_x());
				if (lat > 0 && lon > 0) {
					LatLng end = new LatLng(lat, lon);
					String disString = "";
					if (mLocation != null) {
						LatLng start = new LatLng(mLocation.getLatitude(),
								mLocation.getLongitude());
						double distance = AMapUtils.calculateLineDistance(
								start, end) / 1000;
						disString = "距离我："
								+ NumberUtil.round(distance, 2) + "km";
					}

					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(end);
					markerOption.title(roadPoiMDL.getName()).snippet(disString);
					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_mapconn));
					connMarkers.add(aMap.addMarker(markerOption));
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			List<RoadPoiMDL> allPoi = new RoadPoiDAL(MyNaviActivity.this)
					.Select();
			List<RoadPoiMDL> result = new ArrayList<RoadPoiMDL>();
			for (RoadPoiMDL poi : allPoi) {
				if (PoiTypeEnum.互通立交.getCode().equals(poi.getPointType())) {
					result.add(poi);
				}
			}
			loaded = result;
			return null;
		}
	}

	/**
	 * Fetches ETC outlets from the network in one request. ETCs is replaced only when the reply
	 * has a non-empty data array. It gets every entry, while markers are added only for positive
	 * coordinates. The address is read from the reply key "adress".
	 */
	class loadAllETCTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在加载数据中...");
			pbETC.setVisibility(View.VISIBLE);
			btnETC.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			pbETC.setVisibility(View.GONE);
			btnETC.setVisibility(View.VISIBLE);
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray arr = null;
				JSONObject result1;
				try {
					arr = result.getJSONArray("data");
				} catch (Exception e) {
				}
				if (arr != null && arr.length() > 0) {
					ETCs = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < arr.length(); i++) {
						result1 = (JSONObject) arr.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("area", JsonUtil.GetString(result1, "area"));
						map.put("address",JsonUtil.GetString(result1, "adress"));
						map.put("phone", JsonUtil.GetString(result1, "phone"));
						map.put("x", JsonUtil.GetString(result1, "longitude"));
						map.put("y", JsonUtil.GetString(result1, "latitude"));
						map.put("content",
								JsonUtil.GetString(result1, "content"));
						map.put("name", JsonUtil.GetString(result1, "name"));
						ETCs.add(map);
						double lon = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "longitude"));
						double lat = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "latitude"));
						if (lat > 0 && lon > 0) {
							LatLng end = new LatLng(lat, lon);
							String disString = "";
							if (mLocation != null) {
								LatLng start = new LatLng(mLocation
										.getLatitude(), mLocation.getLongitude());
								double distance = AMapUtils
										.calculateLineDistance(start, end) / 1000;
								disString = "距离我："
										+ NumberUtil.round(distance, 2) + "km";
							}
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(end);
							markerOption
									.title(JsonUtil.GetString(result1, "name"))
									.snippet(disString);
							markerOption.perspective(true);
							markerOption.draggable(true);
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapetc));
							etcMarkers.add(aMap.addMarker(markerOption));
						}

					}
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new ETCWS().NetWork();
			return result;
		}
	}

	/**
	 * Loads nearby broadcasts for the drawer tab. A null reply shows the failure state, and a
	 * missing data array shows no data.
	 */
	class loadNearReportTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			broadcast.setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs in the background with the fix current at that moment; loadNearReport starts it
			// only when mLocation is set.
			JSONObject object = new NoticeWS().getNearBroadcast(mLocation.getLongitude()+"", mLocation.getLatitude()+"");
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			broadcast.setEndLoading();
			broadcast.setHideListFoot(true);
			if (result != null) {
				JSONArray arraylist;
				try {
					arraylist = result.getJSONArray("data");
					broadcast.loadData(arraylist);
					if (arraylist == null) {
						broadcast.setLoadingNOdata();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					broadcast.setLoadingNOdata();
				}

			} else {
				broadcast.setLoadFail();
			}
		}
	}

	/**
	 * 车友报料图层：附近每条报料一个标注
	 */
	class loadCarsTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			return new NoticeWS().getNearBroadcast(mLocation.getLongitude() + "", mLocation.getLatitude() + "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A failed status or a missing data array adds nothing; only entries with positive
			// coordinates get a marker.
			JSONArray arr = JsonUtil.GetJsonStatu(result) ? result.optJSONArray("data") : null;
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject object = arr.optJSONObject(i);
				double lat = ObjectHelper.Convert2Double(JsonUtil.GetString(object, "coor_y"));
				double lon = ObjectHelper.Convert2Double(JsonUtil.GetString(object, "coor_x"));
				if (lat > 0 && lon > 0) {
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(new LatLng(lat, lon));
					markerOption.title(JsonUtil.GetString(object, "eventtype")).snippet(
							JsonUtil.GetString(object, "occplace"));
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_map_alarm));
					cartemMarkers.add(aMap.addMarker(markerOption));
				}
			}
		}
	}

	/**
	 * Draws one alarm marker for nearJsonObject. The background step turns coor_y and coor_x into
	 * a GeoPoint in millionths of a degree, and dividing by 1E6 gives degrees again; for example,
	 * 29563000 gives 29.563.
	 */
	class NearAlarmTask extends AsyncTask<String, String, GeoPoint> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "加载中...");
		}

		@Override
		protected void onPostExecute(GeoPoint result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Clearing the list makes the new marker index 0, and its bubble is opened at once.
			alarmMarkers.clear();
			LatLng end = new LatLng(result.getLatitudeE6() / 1E6,
					result.getLongitudeE6() / 1E6);
			
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(end);
			markerOption.title(
					JsonUtil.GetString(nearJsonObject, "eventtype")
							+ "   "
							+ TimeUtil.timeAgo(JsonUtil.GetString(
									nearJsonObject, "occtime"))).snippet(
					JsonUtil.GetString(nearJsonObject, "occplace"));
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.img_map_alarm));
			
			alarmMarkers.add(aMap.addMarker(markerOption));
			alarmMarkers.get(0).showInfoWindow();
		}

		@Override
		protected GeoPoint doInBackground(String... params) {

			return ObjectHelper.Convert2GeoPoint(
					JsonUtil.GetString(nearJsonObject, "coor_y"),
					JsonUtil.GetString(nearJsonObject, "coor_x"));
		}
	}

	/**
	 * Same as NearAlarmTask but with the event icon and EventCauseName as the title; it then pans
	 * to the point.
	 */
	class NearEventTask extends AsyncTask<String, String, GeoPoint> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "加载中...");
		}

		@Override
		protected void onPostExecute(GeoPoint result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			alarmMarkers.clear();
			LatLng end = new LatLng(result.getLatitudeE6() / 1E6,
					result.getLongitudeE6() / 1E6);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(end);
			markerOption.title(
					JsonUtil.GetString(nearJsonObject, "EventCauseName"))
					.snippet("");
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_mapevent));
			alarmMarkers.add(aMap.addMarker(markerOption));
			alarmMarkers.get(0).showInfoWindow();
			animTo(end);
		}

		@Override
		protected GeoPoint doInBackground(String... params) {

			return ObjectHelper.Convert2GeoPoint(
					JsonUtil.GetString(nearJsonObject, "coor_y"),
					JsonUtil.GetString(nearJsonObject, "coor_x"));
		}
	}

	/**
	 * Reads the POI with id params[0] from the local table and converts its coordinates. params[1]
	 * is the mode, 0 for a service area and anything else for a toll station, and it only picks
	 * the icon.
	 */
	class NearServerTask extends AsyncTask<Integer, Integer, LatLng> {

		int mode = 0;

		@Override
		protected LatLng doInBackground(Integer... params) {
			roadPoiMDL = new RoadPoiDAL(MyNaviActivity.this).Select(params[0].intValue());
			mode = params[1];
			LatLng end = null;
			if (roadPoiMDL != null) {
				GeoPoint point = ObjectHelper.Convert2GeoPoint(
						roadPoiMDL.getCoor_y(), roadPoiMDL.getCoor_x());
				end = new LatLng(point.getLatitudeE6() / 1E6,
						point.getLongitudeE6() / 1E6);
			}
			return end;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "加载中...");
		}

		@Override
		protected void onPostExecute(LatLng result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result != null && roadPoiMDL != null) {
				animTo(result);
				nearServerMarkers.clear();
				if (mode == 0) {
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(result);
					markerOption.title(roadPoiMDL.getName()).snippet("");
					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_mapservice));
					nearServerMarkers.add(aMap.addMarker(markerOption));
				} else {
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(result);
					markerOption.title(roadPoiMDL.getName()).snippet("");
					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_mapstation));
					nearServerMarkers.add(aMap.addMarker(markerOption));
				}

			}
			CameraUpdateFactory.zoomTo(10f);
		}
	}

	private CCTV tempcctv;
	private List<CCTV> dataList;
	private List<DevicePoiMDL> cctvList;
	private ProgressBar pbWeather, pbTest, pbEvent, pbCon, pbToll, pbServer,
			pbCCTV, pbConn, pbETC;
	/**
	 * Callbacks for a CCTV dialog: the right button refreshes a camera's pictures, and the left
	 * button toggles it as a favourite with an empty user id.
	 */
	CCTVDialog.ICCTVDialogInfaterface cctvDialogInfaterface = new CCTVDialog.ICCTVDialogInfaterface() {

		@Override
		public void onRightClick(CCTV data, int index) {
			refreshCCTVTask refreshCCTVTask = new refreshCCTVTask(data, index);
			refreshCCTVTask.execute("");
		}

		@Override
		public void onLeftClick(CCTV data, CompoundButton buttonView,
				boolean isCheck) {
			// Kept so that a failed request can flip the button back.
			tempButton = buttonView;
			String userid = "";
			String cctvid = data.getPoiId();
			CCTVLikeOrUnLikeTask task = new CCTVLikeOrUnLikeTask();
			task.execute(userid, cctvid, isCheck ? "like" : "unlike");
		}

		@Override
		public void delFav(String cctvId) {

		}
	};
	
	private CompoundButton tempButton;

	/**
	 * The params are user id, camera id and "like" or "unlike"; the mode is saved for the result
	 * toast. On a failed status, the button in tempButton is switched back to its previous state.
	 */
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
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
				tempButton.setChecked(!tempButton.isChecked());// 操作失败，还原一下
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object;
			CctvWS cctvWS = new CctvWS();
			modeString = params[2];
			if (params[2].equalsIgnoreCase("unlike")) {
				object = cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			} else {
				object = cctvWS.addFavouriteCCTV(params[0], params[1]);
			}
			return object;
		}

	}

	/**
	 * Fetches the picture URLs and favourite flag for tempcctv, which infoWindowAdapter sets
	 * before the task starts. The dialog is created in the constructor and shown before the
	 * request; a null reply closes it.
	 */
	class loadCCTVUrlTask extends AsyncTask<String, String, JSONObject> {

		List<CCTV> cctvs = new ArrayList<CCTV>();
		ShowCCTVsDialog dialog;

		public loadCCTVUrlTask() {
			dialog = DialogHelper.showCCTVsDialog(MyNaviActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userId = "";
			if (CommonMethod.getCurrApplication(MyNaviActivity.this)
					.isLogin()) {
				userId = getCurrApplication().getUserLoginer().getUserid();
			}
			JSONObject result = new CctvWS().GetCCTVPictureURL(
					tempcctv.getPoiId(), userId);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				dialog.dismiss();
			} else {
				if (JsonUtil.GetJsonStatu(result)) {
					JSONArray poiobjarr;
					try {
						poiobjarr = result.getJSONArray("data");
						JSONObject object = (JSONObject) poiobjarr.opt(0);
						tempcctv.setImageurl3(JsonUtil.GetString(object,
								"picturefile3"));
						tempcctv.setImageurl2(JsonUtil.GetString(object,
								"picturefile2"));
						tempcctv.setImageurl(JsonUtil.GetString(object,
								"picturefile"));
						// An isfavorite of "0" means not a favourite; any other value counts as
						// one.
						if (JsonUtil.GetString(object, "isfavorite")
								.equalsIgnoreCase("0")) {
							tempcctv.setIsfav(false);
						} else {
							tempcctv.setIsfav(true);
						}
						tempcctv.setModified(JsonUtil.GetString(object,
								"picturetime"));
						tempcctv.setPoiName(JsonUtil.GetString(object, "name"));
						cctvs.add(tempcctv);
						dialog.setData(cctvs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Gets the list of broken cameras from the service and the local CCTV devices, both in the
	 * background. On the UI thread each device with positive coordinates adds one CCTV to dataList
	 * and one marker to cctvMarkers, keeping the two lists in step; broken cameras get the break
	 * icon.
	 */
	class loadAllCCTVTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(MyNaviActivity.this, "正在获取数据...");
			pbCCTV.setVisibility(View.VISIBLE);
			btnCCTV.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			pbCCTV.setVisibility(View.GONE);
			btnCCTV.setVisibility(View.VISIBLE);
			JSONArray array = null;
			if (result != null && JsonUtil.GetJsonStatu(result)) {
				try {
					array = result.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dataList = new ArrayList<CCTV>();
			for (int i = 0; i < cctvList.size(); i++) {
				DevicePoiMDL poiMDL = cctvList.get(i);
				CCTV cctv = new CCTV();
				double lat = ObjectHelper.Convert2Double(poiMDL.getCoor_y());
				double lon = ObjectHelper.Convert2Double(poiMDL.getCoor_x());
				if (lat > 0 && lon > 0) {
					// When the break list is empty or missing, isbeak keeps the CCTV default.
					if (array != null && array.length() > 0) {
						cctv.setIsbeak(isBreakCCTV(poiMDL.getDeviceId() + "",
								array));
					}
					cctv.setPoiId(poiMDL.getDeviceId() + "");
					cctv.setLat(lat);
					cctv.setLon(lon);
					cctv.setPoiName(poiMDL.getName());
					cctv.setRoadId(poiMDL.getRoadOldId() + "");
					dataList.add(cctv);

					LatLng end = new LatLng(cctv.getLat(), cctv.getLon());
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(end);
					markerOption.title("").snippet("");
					markerOption.perspective(true);
					markerOption.draggable(true);
					if (cctv.getIsbeak()) {
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapcamera_break));
					} else {
						markerOption.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_mapcamera));
					}
					cctvMarkers.add(aMap.addMarker(markerOption));
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new CctvWS().GetBreakCCTV();
			List<DevicePoiMDL> allPoi = new DevicePoiDAL(MyNaviActivity.this)
					.Select();
			cctvList = new ArrayList<DevicePoiMDL>();
			for (DevicePoiMDL devicePoiMDL : allPoi) {
				if (devicePoiMDL.getDeviceTypeCode().equals(
						DeviceTypeEnum.CCTV.getCode())) {
					cctvList.add(devicePoiMDL);
				}
			}
			return result;
		}
	}

	/**
	 * Fetches per-road event counts for the road tab. On success it stores them in roadEventCount
	 * and hands the roads from loadNearRoadData to the fragment. On any failure the tab only stops
	 * loading.
	 */
	private class loadEventCountTask extends
			AsyncTask<String, Integer, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			road.setEndLoading();
			if (result != null) {
				roadEventCount = result;
				road.loadData(loadNearRoadData(roadids));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			road.setLoading();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... params) {
			try {
				JSONObject result = new EventWS().GetRoadOldEvent();
				if (JsonUtil.GetJsonStatu(result)) {
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) JsonTransfer
							.fromJson(
									result,
									new TypeToken<ArrayList<HashMap<String, String>>>() {
									}.getType());
					return list;
				}
			} catch (Exception e) {

			}
			return null;
		}
	}

	/**
	 * Loads nearby cameras, then makes one picture request per camera to read its favourite flag;
	 * a failed request leaves that camera's flag unchanged. A failed status or parse returns null
	 * and shows the failure state.
	 */
	class loadNearCCTVTask extends AsyncTask<String, String, List<CCTV>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cctv.setLoading();
		}

		@Override
		protected List<CCTV> doInBackground(String... params) {
			List<CCTV> cctvs = null;
			JSONObject object = new CctvWS().getNearCCTV(mLocation.getLongitude()+"", mLocation.getLatitude()+"");
			if (JsonUtil.GetJsonStatu(object)) {				
				List<CCTVNew> cctvNew = (List<CCTVNew>) JsonTransfer.fromJson(object,
						new TypeToken<List<CCTVNew>>() {
				}.getType());
				
				if (cctvNew != null) {
					cctvs = DataTrasferUtil.getCCTV(cctvNew);
					String userId = "";
					if (getCurrApplication().isLogin()) {
						userId = getCurrApplication().getUserLoginer()
								.getUserid();
					}

					for (CCTV cctv : cctvs) {
						JSONObject object1 = new CctvWS().GetCCTVPictureURL(
								cctv.getPoiId(), userId);
						try {
							JSONObject object2 = (JSONObject) object1
									.getJSONArray("data").opt(0);
							String isfav = object2.getString("isfavorite");
							if (isfav.equalsIgnoreCase("0")) {
								cctv.setIsfav(false);
							} else {
								cctv.setIsfav(true);
							}
						} catch (Exception e) {

						}
					}
				}
			}
			return cctvs;
		}

		@Override
		protected void onPostExecute(List<CCTV> result) {
			super.onPostExecute(result);
			cctv.setEndLoading();
			if (result != null) {
				List<CCTV> cctvs = result;
				cctv.loadCCTVs(cctvs);
				if (cctvs == null || cctvs.size() == 0) {
					cctv.setLoadingNOdata();
				}
			} else {
				cctv.setLoadFail();
			}
		}

	}

	/**
	 * Loads nearby events; a failed status gives null, which is shown as no data.
	 */
	class loadNearEventTask extends AsyncTask<String, String, List<EventMDL>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			event.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			JSONObject result = new EventWS().getNearEvent(
					mLocation.getLongitude()+"", mLocation.getLatitude()+"");
			List<EventMDL> events = null;
			if (JsonUtil.GetJsonStatu(result)) {
				events = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
			}
			return events;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			event.setEndLoading();
			event.setHideListFoot(true);
			if (result == null) {
				event.setLoadingNOdata();
			} else {
				event.loadData(result);
				if (result.size() < eventpage * 10) {
					event.setHideListFoot(true);
				}
			}
		}

	}

	/**
	 * Loads the station list for a road and direction and rebuilds the highway strip, resetting
	 * myLocIndex before genenalView sets it.
	 */
	class loadRoadDataTask extends AsyncTask<String, Object, List<RoadStationSiteMDL>>{
		String direction = "";
		@Override
		protected void onPostExecute(List<RoadStationSiteMDL> result) {
			super.onPostExecute(result);
			roadstations = new ArrayList<RoadStationSiteMDL>();
			if (result != null) {
				roadstations.addAll(result);
				llHighway.removeAllViews();
				views.clear();
				myLocIndex = -1;
				llHighway.setVisibility(View.VISIBLE);		
				for (int i = 0; i < result.size(); i++) {
					View view = genenalView(i);
					if (view != null) {
						llHighway.addView(view);
						views.add(view);
					}
				}
				// Row heights are known only after layout, so the scroll waits 1000 ms. It then
				// sums the heights of the rows above the current station; for example, three 80 px
				// rows give y = 240.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (myLocIndex > -1) {
								int y = 0;
								for (int i=0;i<myLocIndex;i++) {
									y = y + views.get(i).getHeight();
								}
								scrHighway.scrollTo(0, y);
							}
						} catch (Exception e) {
							Log.e("HighwayScroll", e.getMessage());
						}
					}
				}, 1000);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<RoadStationSiteMDL> doInBackground(String... params) {
			int roadoldid = ObjectHelper.Convert2Int(params[0]);
			direction = params[1];
			JSONObject result;
			List<RoadStationSiteMDL> list = null;
			try {
				result = new LineWS().getStationByLines(roadoldid, direction);
				list = (List<RoadStationSiteMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<RoadStationSiteMDL>>() {
						}.getType());
			} catch (Exception e) {

			}

			return list;
		}
	}

	class loadNearRoadByTask extends
			AsyncTask<Integer, Integer, JSONObject> {
		int mewhich = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Integer... params) {
			mewhich = params[0];
			JSONObject result = new LineWS().getRoadNearby(
					mLocation.getLongitude()+"", mLocation.getLatitude()+"");
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Cleared before anything else, so even after a failed reply the next loadNearRTS can
			// start a new request.
			rtsTask = null;
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					getIds(result, mewhich);
					// A tab that asked while this request ran continues too.
					if (alarmdialog != mewhich)
						getIds(result, alarmdialog);
				}
			}
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Asks the location service for this device's socket address. The first data entry gives host
	 * and port. The connection then runs on its own thread, and tcp is set before that thread
	 * starts.
	 */
	private class loadSocketsTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String deviceid = params[0];
			JSONObject result = new LocationWS().getSockets(deviceid);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					JSONObject object = array.getJSONObject(0);
					String socketip = JsonUtil.GetString(object, "socketip");
					int socketport = ObjectHelper
							.Convert2Int(JsonUtil.GetString(object,"socketport"));
					tcp = new TCPSocketConnect(tcpcallbak);
					tcp.setAddress(socketip, socketport);
					tcpThread = new Thread(tcp);
					tcpThread.start();
				} catch (Exception e) {
					Log.e("tcpError", e.getMessage());
				}
			}
		}

	}

	/**
	 * Re-reads a camera's pictures and favourite flag into the given CCTV object. A missing field
	 * or a failed status returns false, which shows a toast.
	 */
	class refreshCCTVTask extends AsyncTask<Object, String, Boolean> {
		int pageindex = 0;
		CCTV curCCTV;

		public refreshCCTVTask(CCTV data, int index) {
			curCCTV = data;
			pageindex = index;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			String userId = "";
			JSONObject Object = new CctvWS().GetCCTVPictureURL(
					curCCTV.getPoiId(), userId);
			if (JsonUtil.GetJsonStatu(Object)) {
				JSONObject object1;
				try {
					object1 = (JSONObject) Object.getJSONArray("data").opt(0);
					curCCTV.setImageurl(object1.getString("picturefile"));
					curCCTV.setImageurl2(object1.getString("picturefile2"));
					curCCTV.setImageurl3(object1.getString("picturefile3"));
					curCCTV.setModified(object1.getString("picturetime"));
					String isfav = object1.getString("isfavorite");
					if (isfav.equalsIgnoreCase("0")) {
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
			if (result == false) {
				showShortToast("刷新失败!");
			} 
		}
	};
	
	/**
	 * Socket callbacks; only tcp_receive does any work.
	 */
	TCPSocketCallback tcpcallbak = new TCPSocketCallback(){
		@Override
		public void tcp_connected() {
		}
		
		@Override
		public void tcp_receive(byte[] buffer) {
			try {
				// Decodes the bytes as UTF-8 and joins the lines without separators, then splits
				// on '#' and parses each piece as a JSON command. An exception stops the remaining
				// pieces.
				StringBuffer sb = new StringBuffer();
				InputStream is = new ByteArrayInputStream(buffer);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "utf-8"));
				String data = "";
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				String result = sb.toString();
				if (result.trim() != "") {
					String[] jsonStrs = result.trim().split("#");
					for(int i=0;i<jsonStrs.length;i++){
						JSONObject json = new JSONObject(jsonStrs[i]);
						handleCommand(json);	
					}										
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void tcp_disconnect() {
			
		}
	};
	
	/**
	 * Speech queue of maps holding content and interval, plus id for command 804. Entries are only
	 * appended; broadcastIndex is the last entry started, or -1 before any.
	 */
	List<HashMap<String, String>> broadcastContents = new ArrayList<HashMap<String,String>>();
	
	int broadcastIndex = -1;
	
	/**
	 * Wraps the speech synthesizer. The constructor creates the player and sets the voice. play
	 * and cancel go through getSynthesizerPlayer, while getState uses the player kept from the
	 * constructor.
	 */
	private class voiceRead implements SynthesizerPlayerListener {
		SynthesizerPlayer player = null;
		public voiceRead(){
			player  = SynthesizerPlayer.createSynthesizerPlayer(
					MyNaviActivity.this,"appid=YOUR_APP_ID");
			player.setVoiceName("xiaoyan");

		}
		public void play(String text) {
			SynthesizerPlayer player = SynthesizerPlayer.getSynthesizerPlayer();

			player.playText(text, "ent=vivi21,bft=5,tts_interrupt_error=true", this);
		}

		public void cancel() {
			SynthesizerPlayer player = SynthesizerPlayer.getSynthesizerPlayer();

			player.cancel();
		}
		public PcmPlayer.PLAY_STATE getState(){
			return player.getState();
		}
		@Override
		public void onBufferPercent(int arg0, int arg1, int arg2) {
		}

		/**
		 * When a text ends, hides the news bar and starts the next queued entry, if there is one.
		 * A positive interval delays it by that many seconds, so "5" waits 5000 ms; otherwise it
		 * plays at once.
		 */
		@Override
		public void onEnd(SpeechError arg0) {
			llTitle.setVisibility(View.GONE);
			if(broadcastContents.size()>0&&broadcastIndex<broadcastContents.size()-1){
				final SynthesizerPlayer player = SynthesizerPlayer.getSynthesizerPlayer();
				broadcastIndex++;
				final String content = broadcastContents.get(broadcastIndex).get("content");
				int interval = ObjectHelper.Convert2Int(broadcastContents.get(broadcastIndex).get("interval"));
				if(interval>0){
					Log.e("interval",interval+"");
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							player.playText(content, "ent=vivi21,bft=5,tts_interrupt_error=true", voiceRead.this);
							tvNews.setText(content);
						}
					}, interval*1000);
				}else{
					player.playText(content, "ent=vivi21,bft=5,tts_interrupt_error=true", this);
					tvNews.setText(content);
				}
				
			}
		}

		@Override
		public void onPlayBegin() {
			llTitle.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPlayPaused() {
			SynthesizerPlayer player = SynthesizerPlayer.getSynthesizerPlayer();

			player.pause();
		}

		@Override
		public void onPlayPercent(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onPlayResumed() {
			SynthesizerPlayer player = SynthesizerPlayer.getSynthesizerPlayer();

			player.resume();
		}
	}
	
	LinearLayout llTitle;
	TextView tvNews;
	ImageView ivVolume;
	
	/**
	 * Runs one server command. 500 stores the session index and 499 resets it; 801 sets the
	 * highway strip. 802, 803 and 804 queue texts and add markers, then post what 1 to mHandler to
	 * start speech.
	 */
	private void handleCommand(JSONObject obj){
		String cmd = JsonUtil.GetString(obj, "cmd");
		if(cmd.equalsIgnoreCase("500")){
			JSONObject data = JsonUtil.GetJsonObject(obj, "data");
			session = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "index"));
			
		}else if(cmd.equalsIgnoreCase("499")){
			session = -1;
			
		}else if(cmd.equalsIgnoreCase("801")){
			JSONObject data = JsonUtil.GetJsonObject(obj, "data");
			if(data != null){
				int roadid = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "roadid"));
				int startstation = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "startstation"));
				int endstation = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "endstation"));
				int direction = ObjectHelper.Convert2Int(JsonUtil.GetString(data, "direction"));					
				// roadid 0 clears the strip. Otherwise the strip is redrawn only when the road,
				// start station or direction changed, and a new end station is stored only
				// together with such a change.
				if(roadid==0){
					llHighway.removeAllViews();
					llHighway.setVisibility(View.GONE);
					roadold = 0;
					s1 = 0;
					s2 = 0;
					dir=-1;
					
				}else if(roadid!=roadold||startstation!=s1||direction!=dir){													
					roadold = roadid;
					s1 = startstation;
					s2 = endstation;
					dir = direction;
					drawHighway(roadold+"", dir+"");		
				}
			}else{
				// Missing data clears the strip only when one is shown.
				if(roadold>0){
					llHighway.removeAllViews();
					llHighway.setVisibility(View.GONE);
					roadold = 0;
					s1 = 0;
					s2 = 0;
					dir=-1;
				}
			}
			
		}else if(cmd.equalsIgnoreCase("802")){
			try {
				JSONArray arr = obj.getJSONArray("data");
				for(int i=0;i<arr.length();i++){
					JSONObject object = arr.getJSONObject(i);
					String poiid = JsonUtil.GetString(object, "poiid");
					String poitype = JsonUtil.GetString(object, "poitype");
					String longitude = JsonUtil.GetString(object, "longitude");
					String latitude = JsonUtil.GetString(object, "latitude");
					String content = JsonUtil.GetString(object, "content");
					// Speed-device items are skipped only when broadcast_test is "0"; any other
					// value keeps them.
					if(poitype.equalsIgnoreCase(DeviceTypeEnum.超速仪.getCode())&&broadcast_test.equalsIgnoreCase("0")){
						continue;
					}
					if(!TextUtils.isEmpty(content)){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("content", content);
						map.put("interval", "0");	
						broadcastContents.add(map);
					}
					if(!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
						double lat = Double
								.parseDouble(latitude);
						double lon = Double.parseDouble(longitude);
						LatLng end = new LatLng(lat, lon);	
						MarkerOptions markerOption = new MarkerOptions();						
						markerOption.position(end);
						markerOption.title(poitype).snippet(content);
						markerOption.perspective(true);
						markerOption.draggable(true);
						// Icon by POI type; unmatched types get the service icon.
						if(poitype.equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapstation));
						}else if(poitype.equalsIgnoreCase(DeviceTypeEnum.超速仪.getCode())){							
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_maptest));
						}else if(poitype.equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())){
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapcamera));
						}else if(poitype.equalsIgnoreCase(DeviceTypeEnum.VMS.getCode())){							
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapcamera));
						}else{
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapservice));
						}
						broadcastMarkers.add(aMap.addMarker(markerOption));						
					}						
				}		
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(cmd.equalsIgnoreCase("803")){
			// Traffic items are handled only when broadcast_thraffic is "1". An event type
			// matching none of the three codes keeps the default marker icon.
			if(broadcast_thraffic.equalsIgnoreCase("1")){
				try {
					JSONArray arr = obj.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject object = arr.getJSONObject(i);
						String eventid = JsonUtil.GetString(object, "eventid");
						String eventtype = JsonUtil.GetString(object, "eventtype");
						String longitude = JsonUtil.GetString(object, "longitude");
						String latitude = JsonUtil.GetString(object, "latitude");
						String content = JsonUtil.GetString(object, "content");
						if(!TextUtils.isEmpty(content)){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("content", content);
							map.put("interval", "0");	
							broadcastContents.add(map);
						}
						if(!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
							double lat = Double
									.parseDouble(latitude);
							double lon = Double.parseDouble(longitude);
							LatLng end = new LatLng(lat, lon);	
							MarkerOptions markerOption = new MarkerOptions();						
							markerOption.position(end);
							markerOption.title(eventtype).snippet(content);
							markerOption.perspective(true);
							markerOption.draggable(true);
							if(eventtype.equalsIgnoreCase(EventTypeEnum.重大事件.getCode())){
								markerOption.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_mapevent));
							}else if(eventtype.equalsIgnoreCase(EventTypeEnum.公告.getCode())){							
								markerOption.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_mapevent));
							}else if(eventtype.equalsIgnoreCase(EventTypeEnum.计划施工.getCode())){
								markerOption.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_mapcon));
							}										
							broadcastMarkers.add(aMap.addMarker(markerOption));						
						}						
					}
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else if(cmd.equalsIgnoreCase("804")){
			// Broadcast points are handled only when broadcast_play is "1". Each point adds a
			// marker and queues every non-empty voicetext entry with its own interval and id.
			if(broadcast_play.equalsIgnoreCase("1")){
				try{
					JSONArray arr = obj.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject object = arr.getJSONObject(i);
						String pointid = JsonUtil.GetString(object, "pointid");
						String longitude = JsonUtil.GetString(object, "longitude");
						String latitude = JsonUtil.GetString(object, "latitude");		
						String pointname = JsonUtil.GetString(object, "pointname");
						if(!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
							double lat = Double
									.parseDouble(latitude);
							double lon = Double.parseDouble(longitude);
							LatLng end = new LatLng(lat, lon);	
							MarkerOptions markerOption = new MarkerOptions();						
							markerOption.position(end);
							markerOption.title(pointname).snippet(pointname);
							markerOption.perspective(true);
							markerOption.draggable(true);				
							markerOption.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_mapbroadcast));
							broadcastMarkers.add(aMap.addMarker(markerOption));												
						}	
						
						JSONArray arrContent = object.getJSONArray("voicetext");
						for(int j=0;j<arrContent.length();j++){
							JSONObject obj1 = arrContent.getJSONObject(j);
							String content = JsonUtil.GetString(obj1, "content");
							if(!TextUtils.isEmpty(content)){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("content", content);
								map.put("interval", JsonUtil.GetString(obj1, "interval"));	
								map.put("id", JsonUtil.GetString(obj1, "id"));
								broadcastContents.add(map);
							}
						}
					}
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}catch(Exception e){
					Log.e("TCPError",e.getMessage());
				}
				
			}
		}
	}

	// ETC网点、超速仪的标注弹窗
	public View showInfoWindow(HashMap<String, String> map,
			OnClickListener naviListener) {
		// The phone icon is always hidden; the route icon shows only when a listener is given.
		View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_mapview_etc, null);
		ImageView ivPhone = (ImageView) v.findViewById(R.id.ivPhone);
		ImageView ivRoute = (ImageView) v.findViewById(R.id.ivRoute);
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		tvName.setText(map.get("name"));
		ivPhone.setVisibility(View.GONE);
		if (naviListener != null) {
			ivRoute.setOnClickListener(naviListener);
		} else {
			ivRoute.setVisibility(View.GONE);
		}
		return v;
	}
}
