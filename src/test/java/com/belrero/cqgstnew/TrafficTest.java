/*
 * Robolectric tests that drive the app's traffic, toll, service-area, weather, green-driving and
 * violation screens against a backend server from TestSupport. setUp starts the server, points the
 * global host and key at it and runs the road sync, so road and station data is in the database
 * before any screen opens. tearDown stops the server and clears the static globals and the
 * database. The helpers start activities from Intents, follow the Intent the app queued last, and
 * read or tap list rows by building row views from the adapter. Data that loads asynchronously is
 * polled for with await before anything is asserted.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UpdateDataHelper;
import com.belrero.cqgst.model.ReportMDL;
import com.belrero.cqgst.webservice.EventWS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Traffic info, toll price, services, green driving and violations, on the app's screens against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	/**
	 * One server per test: created in setUp and stopped in tearDown.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server has to exist first, because useHostAndKey reads its address from it.
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		TestSupport.useHostAndKey(server);
		// the roads and their points, as the start-up sync stores them
		UpdateDataHelper sync = new UpdateDataHelper(app);
		// Old-standard roads and then their points, followed by new-standard roads and their
		// points; the station search and the service-area lists read this data.
		sync.updateRoadOld(1);
		sync.updateRoadPoi(1);
		sync.updateRoadNew(1);
		sync.updateRoadNewPoi(1);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// GlobalData fields are static and outlive a test in the same JVM, so they are emptied
		// here to keep one test's host, key or stations from reaching the next.
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
		GlobalData.startStation = "";
		GlobalData.endStation = "";
		TestSupport.resetDatabase();
	}

	/**
	 * setup() runs the whole create, start and resume sequence, so the returned screen is visible
	 * and has already begun its loads.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** A screen started the way the home screen starts it (no extras). */
	private <T extends Activity> T home(Class<T> screen) {
		return start(screen, new Intent(app, screen)).get();
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> ActivityController<T> next(Class<T> screen) {
		// getNextStartedActivity removes the Intent from the shadow's queue. If nothing was
		// started, it returns null and the next line fails. The class check catches an Intent
		// aimed at the wrong screen before that screen is built from it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list (the adapter's items, a footer left out). */
	private static int rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// getCount counts header and footer views as well as items. Subtracting the footers means
		// three items plus a load-more footer give 4 − 1 = 3. Headers would still be counted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Taps row i of a list; the row view is made the way the list would make it. */
	private static void tapRow(Activity activity, int id, int i) {
		ListView list = (ListView) activity.findViewById(id);
		// A null convertView makes the adapter inflate a fresh row. The click then reaches the
		// item listener with position i and id i.
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
	}

	/**
	 * The row is built anew on each call, so it shows the adapter's current state; tests call this
	 * again after a tap to see the changed row.
	 */
	private static View row(Activity activity, int id, int i) {
		ListView list = (ListView) activity.findViewById(id);
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Consumes the queued Intent, like next(), so a later next() sees only the screen opened after
	 * this one.
	 */
	private Intent nextIntent() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void trafficTabsShowBadgesAndATipOpensItsPage() throws Exception {
		final RoadTabActivity tabs = home(RoadTabActivity.class);
		// The badges appear only after the screen's requests answer, so the test waits for one
		// badge and then checks the other directly.
		await("badges", () -> tabs.findViewById(R.id.imgTips).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.imgReport).getVisibility());
		assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
		click(tabs, R.id.rbtab5);
		assertEquals("tab5", tabs.getTabHost().getCurrentTabTag());

		final RoadTipsActivity tips = home(RoadTipsActivity.class);
		// Three tips come back from the backend. Row 1 is the second one, whose page is checked
		// below.
		await("tips", () -> rows(tips, R.id.lvSpeciality) == 3);
		tapRow(tips, R.id.lvSpeciality, 1);
		SiteDetailActivity page = next(SiteDetailActivity.class).get();
		assertEquals("龙兴服务区加油站改造完工", text(page, R.id.tvBaseTitle));
		final WebView web = (WebView) page.findViewById(R.id.webView);
		// The detail body arrives asynchronously and goes into the WebView through
		// loadDataWithBaseURL, so the test waits for that call before reading its data.
		await("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("双向恢复加油服务"));
	}

	@Test
	public void networkEventsAndTheSimpleMapFollowTheEventData() throws Exception {
		// The expected counts come straight from the web service. Type 1006001 is compared with
		// Event1 and every other type with Event2.
		JSONObject counts = new EventWS().EventCount();
		for (String type : new String[] { "1006001", "1006002" }) {
			Intent intent = new Intent(app, RoadEventActivity.class);
			intent.putExtra("type", type);
			final RoadEventActivity events = start(RoadEventActivity.class, intent).get();
			final int expected = counts.getInt(type.equals("1006001") ? "Event1" : "Event2");
			// A screen's first page holds at most ten rows: 14 events would give 10 rows, 3 events
			// give 3. The list view can be null until the screen has built it, hence the null
			// check.
			await("events " + type, () -> events.findViewById(R.id.listView) != null
					&& rows(events, R.id.listView) == Math.min(expected, 10));
		}

		final NewSimplePicActivity map = home(NewSimplePicActivity.class);
		final FrameLayout frame = (FrameLayout) map.findViewById(R.id.flMap);
		// The map frame is filled after its data loads. Child 1 of the four is the label of the
		// first road.
		await("the simple map", () -> frame.getChildCount() == 4);
		assertTrue(((ImageView) map.findViewById(R.id.imgMap)).getDrawable() != null);
		assertEquals("主城高速简图", text(map, R.id.tvMapName));
		TextView road = (TextView) frame.getChildAt(1);
		assertEquals("渝东高速", road.getText().toString());
		// Tapping a road label writes that road's state into tvRoadState, prefixed with its name
		// and a full-width colon.
		road.performClick();
		assertTrue(text(map, R.id.tvRoadState).startsWith("渝东高速："));
	}

	@Test
	public void userReportsListAndShowOnTheMap() throws Exception {
		final RoadReportActivity reports = home(RoadReportActivity.class);
		await("reports", () -> reports.findViewById(R.id.lvRoad) != null && rows(reports, R.id.lvRoad) == 2);
		View first = row(reports, R.id.lvRoad, 0);
		assertEquals("李四", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("拥堵.东港收费站出口排队约500米", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());

		// With no login, the screen's right button opens the login screen. Consuming that Intent
		// here means next() further down sees the map Intent.
		reports.getRightButton().performClick();
		assertEquals(NewLoginActivity.class.getName(), nextIntent().getComponent().getClassName());

		tapRow(reports, R.id.lvRoad, 1);
		ReportMapActivity_1 map = next(ReportMapActivity_1.class).get();
		// The map Intent carries the whole report list under "object", and the tapped report
		// (index 1) is the one shown first.
		assertEquals("璧山段右侧车道积水", ((List<ReportMDL>) map.getIntent().getSerializableExtra("object")).get(1).getRemark());
		assertEquals("积水.璧山段右侧车道积水", text(map, R.id.tvContent));
		ViewGroup mapView = (MapView) map.findViewById(R.id.mapView);
		List<View> markers = new ArrayList<View>();
		// The map view's markers are child views tagged with their Marker, so the two reports show
		// up as two tagged children.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i).getTag() instanceof Marker) {
				markers.add(mapView.getChildAt(i));
			}
		}
		assertEquals(2, markers.size());
		// Tapping the first report's marker swaps the bottom text to that report.
		markers.get(0).performClick();
		assertEquals("拥堵.东港收费站出口排队约500米", text(map, R.id.tvContent));
		click(map, R.id.imgOPen);
		assertEquals(View.GONE, map.findViewById(R.id.viewBottom).getVisibility());
	}

	@Test
	public void tollForACarAndATruckBetweenStationsFoundByNameOrByRoad() throws Exception {
		// The controller is kept so the route screen can be paused and resumed once the stations
		// are picked.
		ActivityController<RouteSearchActivity> screen = start(RouteSearchActivity.class,
				new Intent(app, RouteSearchActivity.class));
		RouteSearchActivity route = screen.get();

		click(route, R.id.tvStart);
		StationSearchActivity byName = next(StationSearchActivity.class).get();
		type(byName, R.id.etStation, "donggang");
		assertEquals(1, rows(byName, R.id.lvStation));
		tapRow(byName, R.id.lvStation, 0);
		// Picking a found station finishes the search screen and returns to the route screen.
		assertTrue(byName.isFinishing());

		click(route, R.id.tvEnd);
		StationSearchActivity byRoad = next(StationSearchActivity.class).get();
		// Row 2 of the road list opens the station list of the G5001 ring road. Its first station
		// becomes the end station.
		tapRow(byRoad, R.id.lvRoad, 2);
		StationListActivity list = next(StationListActivity.class).get();
		assertEquals("G5001绕城高速", text(list, R.id.tvBaseTitle));
		tapRow(list, R.id.listView, 0);
		// The route screen takes up the picked stations when it resumes; the texts are checked
		// only after this pause and resume.
		screen.pause().resume();
		assertEquals("东港收费站", text(route, R.id.tvStart));
		assertEquals("北碚收费站", text(route, R.id.tvEnd));

		click(route, R.id.btnSearch);
		// peekNextStartedActivity leaves the Intent queued, so next() can still take it once the
		// toll query has answered.
		await("car toll", () -> shadowOf(app).peekNextStartedActivity() != null);
		RouteDetailActivity car = next(RouteDetailActivity.class).get();
		assertEquals("东港收费站—G50渝东高速—东环立交—G5001绕城高速—北碚收费站", text(car, R.id.tvRoute));
		assertEquals("23.0公里", text(car, R.id.tvLength));
		assertEquals("一类客车（7座及以下）", text(car, R.id.tvType1));
		assertEquals("0", text(car, R.id.tvannuity1));
		assertEquals("12", text(car, R.id.tvnonAnnuity1));
		assertEquals("35", text(car, R.id.tvnonAnnuity5));

		click(route, R.id.tvType);
		// Row 1 of the vehicle-type picker is the truck. Choosing it makes the weight row visible.
		choose(1);
		assertEquals(View.VISIBLE, route.findViewById(R.id.trWeight).getVisibility());
		click(route, R.id.tvShaft);
		// Row 3 of the axle picker is the 1+22 layout, which the trip later reports as three
		// axles.
		choose(3);
		assertEquals("1+22", text(route, R.id.tvShaft));
		click(route, R.id.btnSearch);
		// A truck with no weight is stopped by a toast, and no screen is started.
		toast("请输入重量");
		assertNull(shadowOf(app).peekNextStartedActivity());
		type(route, R.id.etWeight, "30");
		click(route, R.id.btnSearch);
		await("truck toll", () -> shadowOf(app).peekNextStartedActivity() != null);
		RouteDetailActivity truck = next(RouteDetailActivity.class).get();
		// llType2 is shown only for a truck's toll.
		assertEquals(View.VISIBLE, truck.findViewById(R.id.llType2).getVisibility());
		// 23 km, 27 t at 0.09 and the 3 t above the 3 axles' load at three times that
		assertEquals("75", text(truck, R.id.tvnonAnnuity));
		assertEquals("货车 1+22（3轴） 30吨", text(truck, R.id.tvType1));
	}

	/** Taps a row of the picker dialog that is showing. */
	private static void choose(int i) {
		// The picker is the dialog shown most recently. Tapping a row has to close it, which the
		// assert checks.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tollSearchNeedsAStartAndAKnownStation() throws Exception {
		RouteSearchActivity route = home(RouteSearchActivity.class);
		// With no start station picked, searching only shows a toast.
		click(route, R.id.btnSearch);
		toast("请选择起点");
		click(route, R.id.tvStart);
		StationSearchActivity search = next(StationSearchActivity.class).get();
		type(search, R.id.etStation, "xyz");
		// A name that matches no station gives one placeholder row. Tapping it leaves the search
		// screen open.
		assertEquals("未发现此站点", ((TextView) row(search, R.id.lvStation, 0).findViewById(R.id.tvName)).getText().toString());
		tapRow(search, R.id.lvStation, 0);
		assertFalse(search.isFinishing());
	}

	@Test
	public void hotlineAndMoreNumbersOpenTheDialer() throws Exception {
		HighwayServeTabAcitity tabs = home(HighwayServeTabAcitity.class);
		assertEquals("tab1", tabs.getTabHost().getCurrentTabTag());
		click(tabs, R.id.rbtab4);
		assertEquals("tab4", tabs.getTabHost().getCurrentTabTag());

		final CustomerHotlineActivity hotline = home(CustomerHotlineActivity.class);
		// Each poll taps "more" again, until the numbers have loaded and the tap actually opens
		// the next screen.
		await("numbers", () -> {
			click(hotline, R.id.btnMore);
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		MorePhoneActivity more = next(MorePhoneActivity.class).get();
		assertEquals(5, rows(more, R.id.lvNumbers));
		View police = row(more, R.id.lvNumbers, 1);
		assertEquals("交通事故报警", ((TextView) police.findViewById(R.id.tvName)).getText().toString());
		// Each row's call button fires ACTION_DIAL with a tel: URI for that row's number.
		police.findViewById(R.id.btnCall).performClick();
		Intent dial = nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:122", dial.getDataString());

		// The hotline's own call button dials the hotline number.
		click(hotline, R.id.btnCall);
		assertEquals("tel:023-12122", nextIntent().getDataString());
	}

	@Test
	public void weatherAlongARoadAndNeighbouringAreasLinks() throws Exception {
		final RoadWeatherActivity weather = home(RoadWeatherActivity.class);
		// The roads are checked without waiting, so they are already listed once setup returns.
		assertEquals(3, rows(weather, R.id.listView));
		tapRow(weather, R.id.listView, 1);
		final ListView list = (ListView) weather.findViewById(R.id.listView);
		// Tapping a road loads its cities' weather asynchronously. The test waits until the road's
		// row holds three city views.
		await("the cities' weather", () -> {
			View road = list.getAdapter().getView(1, null, list);
			return ((LinearLayout) road.findViewById(R.id.llContent)).getChildCount() == 3;
		});
		// The row is built again after the wait, so it holds the loaded cities.
		View road = list.getAdapter().getView(1, null, list);
		View bishan = ((LinearLayout) road.findViewById(R.id.llContent)).getChildAt(1);
		assertEquals("璧山", ((TextView) bishan.findViewById(R.id.tvRoadName)).getText().toString());
		assertEquals("小雨", ((TextView) bishan.findViewById(R.id.tvWeather)).getText().toString());

		// Row 2 has no weather data, so tapping it gives a toast instead.
		tapRow(weather, R.id.listView, 2);
		toast("暂无该路段天气信息");

		final NearAreaActivity near = home(NearAreaActivity.class);
		await("areas", () -> rows(near, R.id.listView) == 3);
		View guizhou = row(near, R.id.listView, 1);
		// The Guizhou row hides trGST. Its web link opens the site with ACTION_VIEW.
		assertEquals(View.GONE, guizhou.findViewById(R.id.trGST).getVisibility());
		guizhou.findViewById(R.id.tvWeb).performClick();
		Intent web = nextIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://gz-traffic.example/", web.getDataString());
	}

	@Test
	public void serviceAreasByRoadOldOrNewStandardWithDetailAndMap() throws Exception {
		MainServiceAreaActivity roads = home(MainServiceAreaActivity.class);
		// The right button toggles between the two standards. Its label names the standard that
		// the next tap switches to.
		assertTrue(roads.getRightButton().isShown());
		assertEquals("新国标", roads.getRightButton().getText().toString());
		roads.getRightButton().performClick();
		assertEquals(View.VISIBLE, roads.findViewById(R.id.lvNewRoadList).getVisibility());
		assertEquals("旧国标", roads.getRightButton().getText().toString());
		View g85 = row(roads, R.id.lvNewRoadList, 1);
		assertEquals("G85", ((TextView) g85.findViewById(R.id.tvCode)).getText().toString());
		roads.getRightButton().performClick();
		assertEquals(View.VISIBLE, roads.findViewById(R.id.lvOldRoadList).getVisibility());

		tapRow(roads, R.id.lvOldRoadList, 0);
		ServiceAreaActivity areas = next(ServiceAreaActivity.class).get();
		assertEquals("G50渝东高速", text(areas, R.id.tvBaseTitle));
		ListView list = (ListView) areas.findViewById(R.id.lvLineStation);
		// This list's getCount is read directly, with no footers subtracted.
		assertEquals(1, list.getCount());
		View longxing = list.getAdapter().getView(0, null, list);
		assertEquals("龙兴服务区", ((TextView) longxing.findViewById(R.id.tvServiceName)).getText().toString());
		list.performItemClick(longxing, 0, 0);
		Intent detail = nextIntent();
		assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is given the service area's poi id as a string extra.
		assertEquals("103", detail.getStringExtra("poiid"));

		// without a fix, the tolls are checked in the menu; a toll's route button then does nothing
		areas.getRightButton().performClick();
		final ServiceMapActivity noFix = next(ServiceMapActivity.class).get();
		// btnToll and tollMarkers are fields of the map screen, read here directly. Checking the
		// box starts the toll-station load.
		noFix.btnToll.setChecked(true);
		await("toll stations", () -> !noFix.tollMarkers.isEmpty());
		openTollDetail(noFix);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDraw).performClick();

		// The location fix comes from the amap.location system property, so setting it gives the
		// next map a fix. The finally block clears it so no other test gets one.
		System.setProperty("amap.location", "29.62,106.66,江北区");
		try {
			areas.getRightButton().performClick();
			final ServiceMapActivity map = next(ServiceMapActivity.class).get();
			assertEquals("G50渝东高速", text(map, R.id.tvBaseTitle));
			// with a fix, the tolls show; a toll's info window opens its detail
			await("toll stations", () -> !map.tollMarkers.isEmpty());
			openTollDetail(map);
			assertEquals(map.tollMarkers.get(0).getTitle(),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText().toString());
		} finally {
			System.clearProperty("amap.location");
		}
	}

	private static void openTollDetail(ServiceMapActivity map) {
		ViewGroup mapView = (MapView) map.findViewById(R.id.mapView);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			// Tapping the view tagged with the first toll marker opens that marker's info window.
			if (mapView.getChildAt(i).getTag() == map.tollMarkers.get(0)) {
				mapView.getChildAt(i).performClick();
			}
		}
		// The info window is added as the map view's last child. Tapping it opens the toll's
		// detail dialog.
		mapView.getChildAt(mapView.getChildCount() - 1).performClick();
	}

	@Test
	public void greenDrivingShowsEachVehicleTypesSpeeds() throws Exception {
		click(home(GreenDrivingActivity.class), R.id.btnHighway);
		final DriveStationActivity speeds = next(DriveStationActivity.class).get();
		final LinearLayout stations = (LinearLayout) speeds.findViewById(R.id.llContent);
		// The station rows fill in after loading; four are expected.
		await("speeds", () -> stations.getChildCount() == 4);
		assertEquals("2015-06-01 08:00", text(speeds, R.id.tvTime));
		View chen = stations.getChildAt(0);
		assertEquals("陈家桥", ((TextView) chen.findViewById(R.id.tvStationName)).getText().toString());
		assertEquals("90", ((TextView) chen.findViewById(R.id.tvEmpty1)).getText().toString());
		assertEquals("85", ((TextView) chen.findViewById(R.id.tvFull1)).getText().toString());
		View bishan = stations.getChildAt(1);
		assertEquals("80", ((TextView) bishan.findViewById(R.id.tvEmpty1)).getText().toString());
		assertEquals("90", ((TextView) bishan.findViewById(R.id.tvEmpty2)).getText().toString());

		// rb7 switches the vehicle type. The rows are redrawn with that type's speeds, so child 1
		// is fetched again.
		click(speeds, R.id.rb7);
		bishan = stations.getChildAt(1);
		assertEquals("10至15吨货车。", text(speeds, R.id.tvDescription));
		assertEquals("70", ((TextView) bishan.findViewById(R.id.tvEmpty1)).getText().toString());
		assertEquals("60", ((TextView) bishan.findViewById(R.id.tvFull1)).getText().toString());
	}

	@Test
	public void violationsByPlateAndAnEmptyPlate() throws Exception {
		IllegalSearchActivity search = home(IllegalSearchActivity.class);
		click(search, R.id.btnSearch);
		// An empty plate is rejected with a toast before any query.
		toast("请输入车牌号码");

		// The plate is typed in lower case, and the query still finds two cases for it.
		type(search, R.id.etPlate, "渝a12345");
		click(search, R.id.btnSearch);
		await("cases", () -> shadowOf(app).peekNextStartedActivity() != null);
		IllegalDetailActivity cases = next(IllegalDetailActivity.class).get();
		assertEquals(2, rows(cases, R.id.lvIllegal));
		View first = row(cases, R.id.lvIllegal, 0);
		assertEquals("2015-05-20", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());
		// The first case starts expanded. Tapping another case expands that one and collapses the
		// first.
		assertEquals(View.VISIBLE, first.findViewById(R.id.llDetail).getVisibility());
		assertEquals(View.GONE, row(cases, R.id.lvIllegal, 1).findViewById(R.id.llDetail).getVisibility());
		tapRow(cases, R.id.lvIllegal, 1);
		assertEquals("占用应急车道行驶",
				((TextView) row(cases, R.id.lvIllegal, 1).findViewById(R.id.tvCaseInfoDetail)).getText().toString());
		assertEquals(View.VISIBLE, row(cases, R.id.lvIllegal, 1).findViewById(R.id.llDetail).getVisibility());
		assertEquals(View.GONE, row(cases, R.id.lvIllegal, 0).findViewById(R.id.llDetail).getVisibility());

		// With the yellow plate chosen, the same plate gives no cases. The empty list is shown
		// together with the no-data image.
		click(search, R.id.rbYellow);
		click(search, R.id.btnSearch);
		await("no cases", () -> shadowOf(app).peekNextStartedActivity() != null);
		IllegalDetailActivity none = next(IllegalDetailActivity.class).get();
		assertEquals(0, rows(none, R.id.lvIllegal));
		assertEquals(View.VISIBLE, none.findViewById(R.id.imgNodata).getVisibility());
	}
}
