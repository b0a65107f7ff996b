/*
 * Covers the launcher's start paths, the tabs of MainActivity, ask-me, the "me" tab, settings,
 * feedback, push roads and leaving the app, each under Robolectric against a BackendServer started
 * per test. Screens are either built directly or taken from the Intent queue the app fills: next()
 * starts the queued screen, while opened() only checks and removes it. Delayed app work is run by
 * moving the main looper's clock with later(). Waits on asynchronous loads go through await with a
 * condition such as showing(). tearDown stops the server, resets the database and returns the
 * static GlobalData fields, the launcher's URL and the system properties to their start values,
 * since all of them outlive a single test.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.confirm;
import static com.belrero.cqgst.TestSupport.login;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.belrero.cqgst.RealTabHost;
import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.CurrApplication;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragments.AssistanceFragment;
import com.belrero.cqgst.fragments.MainFragment;
import com.belrero.cqgst.fragments.MeFragment;
import com.belrero.cqgst.service.UpdataTokenService;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.widget.ComfirmDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start jobs: launcher, main tabs, ask-me, the "me" tab, settings, feedback, push, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Tabs.class, RealTabHost.Screens.class })
public class StartTest {
	// Reassigned inside a test that restarts the backend, so tearDown always stops the live
	// server.
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// Wi-Fi by default; the test for the mobile network switches it.
		network(ConnectivityManager.TYPE_WIFI);
		// what the start-up sync hands out, for the screens started without the launcher
		TestSupport.useHostAndKey(server);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// The synced roads and other stored rows would otherwise be seen by the next test.
		TestSupport.resetDatabase();
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
		// Back to the home tab's index 2, which tab 1 changes
		// (rescueTabShowsDialsAndListsTheNumbers).
		GlobalData.Main_Index = 2;
		CQGSTStartupActivity.urlString = "";
		// The version the server reports and the recognised speech are read from these properties
		// and must not carry over into other tests.
		System.clearProperty("backend.app.version");
		System.clearProperty("iflytek.speech");
	}

	/** The device's network: Wi-Fi or mobile data, connected. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow's active network is what the app reads to tell Wi-Fi from mobile data.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The launcher, started as the system starts it from the manifest. */
	private CQGSTStartupActivity launch() {
		// The launch Intent from the manifest, so the launcher gets the same action and category
		// as from the home screen.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(CQGSTStartupActivity.class, intent).setup().get();
	}

	/** The road and POI data, synced as the launcher syncs them on a first start. */
	private void synced() throws Exception {
		final ViewPager pager = (ViewPager) launch().findViewById(R.id.pager);
		// Pages appear only once the sync has stored its data, so waiting for them waits for the
		// sync.
		await("the data sync", () -> pager.getAdapter().getCount() > 0);
		// Drops the screens and services the launcher queued, so the test's own next() sees only
		// what it opens.
		forgetStarted();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> T next(Class<T> screen) {
		return start(screen, opened(screen));
	}

	private Intent opened(Class<?> screen) {
		// Removes the Intent from the queue, so each call consumes one opened screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen opened, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void forgetStarted() {
		// Each call pops one entry; the empty loops run until both queues are empty.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	/** Lets the app's delayed work (Handler.postDelayed) run. */
	private static void later(long ms) {
		// Moves the main looper's clock on by ms and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether a view under root shows this text. */
	private static boolean shows(View root, String text) {
		// Matching is by contains, so part of a longer message is enough.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE
				&& ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Callable<Boolean> showing(final Activity a, final String text) {
		// Evaluated on every call, so await sees the tree as it changes.
		return () -> shows(a.getWindow().getDecorView(), text);
	}

	/** A tap on a home tile: HomeButton reacts to a touch down and up. */
	private static void tap(View tile) {
		// Down and up 50 ms apart at (5, 5), a point inside the tile.
		long now = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static CurrApplication curr() {
		return CommonMethod.getCurrApplication(RuntimeEnvironment.getApplication());
	}

	/** The tabs screen, as the launcher opens it, showing the fragment of the given tab. */
	private MainActivity main() {
		// A plain Intent with no extras.
		return start(MainActivity.class, new Intent(app, MainActivity.class));
	}

	private Fragment tab(MainActivity main, int index) throws Exception {
		// The fragment is looked up by the tab's index as a string tag, and it is added only after
		// the tab change has run, so it is awaited.
		main.mTabHost.setCurrentTab(index);
		await("tab " + index, () -> main.getSupportFragmentManager().findFragmentByTag("" + index) != null);
		return main.getSupportFragmentManager().findFragmentByTag("" + index);
	}

	@Test
	public void firstStartSyncsShowsTheGuideAndSkipsToTheHomeTab() throws Exception {
		// Blanked so the next assertions show that the sync itself set the host.
		GlobalData.App_Host = "";
		final CQGSTStartupActivity start = launch();
		final ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		// Four pages are the first-start guide; later starts show two adverts instead.
		await("the guide pages", () -> pager.getAdapter().getCount() == 4);
		assertEquals(View.GONE, start.findViewById(R.id.img).getVisibility());
		assertEquals("http://127.0.0.1:" + server.port() + "/", GlobalData.App_Host);
		// The sync stored three roads.
		assertEquals(3, new RoadOldDAL(start).Select().size());
		// Skip shows only on the last page, index 3.
		assertEquals(View.GONE, start.findViewById(R.id.btnSkip).getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.findViewById(R.id.btnSkip).getVisibility());
		click(start, R.id.btnSkip);
		assertTrue(start.isFinishing());

		MainActivity main = next(MainActivity.class);
		// The tabs open on index 2, the home tab.
		assertEquals(2, main.mTabHost.getCurrentTab());
		View home = tab(main, 2).getView();
		await("the carousel", () -> text(home, R.id.tvName).equals("ETC充值享九五折"));
		await("the notices", () -> shows(home.findViewById(R.id.flipper), "东港收费站出城方向车流较大"));
		// The server reports no newer version here, so no prompt is shown.
		assertNull("no upgrade prompt", ShadowDialog.getLatestDialog());
	}

	@Test
	public void laterStartShowsTheAdvertsAndANewerVersionPromptsForTheUpgrade() throws Exception {
		// The "first" preference marks the guide as already seen, so the launcher shows adverts.
		app.getSharedPreferences("firstLoad", Context.MODE_PRIVATE).edit().putString("first", "1").commit();
		// The server now reports 2.2, newer than the app's own version, so the tabs prompt for the
		// upgrade.
		System.setProperty("backend.app.version", "2.2");
		CQGSTStartupActivity start = launch();
		final ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		await("the adverts", () -> pager.getAdapter().getCount() == 2);
		assertEquals(2, ((ViewGroup) start.findViewById(R.id.llImgPoint)).getChildCount());
		// Nothing opens while the adverts show; the move to the tabs is delayed 2 seconds.
		assertNull(shadowOf(app).getNextStartedActivity());
		later(2000);

		MainActivity main = next(MainActivity.class);
		ComfirmDialog prompt = (ComfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("检测到新版本，是否下载？", text(prompt.getWindow().getDecorView(), R.id.tvContent));
		// OK opens a view Intent on the apk's address on the same host.
		prompt.findViewById(R.id.btnOK).performClick();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:" + server.port() + "/app/cqgst.apk", download.getDataString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void laterStartMovesOnWhenTheAdvertsCannotBeHadOrTheNetworkIsNotWifi() throws Exception {
		app.getSharedPreferences("firstLoad", Context.MODE_PRIVATE).edit().putString("first", "1").commit();
		// With the server down the adverts cannot load, and the launcher still moves on to the
		// tabs.
		server.stop();
		final CQGSTStartupActivity start = launch();
		await("the home tab", () -> start.isFinishing());
		opened(MainActivity.class);

		// The new server may listen on another port; the field keeps it so tearDown stops this
		// one.
		server = TestSupport.startBackend();
		// On mobile data the launcher asks before loading anything.
		network(ConnectivityManager.TYPE_MOBILE);
		final CQGSTStartupActivity mobile = launch();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前网络不是WIFI网络，是否继续？", shadowOf(ask).getMessage().toString());
		// Continuing goes on with the sync: two adverts and three stored roads.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the adverts", () -> ((ViewPager) mobile.findViewById(R.id.pager)).getAdapter().getCount() == 2);
		assertEquals(3, new RoadOldDAL(mobile).Select().size());

		// 取消: no sync, the stored host and key
		GlobalData.App_Host = "";
		// Both blanked so that only what the app stored can bring them back.
		GlobalData.AppKey_NoLogin = "";
		// Emptied so the Intent checked below is the one queued after cancelling.
		forgetStarted();
		launch();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the negative button posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		opened(MainActivity.class);
		// Logging in succeeds, so the host and key set on cancelling reach the server.
		login("13800000001", "123456");
	}

	@Test
	public void aSavedTokenLogsInAgainAndStartsTheTokenRefresh() throws Exception {
		// A login stores the token; the in-memory user is then cleared so the tabs must restore it
		// from storage.
		final String token = login("13800000001", "123456").getToken();
		curr().setLogin(false);
		curr().setUserLoginer(null);
		forgetStarted();

		MainActivity main = main();
		tab(main, 2);
		await("the user restored", () -> curr().isLogin() && curr().getUserLoginer().getPhone() != null);
		assertEquals("张三", curr().getUserLoginer().getUsername());
		// The restored user holds a fresh token, not the stored one.
		assertFalse(token.equals(curr().getUserLoginer().getToken()));
		// The restore starts the token refresh service and, as a login does, opens the ETC login
		// screen.
		assertEquals(UpdataTokenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		opened(ETCLoginActivity.class);
	}

	@Test
	public void askMeAnswersRoadsPlacesWeatherAndOpensScreensByTextAndVoice() throws Exception {
		// Synced first so ask-me has the stored roads to answer from.
		synced();
		MainActivity main = main();
		// Tab 0 opens ask-me as its own screen rather than as a fragment.
		main.mTabHost.getTabWidget().getChildAt(0).performClick();
		final AskMeActivity ask = next(AskMeActivity.class);
		await("the greeting", showing(ask, "您好！很高兴为您服务"));

		type(ask, R.id.etInput, "渝西高速");
		click(ask, R.id.btnSend);
		// The searching bubble shows at once; the answer comes only after the 1 second delay.
		assertTrue(shows(ask.findViewById(R.id.llmain), "正在为您搜索\"渝西高速\""));
		later(1000);
		await("the road's events", showing(ask, "渝西高速K15处主城方向发生交通事故"));

		type(ask, R.id.etInput, "龙兴服务区");
		click(ask, R.id.btnSend);
		later(1000);
		await("the service area", () -> shadowOf(app).peekNextStartedActivity() != null);
		// A service area name opens that place's detail with its poi id.
		assertEquals("103", opened(ServiceDetailActivity.class).getStringExtra("poiid"));

		type(ask, R.id.etInput, "永川天气");
		click(ask, R.id.btnSend);
		later(1000);
		await("the weather", showing(ask, "21~27℃"));

		// The recognised speech for the voice button below.
		System.setProperty("iflytek.speech", "我要查违章。");
		// Switches from the keyboard to voice input, then starts listening.
		click(ask, R.id.btnKeybord);
		click(ask, R.id.btnCallXunfei);
		later(1000);
		// The spoken request answers in text and opens the violation search.
		await("the violation search", () -> shows(ask.findViewById(R.id.llmain), "违法查询"));
		opened(IllegalSearchActivity.class);
	}

	@Test
	public void askMeIgnoresEmptyQuestionsAndTellsWhatItCannotAnswer() throws Exception {
		final AskMeActivity ask = start(AskMeActivity.class, new Intent(app, AskMeActivity.class));
		final ViewGroup talk = (ViewGroup) ask.findViewById(R.id.llmain);
		// The bubble count before any input; an empty question and one of only punctuation must
		// add nothing.
		int bubbles = talk.getChildCount();
		click(ask, R.id.btnSend);
		type(ask, R.id.etInput, "。。");
		click(ask, R.id.btnSend);
		later(1000);
		assertEquals(bubbles, talk.getChildCount());

		// a second question within the second gets its own answer, and so does the first
		type(ask, R.id.etInput, "火星");
		click(ask, R.id.btnSend);
		type(ask, R.id.etInput, "金星");
		click(ask, R.id.btnSend);
		later(1000);
		await("the answer", showing(ask, "抱歉，没有找到“火星”的相关信息"));
		await("the second answer", showing(ask, "抱歉，没有找到“金星”的相关信息"));
	}

	@Test
	public void rescueTabShowsDialsAndListsTheNumbers() throws Exception {
		// Selecting tab 1 also sets GlobalData.Main_Index to 1.
		View rescue = tab(main(), 1).getView();
		assertTrue(GlobalData.Main_Index == 1);
		await("the number", () -> text(rescue, R.id.tvPhone).equals("023-12122"));
		// Only the dial screen is opened with the number; nothing is called.
		rescue.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-12122", dial.getDataString());
		rescue.findViewById(R.id.btnMorePhone).performClick();
		// The list of numbers travels as a serializable extra.
		assertNotNull(opened(MorePhoneActivity.class).getSerializableExtra("phones"));
	}

	@Test
	public void meTabShowsTheLoginStateAndEachRowOpensItsScreen() throws Exception {
		MainActivity main = main();
		View me = tab(main, 4).getView();
		// Logged out: the login button shows, and the push row leads to login, while settings
		// opens directly.
		assertEquals(View.VISIBLE, me.findViewById(R.id.btnLogin).getVisibility());
		me.findViewById(R.id.llPush).performClick();
		opened(NewLoginActivity.class);
		me.findViewById(R.id.btnLogin).performClick();
		opened(NewLoginActivity.class);
		me.findViewById(R.id.llSetting).performClick();
		opened(SettingActivity.class);

		// The second user's points, finished and total orders fill the header.
		login("13800000002", "123456");
		forgetStarted();
		main = main();
		me = tab(main, 4).getView();
		assertEquals("昵称：李四", text(me, R.id.tvNick));
		assertEquals("35", text(me, R.id.tvScore));
		assertEquals("2", text(me, R.id.tvFinish));
		assertEquals("2", text(me, R.id.tvAll));
		assertEquals(View.GONE, me.findViewById(R.id.btnLogin).getVisibility());
		// Rows and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] rows = { R.id.tvNick, R.id.llETC, R.id.llHighway, R.id.llPic, R.id.llPush, R.id.llScore, R.id.llTotal };
		Class<?>[] screens = { UserInfoActivity.class, CustomInfoActivity.class, MyFavRoadActivity.class,
				MyFavCCTVActivity.class, PushRoadActivity.class, MyScoreActivity.class, OrderListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			opened(screens[i]);
		}
		me.findViewById(R.id.llNopay).performClick();
		// The unpaid row opens the order list filtered to unpaid orders.
		assertEquals(OrderListActivity.Type_NoPay, opened(OrderListActivity.class).getStringExtra("type"));

		// An operator sees the operator section in place of the normal one.
		login("admin@example.com", "admin123");
		forgetStarted();
		me = tab(main(), 4).getView();
		assertEquals(View.VISIBLE, me.findViewById(R.id.llOperator).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.llNormal).getVisibility());
		me.findViewById(R.id.llOrderCheck).performClick();
		opened(OrderCheckActivity.class);
	}

	@Test
	public void homeTilesAndTabsOpenTheirScreens() throws Exception {
		MainActivity main = main();
		View home = tab(main, 2).getView();
		// Tiles and screens are paired by index; two tiles both open GoodListActivity.
		int[] tiles = { R.id.btnRoadSnapshot, R.id.btnNavi, R.id.btnRoad, R.id.btnGreen, R.id.btnServerce,
				R.id.btnETC, R.id.btnPrice, R.id.btnSpecialty, R.id.btnIlleagal, R.id.btnSenic };
		Class<?>[] screens = { AllHighwayActivity.class, MyNaviActivity.class, RoadTabActivity.class,
				GreenDrivingActivity.class, HighwayServeTabAcitity.class, ETCTabActivity.class,
				RouteSearchActivity.class, GoodListActivity.class, IllegalSearchActivity.class, GoodListActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			tap(home.findViewById(tiles[i]));
			// next() consumes each opened screen, so the queue is empty before the next tap.
			next(screens[i].asSubclass(Activity.class));
		}
		// The notice flipper opens the road tabs.
		home.findViewById(R.id.flipper).performClick();
		next(RoadTabActivity.class);
		await("the carousel", () -> text(home, R.id.tvName).equals("ETC充值享九五折"));
		ViewPager carousel = (ViewPager) home.findViewById(R.id.pager);
		// The carousel's first page opens the site page with its id and title.
		carousel.getChildAt(0).findViewById(R.id.uvPic).performClick();
		SiteDetailActivity page = start(SiteDetailActivity.class, opened(SiteDetailActivity.class));
		assertEquals("61", page.getIntent().getStringExtra("id"));
		assertEquals("ETC充值享九五折", text(page.getWindow().getDecorView(), R.id.tvBaseTitle));

		// Tab 3 opens the shop's own tabs screen instead of showing a fragment.
		main.mTabHost.getTabWidget().getChildAt(3).performClick();
		next(TradeTabActivity.class);
		// Tabs 4, 1 and 2 each show their fragment.
		assertTrue(tab(main, 4) instanceof MeFragment);
		assertTrue(tab(main, 1) instanceof AssistanceFragment);
		assertTrue(tab(main, 2) instanceof MainFragment);
	}

	@Test
	public void settingsClearCheckShareAndOpenTheirPages() throws Exception {
		// 2048 bytes in the cache: 2048 / 1024 = 2.00KB; clearing it leaves 0.00KB.
		Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[2048]);
		tab(main(), 4).getView().findViewById(R.id.llSetting).performClick();
		final SettingActivity settings = next(SettingActivity.class);
		assertEquals("2.00KB", text(settings.getWindow().getDecorView(), R.id.tvCache));
		click(settings, R.id.llClear);
		confirm();
		assertEquals("0.00KB", text(settings.getWindow().getDecorView(), R.id.tvCache));

		click(settings, R.id.llUpdate);
		// With no newer version set on the server, the check answers with a dialog saying the app
		// is current.
		await("the version check", () -> ShadowDialog.getLatestDialog() instanceof ComfirmDialog
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已经是最新版本"));
		ShadowDialog.getLatestDialog().dismiss();

		click(settings, R.id.llApp);
		// The share popup's top button sends the apk's address as text.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.btnTop).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://127.0.0.1:" + server.port() + "/app/cqgst.apk", share.getStringExtra(Intent.EXTRA_TEXT));

		click(settings, R.id.llGuide);
		await("the guides", () -> shadowOf(app).peekNextStartedActivity() != null);
		GuideListActivity guides = next(GuideListActivity.class);
		ListView list = (ListView) guides.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// No view is needed; position 1 is the second guide.
		list.performItemClick(null, 1, 1);
		final SiteDetailActivity guide = next(SiteDetailActivity.class);
		assertEquals("如何使用问我路况", guide.getIntent().getStringExtra("name"));

		click(settings, R.id.llLogcat);
		final LogcatActivity log = next(LogcatActivity.class);
		// The update log loads asynchronously; its version and three entries come from the server.
		await("the update log", () -> text(log.getWindow().getDecorView(), R.id.tvVersion).equals("版本号：2.1"));
		assertEquals(3, ((ListView) log.findViewById(R.id.listView)).getAdapter().getCount());

		click(settings, R.id.llContact);
		ContactActivity contact = next(ContactActivity.class);
		String agreement = shadowOf((WebView) contact.findViewById(R.id.webtrafficnews)).getLastLoadedUrl();
		// The agreement page the web view loaded is fetched again to check that it is the user
		// agreement.
		assertTrue(new String(new URL(agreement).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
		click(settings, R.id.llBroadcast);
		opened(BroadcastSettingActivity.class);
	}

	@Test
	public void feedbackIsSentAndStoredAndAnEmptyOneIsRefused() throws Exception {
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		// Logged out, feedback leads to login first.
		click(settings, R.id.llAdvice);
		opened(NewLoginActivity.class);

		login("13800000001", "123456");
		forgetStarted();
		click(settings, R.id.llAdvice);
		FeedBackActivity feedback = next(FeedBackActivity.class);
		click(feedback, R.id.btnCommit);
		// An empty feedback is refused with a field error before any request.
		assertEquals("请输入反馈信息！", ((TextView) feedback.findViewById(R.id.etFeedback)).getError().toString());
		type(feedback, R.id.etFeedback, "希望增加服务区油价信息");
		click(feedback, R.id.btnCommit);
		toast("提交意见成功！");
		// The server's printed output records the feedback under user 1001.
		assertTrue(TestSupport.printed().contains("feedback from 1001: 希望增加服务区油价信息"));
		// The field is cleared after a successful send.
		assertEquals("", text(feedback.getWindow().getDecorView(), R.id.etFeedback));
	}

	@Test
	public void pushRoadsAreTickedAndUntickedAndKeptByTheServer() throws Exception {
		// Synced first so the push list has its three roads.
		synced();
		login("13800000001", "123456");
		forgetStarted();
		tab(main(), 4).getView().findViewById(R.id.llPush).performClick();
		final PushRoadActivity push = next(PushRoadActivity.class);
		final ListView roads = (ListView) push.findViewById(R.id.lvRoad);
		await("the roads", () -> roads.getAdapter().getCount() == 3);
		// Tapping the second road turns push on for it.
		roads.performItemClick(null, 1, 1);
		toast("添加推送成功！");

		// A second screen reads the ticks back from the server: road 1 ticked, road 0 not.
		PushRoadActivity again = start(PushRoadActivity.class, new Intent(app, PushRoadActivity.class));
		final ListView list = (ListView) again.findViewById(R.id.lvRoad);
		await("the roads", () -> list.getAdapter().getCount() == 3);
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cbSelectRoad)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cbSelectRoad)).isChecked());
		list.performItemClick(null, 1, 1);
		toast("取消推送成功！");
		// Unticking sets the row's haspush back to "0" in the adapter's data.
		assertEquals("0", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("haspush"));
	}

	@Test
	public void backOnTheTabsAsksAndThenExits() throws Exception {
		// The controller is kept so the lifecycle can be run to destroy at the end.
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		MainActivity main = tabs.get();
		View home = tab(main, 2).getView();
		await("the carousel", () -> text(home, R.id.tvName).length() > 0);
		// A full back press, down then up, opens the exit question instead of finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The exit runs through work posted to the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		tabs.pause().stop().destroy();
		// Lets delayed work posted around the exit run within this test, not in a later one.
		later(6000);
	}
}
