/*
 * Runs the drive-mode screens under Robolectric against a local backend started fresh for each
 * test. setUp resets the database, points GlobalData.App_Host at the server's port, runs the
 * start-up sync, and sets the amap.location property that supplies the location fix. Tests open
 * screens with start and next, which take the Intent the previous screen recorded. They then poll
 * with await or awaitTicks until lists, map markers, the highway strip or SynthesizerPlayer.SPOKEN
 * show the expected data. tearDown stops the server and clears the host and the property, so no
 * backend state carries from one test to the next.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.login;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.amap.api.maps.model.Marker;
import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.CurrApplication;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UpdateDataHelper;
import com.belrero.cqgst.fragment.BroadcastFragment;
import com.belrero.cqgst.fragment.CCTVGridViewFragment;
import com.belrero.cqgst.fragment.EventFragment;
import com.belrero.cqgst.fragment.HighRoadFragment;
import com.belrero.cqgst.fragment.NearTollFragment;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.entity.CCTV;
import com.iflytek.speech.SynthesizerPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLooper;

/** Drive mode, destination search and navigation, road reports: the app's screens against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	/** Near 东港收费站 on 渝东高速 (stubs/server/data/roadpoi.json). */
	private static final String FIX = "29.62,106.66,江北区";
	/** The event the replacement announces (803) near FIX. */
	private static final String ACCIDENT = "G50：渝东高速K8处长寿方向发生两车追尾，占用右侧车道，请减速慢行";
	/**
	 * Some tests stop this server and start another one, so tearDown stops whichever instance the
	 * field holds when the test ends.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The database is reset before the sync, so rows written by an earlier test cannot satisfy
		// a later assertion.
		TestSupport.resetDatabase();
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// This must be set before the sync calls below, because their requests go to App_Host.
		GlobalData.App_Host = "http://127.0.0.1:" + server.port() + "/";
		// the roads, stations and cameras the start-up sync brings
		UpdateDataHelper sync = new UpdateDataHelper(app);
		sync.updateRoadOld(1);
		sync.updateRoadPoi(1);
		sync.updateDevicePoi(1);
		// The value is read as latitude,longitude then district, the same form the direction test
		// writes as it moves the fix.
		System.setProperty("amap.location", FIX);
		// SPOKEN is static, so it is cleared here; otherwise speech from an earlier test would
		// satisfy the spoken-alert waits.
		SynthesizerPlayer.SPOKEN.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		// The location property and the host are global, so they are cleared before the next test
		// sets them again.
		System.clearProperty("amap.location");
		GlobalData.App_Host = "";
	}

	/**
	 * setup() runs create, start and resume before the live activity is returned. The controller
	 * is discarded, so tests that pause or resume a screen build their own controller.
	 */
	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the recorded Intent, so each call moves on to the next
		// screen the activity started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Drive mode as the home screen's 行车模式 opens it (MainFragment), once its location fix has come. */
	private MyNaviActivity drive() throws Exception {
		MyNaviActivity navi = start(MyNaviActivity.class, new Intent(app, MyNaviActivity.class));
		// Latitude stays at zero until a fix arrives, so waiting here keeps tests from clicking
		// before location-based requests can go out.
		await("location fix", () -> ((CurrApplication) app).getLatitude() > 0);
		return navi;
	}

	/** Like TestSupport.await, for what drive mode does on its ticker (a location frame every 15 s); runs the clock on too. */
	private static void awaitTicks(String what, Callable<Boolean> condition) throws Exception {
		// This polls for up to 30 s of real time and moves the main looper on 500 ms each round.
		// The 15 s ticker therefore comes due about every 30 rounds (15000 / 500). The 50 ms sleep
		// gives background work time to deliver its result.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
		}
		// Most waits here are on speech, so the failure message lists what was actually spoken.
		throw new AssertionError("timed out waiting for " + what + "; spoken: " + SynthesizerPlayer.SPOKEN);
	}

	/** The rows of the lists on drive mode's pages of this kind. */
	@SuppressWarnings("unchecked")
	private static List<HashMap<String, String>> rows(MyNaviActivity navi, Class<? extends Fragment> kind) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Pages that have not been created yet have no view and are skipped. Both the toll tab and
		// the service-area tab are NearTollFragment pages, so their rows can be merged here.
		for (Fragment page : navi.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(page) && page.getView() != null) {
				rows.addAll(rows((ListView) page.getView().findViewById(R.id.listView)));
			}
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap<String, String>> rows(ListView list) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter yields no rows instead of failing, so a poll can run before the list is
		// filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Only HashMap items count as rows; any other kind of item is skipped.
			if (adapter.getItem(i) instanceof HashMap) {
				rows.add((HashMap<String, String>) adapter.getItem(i));
			}
		}
		return rows;
	}

	/** The names of the cameras on drive mode's camera page. */
	private static List<String> cameras(MyNaviActivity navi) {
		List<String> names = new ArrayList<String>();
		for (Fragment page : navi.getSupportFragmentManager().getFragments()) {
			if (page instanceof CCTVGridViewFragment && page.getView() != null) {
				// the pull-to-refresh frame holds its header, the grid and its footer
				ListAdapter adapter = ((GridView) ((ViewGroup) page.getView().findViewById(R.id.gvList))
						.getChildAt(1)).getAdapter();
				// Each grid item is cast to CCTV, and its poi name is what the camera assertions
				// match on.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					names.add(((CCTV) adapter.getItem(i)).getPoiName());
				}
			}
		}
		return names;
	}

	/** The first station of drive mode's highway strip; "" while the strip is empty. */
	private static String strip(Activity navi) {
		ViewGroup strip = (ViewGroup) navi.findViewById(R.id.llHighway);
		// Child 0 is the station the strip shows first, which differs between the two driving
		// directions.
		return strip.getChildCount() == 0 ? ""
				: ((TextView) strip.getChildAt(0).findViewById(R.id.tvName)).getText().toString();
	}

	private static boolean has(List<HashMap<String, String>> rows, String key, String value) {
		for (HashMap<String, String> row : rows) {
			// The comparison calls value.equals, so a row without the key never matches.
			if (value.equals(row.get(key))) {
				return true;
			}
		}
		return false;
	}

	/** The titles of the markers on a map (the stand-in keeps each as a view of the MapView). */
	private static List<String> markers(Activity screen) {
		List<String> titles = new ArrayList<String>();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mapView);
		for (int i = 0; i < map.getChildCount(); i++) {
			// Only map children tagged with a Marker count, so other views inside the MapView are
			// ignored.
			if (map.getChildAt(i).getTag() instanceof Marker) {
				titles.add(((Marker) map.getChildAt(i).getTag()).getTitle());
			}
		}
		return titles;
	}

	@Test
	public void driveModeShowsWhatIsNearAndSpeaksWhatTheChannelSends() throws Exception {
		final MyNaviActivity navi = drive();
		// Every tab click is followed by a wait, because each list fills only after the backend
		// answers.
		click(navi, R.id.rbNearEventList);
		// substring(4) drops "G50：" (four characters) from ACCIDENT, because the event list's
		// Content holds the text without the road code.
		await("nearby events", () -> has(rows(navi, EventFragment.class), "Content", ACCIDENT.substring(4)));
		click(navi, R.id.rbNearCCTVList);
		await("nearby cameras", () -> cameras(navi).contains("东港 K3+200"));
		click(navi, R.id.rbNearAlarmList);
		await("nearby reports", () -> has(rows(navi, BroadcastFragment.class), "occplace", "重庆市江北区东港附近"));
		click(navi, R.id.rbNearRoadList);
		await("nearby roads", () -> has(rows(navi, HighRoadFragment.class), "ShortName", "渝东高速"));
		click(navi, R.id.rbNearTollList);
		await("nearby toll stations", () -> has(rows(navi, NearTollFragment.class), "ServiceAreaName", "东港收费站"));
		click(navi, R.id.rbNearServiceList);
		await("nearby service areas", () -> has(rows(navi, NearTollFragment.class), "ServiceAreaName", "龙兴服务区"));
		// the map's toll-station layer
		click(navi, R.id.btnMenu);
		// The layer buttons live in the most recently shown popup window, so btnToll is looked up
		// in that window's content and clicked there.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnToll).performClick();
		await("toll markers", () -> markers(navi).contains("东港收费站"));
		// the location frames reach the replacement's channel, which answers with what lies ahead
		// and the road's strip, here up the road (东环立交 first)
		awaitTicks("spoken alerts", () -> SynthesizerPlayer.SPOKEN.contains("前方东港收费站")
				&& SynthesizerPlayer.SPOKEN.contains("即将到达东港收费站，请减速慢行")
				&& SynthesizerPlayer.SPOKEN.contains(ACCIDENT) && strip(navi).equals("东环立交"));
		// driving back towards 东环立交: the other direction's strip
		final double[] at = { 29.62, 106.66 };
		awaitTicks("the strip down the road", () -> {
			// Each round moves the fix by −0.00005 latitude and −0.0001 longitude. The first round
			// sends about 29.61995,106.6599, and after 100 rounds the fix is 0.005 and 0.01 lower.
			// The app sees steady movement one way until the strip switches to the other
			// direction.
			System.setProperty("amap.location", (at[0] -= 0.00005) + "," + (at[1] -= 0.0001));
			return strip(navi).equals("长寿收费站");
		});
	}

	@Test
	public void aFailedRequestForWhatIsNearIsAskedAgainByTheNextTab() throws Exception {
		final MyNaviActivity navi = drive();
		// The server is stopped before the road tab is clicked, so only that request fails.
		server.stop();
		click(navi, R.id.rbNearRoadList);
		// The sleep and the looper idle let the failure be handled before a new server exists.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		server = TestSupport.startBackend();
		// The restarted server may bind another port, so the host is set again before the toll tab
		// asks for its list.
		GlobalData.App_Host = "http://127.0.0.1:" + server.port() + "/";
		click(navi, R.id.rbNearTollList);
		await("nearby toll stations", () -> has(rows(navi, NearTollFragment.class), "ServiceAreaName", "东港收费站"));
	}

	@Test
	public void leavingDriveModeClosesTheChannel() throws Exception {
		ActivityController<MyNaviActivity> controller = Robolectric.buildActivity(MyNaviActivity.class,
				new Intent(app, MyNaviActivity.class)).setup();
		final MyNaviActivity navi = controller.get();
		// tcpThread is set only once drive mode opens its channel, so the wait keeps the activity
		// from being destroyed before the thread exists.
		await("the channel", () -> navi.tcpThread != null);
		controller.pause().stop().destroy();
		// The test waits for the thread to end, because it may not stop at the very moment destroy
		// returns.
		await("the channel closed", () -> !navi.tcpThread.isAlive());
	}

	@Test
	public void theBroadcastSettingsChangeWhatIsSpoken() throws Exception {
		BroadcastSettingActivity settings = start(BroadcastSettingActivity.class,
				new Intent(app, BroadcastSettingActivity.class));
		// The toggle is switched off before drive() opens drive mode, and the assert confirms the
		// new state.
		click(settings, R.id.togPlay);
		assertFalse(((ToggleButton) settings.findViewById(R.id.togPlay)).isChecked());
		drive();
		awaitTicks("spoken alerts", () -> SynthesizerPlayer.SPOKEN.contains(ACCIDENT));
		// This check runs after the event has been heard, so the ticker has run; with the setting
		// off, the toll-approach alert is still absent.
		assertFalse(SynthesizerPlayer.SPOKEN.contains("即将到达东港收费站，请减速慢行"));
	}

	@Test
	public void searchADestinationNavigateKeepItAndFindItAgain() throws Exception {
		MyNaviActivity navi = drive();
		click(navi, R.id.btnNavi);
		NaviSearchActivity search = next(navi, NaviSearchActivity.class);
		click(search, R.id.tvInput);
		type(search, R.id.etSearch, "加油站");
		click(search, R.id.btnSearch);
		final NaviSearchResultActivity result = next(search, NaviSearchResultActivity.class);
		final ListView list = (ListView) result.findViewById(R.id.listView);
		// Three results are expected. The loop then checks ascending distance, parsed as doubles
		// so that "10" sorts after "9".
		await("search results", () -> rows(list).size() == 3);
		List<HashMap<String, String>> found = rows(list);
		for (int i = 1; i < found.size(); i++) {
			assertTrue(Double.parseDouble(found.get(i - 1).get("distance")) <= Double.parseDouble(found.get(i).get("distance")));
		}
		String name = found.get(0).get("name");
		// The preview button sits inside the row view, so the row is built with getView and its
		// button is clicked directly.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnPreView).performClick();
		NaviPreViewActivity preview = next(result, NaviPreViewActivity.class);
		assertEquals(name, ((TextView) preview.findViewById(R.id.tvName)).getText().toString());
		click(preview, R.id.btnFav);
		assertEquals("已收藏", ((Button) preview.findViewById(R.id.btnFav)).getText().toString());
		click(preview, R.id.btnNavi);
		// peekNextStartedActivity waits without consuming the Intent, which next() then takes.
		await("navigation", () -> shadowOf(preview).peekNextStartedActivity() != null);
		BNavigatorActivity route = next(preview, BNavigatorActivity.class);
		assertTrue(((TextView) route.findViewById(R.id.tvEnd)).getText().toString().contains(name));

		// search is still the live search screen. Its favourites and history entries each open a
		// new result screen that must list the destination kept above.
		click(search, R.id.trFav);
		final ListView favs = (ListView) next(search, NaviSearchResultActivity.class).findViewById(R.id.listView);
		await("favourites", () -> has(rows(favs), "name", name));
		click(search, R.id.trHistory);
		final ListView history = (ListView) next(search, NaviSearchResultActivity.class).findViewById(R.id.listView);
		await("history", () -> has(rows(history), "name", name));
	}

	@Test
	public void aKeywordIsNeededAndACategoryListKeepsItsKindOnResume() throws Exception {
		MyNaviActivity navi = drive();
		click(navi, R.id.btnNavi);
		NaviSearchActivity search = next(navi, NaviSearchActivity.class);
		click(search, R.id.tvInput);
		type(search, R.id.etSearch, "  ");
		// Input made only of spaces counts as empty: an error is set on etSearch and no screen is
		// started.
		click(search, R.id.btnSearch);
		assertEquals("请输入搜索内容", ((EditText) search.findViewById(R.id.etSearch)).getError().toString());
		assertTrue(shadowOf(search).getNextStartedActivity() == null);

		click(search, R.id.btnStation);
		Intent intent = shadowOf(search).getNextStartedActivity();
		// This screen is built with its own controller so the test can pause and resume it.
		ActivityController<NaviSearchResultActivity> stations = Robolectric.buildActivity(
				NaviSearchResultActivity.class, intent).setup();
		final ListView list = (ListView) stations.get().findViewById(R.id.listView);
		await("nearby toll stations", () -> has(rows(list), "name", "东港收费站"));
		assertEquals("东港收费站", rows(list).get(0).get("name"));
		// back on the screen after a data sync renamed the station: the toll stations, read again
		stations.pause();
		RoadPoiDAL dal = new RoadPoiDAL(app);
		List<RoadPoiMDL> pois = dal.Select();
		for (RoadPoiMDL poi : pois) {
			poi.setName(poi.getName().replace("东港收费站", "东港北收费站"));
		}
		dal.Insert(pois);
		stations.resume();
		ShadowLooper.idleMainLooper();
		// After resume, the title bar must still be visible and still show the category title.
		assertEquals(View.VISIBLE, stations.get().findViewById(R.id.base_titlelayout).getVisibility());
		assertEquals("收费站", ((TextView) stations.get().findViewById(R.id.tvBaseTitle)).getText().toString());
		assertEquals("东港北收费站", rows(list).get(0).get("name"));

		// a refused reload of a nearby list leaves it empty, and the list is told so
		TestSupport.useHostAndKey(server);
		click(search, R.id.btnFood);
		ActivityController<NaviSearchResultActivity> food = Robolectric.buildActivity(
				NaviSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup();
		final ListView foodList = (ListView) food.get().findViewById(R.id.listView);
		await("nearby food", () -> foodList.getCount() > 0);
		food.pause();
		// The key is changed while the screen is paused, so the reload on resume is refused.
		GlobalData.AppKey_NoLogin = "another-key";
		food.resume();
		toast("appkey无效");
		// The list is laid out so that getCount reflects the adapter after the refused reload;
		// zero shows that the old rows were dropped.
		foodList.layout(0, 0, 480, 800);
		assertEquals(0, foodList.getCount());
	}

	@Test
	public void reportARoadEventWithAPhoto() throws Exception {
		// Reporting requires a logged-in user, so the login comes before drive mode opens.
		login("13800000001", "123456");
		final MyNaviActivity navi = drive();
		click(navi, R.id.btnBaseRight);
		final ReportActivity report = next(navi, ReportActivity.class);
		click(report, R.id.tgConstr);
		type(report, R.id.etContent, "右侧车道施工，请减速");
		click(report, R.id.imgPic);
		Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera request is answered by hand with an 8×8 bitmap under the data extra, the way
		// a capture result carries a thumbnail.
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		click(report, R.id.btnOK);
		toast("报料成功");
		assertTrue(report.isFinishing());

		// stored by the replacement, with its picture, and shown in the reports list
		JSONObject near = new NoticeWS().getNearBroadcast("106.66", "29.62").getJSONArray("data").getJSONObject(0);
		assertEquals("施工", near.getString("eventtype"));
		assertEquals("右侧车道施工，请减速", near.getString("remark"));
		HttpURLConnection picture = (HttpURLConnection) new URL(near.getString("filename")).openConnection();
		// The stored filename is a URL the backend serves, so a 200 response shows the picture was
		// uploaded.
		assertEquals(200, picture.getResponseCode());
		click(navi, R.id.rbNearAlarmList);
		await("the report in the list", () -> has(rows(navi, BroadcastFragment.class), "eventtype", "施工"));
	}

	@Test
	public void reportingNeedsALoginAndALocationFix() throws Exception {
		// Without the property no location fix arrives; while logged out, the report button opens
		// the login screen instead.
		System.clearProperty("amap.location");
		MyNaviActivity navi = start(MyNaviActivity.class, new Intent(app, MyNaviActivity.class));
		click(navi, R.id.btnBaseRight);
		assertEquals(NewLoginActivity.class.getName(),
				shadowOf(navi).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		click(navi, R.id.btnBaseRight);
		toast("尚未定位成功");
		// With a login but still no fix, a toast refuses the report. The loop drains every started
		// Intent to check that none of them opened ReportActivity.
		for (Intent opened; (opened = shadowOf(navi).getNextStartedActivity()) != null;) {
			assertFalse(opened.getComponent().getClassName().equals(ReportActivity.class.getName()));
		}
	}

	@Test
	public void aFailedReportKeepsTheFormAndClosesTheSpinner() throws Exception {
		login("13800000001", "123456");
		MyNaviActivity navi = drive();
		click(navi, R.id.btnBaseRight);
		ReportActivity report = next(navi, ReportActivity.class);
		type(report, R.id.etContent, "拥堵");
		// the connection is lost before 提交
		server.stop();
		click(report, R.id.btnOK);
		// The wait is for the progress dialog to close; after that the form must stay open with
		// its text kept.
		await("the request to fail", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(report.isFinishing());
		assertEquals("拥堵", ((EditText) report.findViewById(R.id.etContent)).getText().toString());
	}
}
