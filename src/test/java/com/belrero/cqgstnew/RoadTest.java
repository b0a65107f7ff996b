/*
 * Robolectric tests drive the road screens against a local BackendServer: the highways list, a
 * road's quick view and its stations, the events and works pages, the camera grids and camera
 * favourites, the road map's layers, and followed roads. A few tests call the web service classes
 * directly to check the backend's answers about favourites and event pages. setUp resets the
 * database first, starts the server, points App_Host at it, clears the static road selection, and
 * stores roads, road points and devices through the start-up sync. Most tests open a road's tab
 * screen directly with tab(), passing a roadoldid extra, and follow screens through the Intents
 * they start. Dialog fragments are found by the tag "dialogfragment", while plain dialogs come
 * from ShadowDialog.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UpdateDataHelper;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.dialog.ShowControlDetailDialog;
import com.belrero.cqgst.dialog.ShowEventDetailDialog;
import com.belrero.cqgst.dialog.ShowVMSDetailDialog;
import com.belrero.cqgst.fragment.EventFragment;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The road screens (highways, quick view, events, cameras, map, favourites) against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class RoadTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The reset comes before the server starts, so each test begins from the seeded data
		// whatever earlier tests stored.
		TestSupport.resetDatabase();
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// The host needs a trailing slash because the app's request paths are added straight after
		// it.
		GlobalData.App_Host = "http://127.0.0.1:" + server.port() + "/";
		// the road screens share the road last chosen through these
		GlobalData.Highway_SelectedRaod = null;
		GlobalData.Highway_roads = null;
		GlobalData.Highway_IsAlreadyFav = false;
		// the roads, their points and devices, as the start-up sync stores them
		UpdateDataHelper sync = new UpdateDataHelper(app);
		sync.updateRoadOld(1);
		sync.updateRoadPoi(1);
		// Devices are stored as well as roads and points.
		sync.updateDevicePoi(1);
	}

	@After
	public void tearDown() {
		// Only the server and the host are reset here, because setUp resets the database and the
		// road fields before every test.
		server.stop();
		GlobalData.App_Host = "";
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// This reads the Intent that this particular screen started, and starts the named class
		// from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	@Test
	public void highwaysListShowsCountsAndOpensARoad() throws Exception {
		final AllHighwayActivity list = start(AllHighwayActivity.class, new Intent(app, AllHighwayActivity.class));
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		// The wait ends when the adapter holds exactly 3 roads.
		await("roads", () -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("渝东高速", ((TextView) row.findViewById(R.id.tvShortName)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.tvEventCount)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.tvConCount)).getText().toString());
		// performItemClick is given the row built from the adapter, so it does not need the list's
		// own children.
		lv.performItemClick(row, 0, 0);
		AllRoadDetailTabActivity road = next(list, AllRoadDetailTabActivity.class);
		assertEquals("G50渝东高速", road.getTitle().toString());
	}

	/** A road's tab screen as AllRoadDetailTabActivity starts it: its own Intent's extras. */
	private <T extends Activity> T tab(Class<T> screen, String roadoldid) {
		// The road id travels as a String extra under "roadoldid", in the same form the tab screen
		// reads it.
		Bundle extras = new Bundle();
		extras.putString("roadoldid", roadoldid);
		return start(screen, new Intent(app, screen).putExtras(extras));
	}

	/** The quick view's station rows, once loaded. */
	private LinearLayout stations(SimpleTrafficLiveSiteActivity quick, final int rows) throws Exception {
		final LinearLayout panel = (LinearLayout) quick.findViewById(R.id.llMainPanle);
		// Each child of the panel is one station row, and the wait needs exactly the given number
		// of rows.
		await("stations", () -> panel.getChildCount() == rows);
		return panel;
	}

	private static View in(LinearLayout panel, int row, int id) {
		return panel.getChildAt(row).findViewById(id);
	}

	private static <T> T dialog(Activity activity, Class<T> type) throws Exception {
		// Dialog fragments here are shown under the tag "dialogfragment". The wait ends only when
		// the fragment with that tag is of the requested type, and the cast then cannot fail.
		await("dialog", () -> type.isInstance(((FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("dialogfragment")));
		return type.cast(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialogfragment"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int pages(ViewPager pager) throws Exception {
		// A pager with no adapter yet counts as 0 pages, so a wait can start checking before the
		// data arrives.
		return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Test
	public void quickViewOpensStationServiceEventSignAndCamera() throws Exception {
		SimpleTrafficLiveSiteActivity quick = tab(SimpleTrafficLiveSiteActivity.class, "1");
		LinearLayout panel = stations(quick, 3);
		assertEquals("东港收费站", ((TextView) in(panel, 1, R.id.tvStationName)).getText().toString());

		in(panel, 1, R.id.rlTitlePanel).performClick();
		StationDetailActivity station = next(quick, StationDetailActivity.class);
		assertEquals("东港收费站", text(station, R.id.tvBaseTitle));
		// The lane counts for exit and entrance are joined on two lines in one text.
		assertEquals("出口车道数4/出口ETC车道数1\n入口车道数3/入口ETC车道数1",
				((TextView) station.findViewById(R.id.tvExit)).getText().toString());

		in(panel, 1, R.id.btn_service_left).performClick();
		assertEquals("龙兴服务区", text(next(quick, ServiceDetailActivity.class), R.id.tvBaseTitle));

		in(panel, 1, R.id.btn_event_left).performClick();
		final ShowEventDetailDialog events = dialog(quick, ShowEventDetailDialog.class);
		// One pager page is shown for each major event.
		await("two major events", () -> pages((ViewPager) events.getView().findViewById(R.id.pager)) == 2);
		events.dismiss();

		in(panel, 1, R.id.btn_vms_left).performClick();
		final ShowVMSDetailDialog signs = dialog(quick, ShowVMSDetailDialog.class);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the sign texts are asked for 500 ms later
		await("sign texts", () -> pages((ViewPager) signs.getView().findViewById(R.id.pager)) == 2);
		signs.dismiss();

		// Row 0 is used here because the camera button being checked is on that station.
		in(panel, 0, R.id.btn_camera_left).performClick();
		// Cameras open as a plain Dialog, not a dialog fragment, so they are found through
		// ShadowDialog.
		final Dialog cctv = ShadowDialog.getLatestDialog();
		assertTrue(cctv instanceof ShowCCTVsDialog);
		await("camera picture", () -> pages((ViewPager) cctv.findViewById(R.id.pager)) == 1);
	}

	/** The rows of an event page (its list without the load-more footer). */
	private static ListView list(EventFragment page) {
		return (ListView) page.getView().findViewById(R.id.listView);
	}

	@Test
	public void roadEventsAndWorksPageOnAndExpand() throws Exception {
		final HighwayEventActivity events = tab(HighwayEventActivity.class, "1");
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the events radio is checked 500 ms later
		await("major events", () -> list(events.eventView).getAdapter().getCount() == 3);
		ListView majors = list(events.eventView);
		View first = majors.getAdapter().getView(0, null, majors);
		assertEquals("渝东高速K30处主城方向一辆货车故障停于应急车道",
				((TextView) first.findViewById(R.id.tvContent)).getText().toString());

		click(events, R.id.rbConstruction);
		assertEquals(1, ((ViewPager) events.findViewById(R.id.pager)).getCurrentItem());
		final ListView works = list(events.constructionView);
		// The adapter count includes the load-more footer, so a first page of 10 works reads as
		// 11.
		await("first page of works", () -> works.getAdapter().getCount() == 10 + 1);
		works.findViewById(R.id.rlBottom).performClick();
		// The second page adds 2 works and takes the footer away, which gives 10 + 2 = 12.
		await("second page added", () -> works.getAdapter().getCount() == 12);
		assertEquals(0, works.getFooterViewsCount());
		View last = works.getAdapter().getView(11, null, works);
		assertEquals("渝东高速K2处长寿方向路面养护施工，封闭外侧车道，请提前变道",
				((TextView) last.findViewById(R.id.tvSimpleContent)).getText().toString());
		// A work row starts collapsed, and tapping it makes the full content visible.
		assertEquals(View.GONE, last.findViewById(R.id.tvContent).getVisibility());
		works.performItemClick(last, 11, 11);
		assertEquals(View.VISIBLE, works.getAdapter().getView(11, null, works).findViewById(R.id.tvContent).getVisibility());
	}

	/**
	 * The search is depth first, returns the first GridView found, and gives null if there is
	 * none.
	 */
	private static GridView grid(View root) {
		if (root instanceof GridView) {
			return (GridView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				GridView found = grid(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger pulling the grid down far enough to refresh it. */
	private static void pullDown(View widget) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to 400, a pull of 390 pixels, then lifts at 400,
		// with each event 50 ms after the one before.
		float[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
			widget.dispatchTouchEvent(e);
			// Each event is recycled once it has been dispatched, since obtain may take it from a
			// shared pool.
			e.recycle();
		}
		// Idling the looper runs the refresh that the pull started.
		ShadowLooper.idleMainLooper();
	}

	private static String cameraName(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tvSnapDescrition)).getText().toString();
	}

	@Test
	public void cameraPicturesRefreshAndFavouriteThroughLogin() throws Exception {
		FavRoadSnapShotActivity snaps = tab(FavRoadSnapShotActivity.class, "1");
		final GridView tiles = grid(snaps.findViewById(R.id.content_frame));
		await("the road's cameras", () -> tiles.getAdapter().getCount() == 2);
		assertEquals("东港 K3+200", cameraName(tiles, 0));
		// The pull goes to the grid's parent, the container that handles the pull.
		pullDown((View) tiles.getParent());
		assertEquals(2, tiles.getAdapter().getCount());
		assertEquals("龙兴 K25", cameraName(tiles, 1));

		// the quick view's camera button: ♥ needs a login
		SimpleTrafficLiveSiteActivity quick = tab(SimpleTrafficLiveSiteActivity.class, "1");
		in(stations(quick, 3), 0, R.id.btn_camera_left).performClick();
		final Dialog cctv = ShadowDialog.getLatestDialog();
		await("camera picture", () -> pages((ViewPager) cctv.findViewById(R.id.pager)) == 1);
		cctv.findViewById(R.id.tbFav).performClick();
		// Without a login, the heart opens the login screen and stays unchecked.
		assertEquals(NewLoginActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
		assertFalse(((CompoundButton) cctv.findViewById(R.id.tbFav)).isChecked());
		TestSupport.login("13800000001", "123456");
		cctv.findViewById(R.id.tbFav).performClick();
		toast("关注成功！");

		// 我 → 快拍收藏 (MeFragment), then delete it there
		final MyFavCCTVActivity favs = start(MyFavCCTVActivity.class, new Intent(app, MyFavCCTVActivity.class));
		final GridView saved = grid(favs.findViewById(R.id.base_content));
		await("the favourite", () -> saved.getAdapter().getCount() == 1);
		assertEquals("东港 K3+200", cameraName(saved, 0));
		// The right button turns on the edit mode that shows the delete icon on each tile.
		click(favs, R.id.btnBaseRight);
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.imgDelete).performClick();
		toast("取消收藏成功！");
		await("no favourites", () -> saved.getAdapter().getCount() == 0);
	}

	/** Taps a marker's view on the map stand-in. */
	private static void tap(MapView map, Marker marker) {
		// A marker's view is a child of the MapView tagged with that Marker object. The tag is
		// compared by identity, and if no view matches, an error naming the marker is thrown.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() == marker) {
				map.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no view for marker " + marker.getTitle());
	}

	@Test
	public void roadMapLayersMarkerDetailAndRouteToAToll() throws Exception {
		// A system property sets the map's location for this test, and the finally block clears it
		// so later tests never see it.
		System.setProperty("amap.location", "29.62,106.66,江北区");
		try {
			final FavRoadMapActivity map = tab(FavRoadMapActivity.class, "1");
			await("toll stations", () -> map.tollMarkers.size() == 2);
			assertEquals("东港收费站", map.tollMarkers.get(0).getTitle());

			click(map, R.id.btnMenu);
			// The menu is the latest popup window, and the same window is reused every time the
			// menu button is tapped below.
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			ToggleButton events = (ToggleButton) menu.getContentView().findViewById(R.id.btnEvent);
			events.performClick();
			await("event markers", () -> map.eventMarkers.size() == 3);
			MapView mapView = (MapView) map.findViewById(R.id.mapView);
			tap(mapView, map.eventMarkers.get(0));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			click(map, R.id.btnMenu);
			// Tapping the toggle a second time turns the event layer off, which hides each event
			// marker's view.
			events.performClick();
			assertFalse(events.isChecked());
			for (Marker m : map.eventMarkers) {
				assertEquals(View.GONE, markerView(mapView, m).getVisibility());
			}
			// 服务区 and 监控, on a road whose stations don't all have service areas or cameras
			click(map, R.id.btnMenu);
			((ToggleButton) menu.getContentView().findViewById(R.id.btnMapService)).performClick();
			await("service area markers", () -> map.serverMarkers.size() == 1);
			click(map, R.id.btnMenu);
			((ToggleButton) menu.getContentView().findViewById(R.id.btnCCTV)).performClick();
			await("camera markers", () -> map.cctvMarkers.size() == 1);

			// a toll's info window: its detail, then the route from here to it
			tap(mapView, map.tollMarkers.get(1));
			// The info window is read as the last child added to the map view after the tap.
			View window = mapView.getChildAt(mapView.getChildCount() - 1);
			window.performClick();
			Dialog toll = ShadowDialog.getLatestDialog();
			assertEquals("长寿收费站", ((TextView) toll.findViewById(R.id.tvName)).getText().toString());
			toll.findViewById(R.id.btnDraw).performClick();
			// The wait ends once the screen holds a driving route overlay.
			await("route drawn", () -> map.drivingRouteOverlay != null);
		} finally {
			System.clearProperty("amap.location");
		}
	}

	private static View markerView(MapView map, Marker marker) {
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() == marker) {
				return map.getChildAt(i);
			}
		}
		// A null result here makes the visibility check in the calling test fail with a
		// NullPointerException.
		return null;
	}

	/** The roads 我 → 高速收藏 lists, once loaded. */
	private ListView followed(MyFavRoadActivity mine, final int count) throws Exception {
		final ListView roads = (ListView) mine.findViewById(R.id.listView);
		// The null check lets the wait keep checking while the list view is not there yet.
		await(count + " followed roads", () -> roads != null && roads.getAdapter().getCount() == count);
		return roads;
	}

	@Test
	public void followAndUnfollowARoadShowsUnderMe() throws Exception {
		TestSupport.login("13800000001", "123456");
		final SimpleTrafficLiveSiteActivity quick = tab(SimpleTrafficLiveSiteActivity.class, "2");
		stations(quick, 3);
		// The button's tag becomes "allhighway" once the follow state has loaded, so the label can
		// be read after that.
		await("follow state", () -> "allhighway".equals(quick.findViewById(R.id.btnBaseRight).getTag()));
		assertEquals("关注", text(quick, R.id.btnBaseRight));
		click(quick, R.id.btnBaseRight);
		toast("已添加至我的关注");
		assertEquals("取消关注", text(quick, R.id.btnBaseRight));

		// 我 → 高速收藏 (MeFragment)
		ActivityController<MyFavRoadActivity> me = Robolectric.buildActivity(MyFavRoadActivity.class,
				new Intent(app, MyFavRoadActivity.class)).setup();
		ListView roads = followed(me.get(), 1);
		View row = roads.getAdapter().getView(0, null, roads);
		assertEquals("渝西高速", ((TextView) row.findViewById(R.id.tvShortName)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tvEventCount)).getText().toString());
		// A tap on a followed road opens the road's tab screen with its id and the isFav flag set
		// to true.
		roads.performItemClick(row, 0, 0);
		Intent open = shadowOf(me.get()).getNextStartedActivity();
		assertEquals(AllRoadDetailTabActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("roadoldid"));
		assertTrue(open.getBooleanExtra("isFav", false));

		click(quick, R.id.btnBaseRight);
		toast("已取消关注");
		assertEquals("关注", text(quick, R.id.btnBaseRight));
		// Pausing and resuming makes the list load again, and with no followed roads left, the
		// no-data view shows.
		me.pause().resume();
		final View none = me.get().findViewById(R.id.base_fragment_nodata);
		await("no followed roads", () -> none.isShown());
	}

	@Test
	public void quickViewInterchangeControlAndCamerasThatAllFail() throws Exception {
		// 绕城高速: 北碚收费站 has its entrance closed (a control event)
		SimpleTrafficLiveSiteActivity ring = tab(SimpleTrafficLiveSiteActivity.class, "3");
		LinearLayout panel = stations(ring, 3);
		View control = in(panel, 1, R.id.imgLeftControl1);
		// The control icon appears only on a station that has a control event.
		assertEquals(View.VISIBLE, control.getVisibility());
		control.performClick();
		final ShowControlDetailDialog detail = dialog(ring, ShowControlDetailDialog.class);
		final ViewPager controls = (ViewPager) detail.getView().findViewById(R.id.pager);
		await("control event", () -> pages(controls) == 1);
		// Idling the looper makes the pager build its page view before the time is read from it.
		ShadowLooper.idleMainLooper();
		assertEquals("2015-06-12 06:20:00", ((TextView) controls.getChildAt(0).findViewById(R.id.tvOcc)).getText().toString());
		detail.dismiss();
		// an interchange opens the road it leads to instead of this one
		in(panel, 0, R.id.rlTitlePanel).performClick();
		Intent other = shadowOf(ring).getNextStartedActivity();
		assertEquals(AllRoadDetailTabActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("roadoldid"));
		// An interchange row opens the road it leads to and finishes the current screen.
		assertTrue(ring.isFinishing());

		// 渝西高速: the only camera towards 主城 is out of order, so no picture comes back
		SimpleTrafficLiveSiteActivity west = tab(SimpleTrafficLiveSiteActivity.class, "2");
		in(stations(west, 3), 1, R.id.btn_camera_right).performClick();
		final Dialog cctv = ShadowDialog.getLatestDialog();
		// The loading bar going away marks the end of the camera requests, while the dialog stays
		// open with no pages.
		await("the camera requests", () -> cctv.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertTrue(cctv.isShowing());
		assertEquals(0, pages((ViewPager) cctv.findViewById(R.id.pager)));
	}

	@Test
	public void favouritesNeedAMemberAndAKnownRoadOrCamera() throws Exception {
		// Each call asks the backend directly: member 9999 with road 1, and member 1001 with road
		// 99, are refused, and so is deleting a road member 1001 does not follow.
		assertFalse(JsonUtil.GetJsonStatu(new UserWS().addUserHighWayFav("9999", "1")));
		assertFalse(JsonUtil.GetJsonStatu(new UserWS().addUserHighWayFav("1001", "99")));
		assertFalse(JsonUtil.GetJsonStatu(new UserWS().deleteUserHighWayFav("1001", "1")));
		assertFalse(JsonUtil.GetJsonStatu(new CctvWS().addFavouriteCCTV("1001", "1103")));
		assertTrue(JsonUtil.GetJsonStatu(new CctvWS().addFavouriteCCTV("1001", "1101")));
		// Adding the same camera a second time still succeeds, with this text as its data.
		assertEquals("已收藏该监控", new CctvWS().addFavouriteCCTV("1001", "1101").getString("data"));
		// isfavorite is "1" for a member who saved camera 1101 and "0" when the member id is
		// empty.
		assertEquals("1", new CctvWS().GetCCTVPictureURL("1101", "1001").getJSONArray("data").getJSONObject(0).getString("isfavorite"));
		assertEquals("0", new CctvWS().GetCCTVPictureURL("1101", "").getJSONArray("data").getJSONObject(0).getString("isfavorite"));
		assertEquals(0, new CctvWS().getFavouriteCCTV("1002").getJSONArray("data").length());

		// 我 → 高速收藏 → 添加关注: a tap follows a road, a second tap unfollows it
		TestSupport.login("13800000002", "123456");
		MyFavRoadActivity mine = start(MyFavRoadActivity.class, new Intent(app, MyFavRoadActivity.class));
		click(mine, R.id.btnBaseRight);
		FavRoadActivity all = next(mine, FavRoadActivity.class);
		final ListView roads = (ListView) all.findViewById(R.id.lvRoadList);
		await("all roads", () -> roads.getAdapter().getCount() == 3);
		// The first road row toggles: the first tap follows it and the second tap unfollows it.
		// Each result is checked through the web service under member 1002.
		roads.performItemClick(roads.getChildAt(0), 0, 0);
		toast("添加收藏成功！");
		assertEquals("1", new UserWS().GetUserHighWayFav("1002").getJSONArray("data").getJSONObject(0).getString("roadoldid"));
		roads.performItemClick(roads.getChildAt(0), 0, 0);
		toast("取消收藏成功！");
		assertEquals(0, new UserWS().GetUserHighWayFav("1002").getJSONArray("data").length());
	}

	@Test
	public void eventsPastTheLastPageOfAllRoadsAndOfAnUnknownRoad() throws Exception {
		// Each call checks the backend directly: one query returns an empty data array, two others
		// return 14 and 1 events, and the call for road 99 fails, as do the station and sign
		// requests that follow.
		EventWS ws = new EventWS();
		assertEquals(0, ws.GetTrafficEventsByByLines("1", "1006002", "3").getJSONArray("data").length());
		assertEquals(14, ws.GetTrafficEventsByByLines("0", "1006002", "0").getJSONArray("data").length());
		assertEquals(1, ws.GetTrafficEventsByByLines("3", "1006005", "0").getJSONArray("data").length());
		assertFalse(JsonUtil.GetJsonStatu(ws.GetTrafficEventsByByLines("99", "1006001", "1")));
		assertFalse(JsonUtil.GetJsonStatu(new LineWS().getStationByLines(99, "1")));
		assertFalse(JsonUtil.GetJsonStatu(new NoticeWS().getVMS("1101")));
	}
}
