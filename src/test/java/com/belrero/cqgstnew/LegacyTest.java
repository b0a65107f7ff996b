/*
 * Robolectric tests drive the older screens against a local BackendServer: the toll fee lookup
 * with its station wheel pickers, with and without the map, the card outlet list and news, the
 * e-mail register and login, the member centre login and profile edit, and the ETC card search
 * with its OBU and month fee pages. setUp starts the server, points the app's host and key at it,
 * and stores roads and road points through the start-up sync. tearDown stops the server and clears
 * the static GlobalData fields, the main tab host, the application's login and the database that
 * the tests change. Without that reset, one test would leak into the next. The helpers start
 * screens, follow the Intent a screen started, host a bare fragment and read texts or adapter
 * rows, and every wait goes through TestSupport.await with a named condition.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import com.PickerView.widget.WheelView;
import com.belrero.cqgst.RealTabHost;
import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UpdateDataHelper;
import com.belrero.cqgst.dialog.SelectStationDialog;
import com.belrero.cqgst.fragment.ETCDiscountFragment;
import com.belrero.cqgst.fragments.VIPCenterFragment;
import com.belrero.cqgst.model.YTCardNewsMDL;
import com.belrero.cqgst.model.YTCardShopMDL;
import com.belrero.cqgst.webservice.YTCardWS;
import com.belrero.util.JsonTransfer;
import com.google.gson.reflect.TypeToken;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens nothing opened before (toll pickers, YTCard, old login, ETC card search) against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// The server must already be running, because its address and key are handed to the app
		// here, before the sync below runs.
		TestSupport.useHostAndKey(server);
		// the roads and their points, as the start-up sync stores them
		UpdateDataHelper sync = new UpdateDataHelper(app);
		sync.updateRoadOld(1);
		sync.updateRoadPoi(1);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// These are static fields, so a value left by one test would otherwise still be there in
		// the next test, such as a host, an outlet list, an OBU or a card holder.
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
		GlobalData.YTCard_network = null;
		GlobalData.obu = null;
		GlobalData.etcCustom = null;
		// vipCentreLoginAndProfileChange puts a tab host here, and clearing it keeps that test's
		// host screen from outliving the test.
		MainActivity.mTabHost = null;
		// The login lives on the application object, so the user and the flag are both cleared.
		// Otherwise a login from one test would satisfy another.
		CommonMethod.getCurrApplication(app).setUserLoginer(null);
		CommonMethod.getCurrApplication(app).setLogin(false);
		TestSupport.resetDatabase();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume. The controller is returned so
		// that callers can pause and resume it later.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen)).get();
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> ActivityController<T> next(Class<T> screen) {
		// This takes the Intent the app most recently asked to start. Comparing its class name
		// first gives a clear failure, and starting from that same Intent keeps every extra the
		// app put in it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** A fragment nothing hosts, shown in a bare screen as a tab's content. */
	private ActivityController<FragmentActivity> host(Fragment fragment) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the fragment at once, in the activity's root content frame, so its view
		// can be read as soon as this returns.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return c;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> row(Activity activity, int id, int position) {
		// The plan and month lists here hold HashMap rows. The cast is unchecked, so a list with
		// other items would fail when a value is read.
		return (HashMap<String, String>) list(activity, id).getAdapter().getItem(position);
	}

	/** Picks road and toll station on the wheels that a tap on the field opens. */
	private static void pick(Activity activity, int field, int road, int station) throws Exception {
		View edit = activity.findViewById(field);
		// One timestamp serves as both the down time and the event time of the single touch below.
		long now = SystemClock.uptimeMillis();
		await("station wheels", () -> {
			// Only an ACTION_UP is sent, and it is sent again on each check until a
			// SelectStationDialog is the latest dialog and is showing.
			edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
			return ShadowDialog.getLatestDialog() instanceof SelectStationDialog
					&& ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.roadWheelView)).setCurrentItem(road);
		((WheelView) wheels.findViewById(R.id.stationWheelView)).setCurrentItem(station);
		// OK takes the items now current on the two wheels. Idling the main looper afterwards runs
		// the work that OK posted before the field is read.
		wheels.findViewById(R.id.btnOK).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tollByStationsOnTheWheels() throws Exception {
		TrafficPriceNoMapActivity price = start(TrafficPriceNoMapActivity.class);
		pick(price, R.id.etPriceFromCity, 0, 0);
		pick(price, R.id.etPriceToCity, 0, 1);
		assertEquals("东港收费站", text(price, R.id.etPriceFromCity));
		assertEquals("长寿收费站", text(price, R.id.etPriceToCity));
		// One row comes back for each of the 5 vehicle classes.
		await("fees", () -> list(price, R.id.lvPlan).getCount() == 5);
		// 33 km on 渝东高速: the first class pays 0.5 yuan a km, nothing with an annual ticket
		assertEquals("一类客车（7座及以下）", row(price, R.id.lvPlan, 0).get("models"));
		// 33 km at 0.5 yuan gives 16.5, which the row shows as 17.
		assertEquals("17", row(price, R.id.lvPlan, 0).get("nonAnnuity"));
		assertEquals("0", row(price, R.id.lvPlan, 0).get("annuity"));

		// 换, then another destination: the fees are from the new start
		price.findViewById(R.id.tvChange).performClick();
		// 换 moves the destination into the start field.
		assertEquals("长寿收费站", text(price, R.id.etPriceFromCity));
		pick(price, R.id.etPriceToCity, 1, 1);
		// The row count stays 5 for the new pair, so the wait is on a fee value instead of on the
		// count.
		await("fees from 长寿", () -> "55".equals(row(price, R.id.lvPlan, 0).get("nonAnnuity")));

		// a refused pair tells why and leaves no fees of the last pair
		pick(price, R.id.etPriceToCity, 0, 1);
		toast("加载失败:起点和终点相同");
		assertEquals(0, list(price, R.id.lvPlan).getCount());
	}

	private static boolean menuShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the station menu has btnStart, which tells it apart from the wheel dialog, since
		// that is a dialog too.
		return d != null && d.isShowing() && d.findViewById(R.id.btnStart) != null;
	}

	@Test
	public void tollByStationsOnTheMap() throws Exception {
		TrafficPriceMapActivity price = start(TrafficPriceMapActivity.class);
		pick(price, R.id.etPriceFromCity, 0, 0);
		await("station menu", () -> menuShowing());
		// The start choice has to be made before the destination is picked, and the end choice
		// after it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnStart).performClick();
		pick(price, R.id.etPriceToCity, 1, 1);
		await("station menu", () -> menuShowing());
		assertEquals("永川收费站", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvMenuTittle), R.id.tvMenuTittle));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnEnd).performClick();
		await("routes", () -> list(price, R.id.lvPlan).getCount() == 1);
		assertEquals("77.0公里", row(price, R.id.lvPlan, 0).get("long"));

		ListView routes = list(price, R.id.lvPlan);
		// The row is built from the adapter, so the click does not depend on the list having laid
		// out its children.
		routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
		TrafficPriceActivity detail = next(TrafficPriceActivity.class).get();
		assertEquals("东港收费站-永川收费站", text(detail, R.id.tvBaseTitle));
		// The detail screen shows the price for the first class in tvPrice1 and for the fifth
		// class in tvPrice5.
		assertEquals("39.0", text(detail, R.id.tvPrice1));
		assertEquals("116.0", text(detail, R.id.tvPrice5));
	}

	@Test
	public void ytCardOutletsNearAPositionAndNews() throws Exception {
		// what the outlet search hands over: the outlets near the position, and the position
		List<YTCardShopMDL> near = JsonTransfer.fromJson(new YTCardWS().getNearSite("106.66", "29.62"),
				new TypeToken<List<YTCardShopMDL>>() {
				}.getType());
		// The result screen is given its outlets through this static field, and only the position
		// travels in the Intent.
		GlobalData.YTCard_network = near;
		Intent intent = new Intent(app, YTCardNetworkResultActivity.class);
		intent.putExtra("lat", "29.62");
		intent.putExtra("lon", "106.66");
		YTCardNetworkResultActivity outlets = start(YTCardNetworkResultActivity.class, intent).get();
		assertEquals("搜索结果（4条）", text(outlets, R.id.tvHeader));
		assertEquals("东港办卡点", near.get(0).getAreaname());
		click(outlets, R.id.btnTomap);
		// The map button hides the list's parent container, not the list itself.
		assertEquals(View.GONE, ((View) outlets.findViewById(R.id.lvPullList).getParent()).getVisibility());

		ActivityController<FragmentActivity> c = host(new ETCDiscountFragment());
		android.view.ViewGroup pull = (android.view.ViewGroup) c.get().findViewById(R.id.lvPullList);
		ListView news = null;
		// lvPullList is a wrapper, and its ListView is one of its children. If there are several,
		// the last one found is used, and if there are none, shown stays null and the wait below
		// fails.
		for (int i = 0; i < pull.getChildCount(); i++) {
			if (pull.getChildAt(i) instanceof ListView) {
				news = (ListView) pull.getChildAt(i);
			}
		}
		final ListView shown = news;
		await("news", () -> shown.getAdapter().getCount() >= 3);
		String titles = "";
		for (int i = 0; i < shown.getAdapter().getCount(); i++) {
			Object item = shown.getAdapter().getItem(i);
			// Only news items add a title, so any other kind of adapter item is skipped.
			if (item instanceof YTCardNewsMDL) {
				titles += ((YTCardNewsMDL) item).getTitle() + ";";
			}
		}
		// The collected titles serve as the message, so a failure shows what was loaded.
		assertTrue(titles, titles.startsWith("一卡通高速通行费九五折优惠;"));
	}

	@Test
	public void oldRegisterAndLogin() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.etRegEmail, "wang@example.com");
		type(reg, R.id.etRegPassword, "abc123");
		type(reg, R.id.etPWDOk, "abc123");
		click(reg, R.id.btnRegSumit);
		toast("注册成功");
		// A successful register finishes the screen and leaves that user logged in on the
		// application.
		await("login after register", () -> reg.isFinishing());
		assertEquals("wang@example.com", CommonMethod.getCurrApplication(app).getUserLoginer().getEmail());

		// the settings' old login screen, with the password as typed
		CommonMethod.getCurrApplication(app).setUserLoginer(null);
		// With the user cleared above, the next assertion can only pass if this login sets the
		// user again.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.etLoginUserName, "wang@example.com");
		type(login, R.id.etLoginPassword, "abc123");
		click(login, R.id.btnLogin);
		await("old login", () -> login.isFinishing());
		assertEquals("wang@example.com", CommonMethod.getCurrApplication(app).getUserLoginer().getEmail());
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Tabs.class, RealTabHost.Screens.class })
	public void vipCentreLoginAndProfileChange() throws Exception {
		VIPCenterFragment vip = new VIPCenterFragment();
		ActivityController<FragmentActivity> c = host(vip);
		// MainActivity gets a tab host built on the host screen, and tearDown sets it back to
		// null.
		MainActivity.mTabHost = new FragmentTabHost(c.get());
		View page = vip.getView();
		// the line under the field in focus is marked
		page.findViewById(R.id.etPwd).requestFocus();
		// Focus on the password field colours view2, the line under it.
		assertEquals(app.getColor(R.color.lightblue),
				((ColorDrawable) page.findViewById(R.id.view2).getBackground()).getColor());
		((EditText) page.findViewById(R.id.etID)).setText("13800000002");
		((EditText) page.findViewById(R.id.etPwd)).setText("123456");
		page.findViewById(R.id.btnLogin).performClick();
		toast("登录成功");
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlInfo).getVisibility());
		// back on the tab
		c.pause().resume();
		assertEquals("李四", text(page, R.id.etUserName));

		// The first tap on the right button opens the fields for editing, and the second tap saves
		// them.
		page.findViewById(R.id.btnBaseRight).performClick();
		((EditText) page.findViewById(R.id.etUserName)).setText("李四四");
		((EditText) page.findViewById(R.id.etUserPhone)).setText("13800000022");
		page.findViewById(R.id.btnBaseRight).performClick();
		toast("修改信息成功 ！");
		assertEquals("李四四", CommonMethod.getCurrApplication(app).getUserLoginer().getUsername());
	}

	@Test
	public void etcCardSearchObuAndMonthFee() throws Exception {
		ETCListSearchActivity search = start(ETCListSearchActivity.class);
		type(search, R.id.etCardNO, "50011501000000000003");
		type(search, R.id.etCertID, "500102198502020022");
		type(search, R.id.etCusName, "李四");
		click(search, R.id.btnReg);
		// This toast and the visible content panel are the sign of a registered card holder.
		toast("该用户为注册用户");
		assertEquals(View.VISIBLE, search.findViewById(R.id.llContent).getVisibility());

		click(search, R.id.llOBUSearch);
		OBUInfoActivity obu = next(OBUInfoActivity.class).get();
		assertEquals("渝A88888", text(obu, R.id.tvVehplate));

		click(search, R.id.llETCSearch);
		ETCSearchActivity fees = next(ETCSearchActivity.class).get();
		((ToggleButton) fees.findViewById(R.id.tgSelect)).setChecked(true);
		// YearMonth.toString gives the previous month in uuuu-MM form, which is what is typed into
		// the month field.
		type(fees, R.id.etMoth, YearMonth.now().minusMonths(1).toString());
		click(fees, R.id.btnSearch);
		await("month fee", () -> list(fees, R.id.lvMoth).getCount() == 1);
		assertEquals("80.00", row(fees, R.id.lvMoth, 0).get("fee"));
		assertEquals("渝A88888", row(fees, R.id.lvMoth, 0).get("vehplate"));

		// a search that fails while the month's row is shown: the list lays out until the answer
		server.stop();
		fees.findViewById(R.id.btnSearch).performClick();
		ListView months = list(fees, R.id.lvMoth);
		// The loop uses real time and sleeps instead of await. It ends after 3 seconds, or sooner
		// once the adapter has emptied.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
				&& months.getAdapter().getCount() > 0;) {
			Thread.sleep(50);
		}
		// Giving the list a new size makes it lay out again after its data changed, before the
		// count is checked.
		months.layout(0, 0, months.getWidth() + 1, months.getHeight() + 1);
		toast("查询失败...");
		assertEquals(0, months.getCount());
	}

	@Test
	public void oldRegisterChecksItsFields() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.etRegEmail, "wang@");
		click(reg, R.id.btnRegSumit);
		// The check stops at the first bad field and sets an error on that field.
		assertEquals("请输入正确邮箱", ((EditText) reg.findViewById(R.id.etRegEmail)).getError().toString());
		type(reg, R.id.etRegEmail, "lisi@example.com");
		type(reg, R.id.etRegPassword, "abc123");
		type(reg, R.id.etPWDOk, "abc124");
		click(reg, R.id.btnRegSumit);
		assertEquals("输入密码不一致", ((EditText) reg.findViewById(R.id.etPWDOk)).getError().toString());
		// an e-mail already registered
		type(reg, R.id.etPWDOk, "abc123");
		click(reg, R.id.btnRegSumit);
		// The address typed here is one the backend already holds, so the backend refuses it and
		// no field error is set.
		toast("注册失败:该邮箱已被注册");
	}

	@Test
	public void etcCardSearchChecksItsFields() throws Exception {
		ETCListSearchActivity search = start(ETCListSearchActivity.class);
		click(search, R.id.btnReg);
		assertEquals("请输入卡号！", ((EditText) search.findViewById(R.id.etCardNO)).getError().toString());
		type(search, R.id.etCardNO, "5001150");
		click(search, R.id.btnReg);
		// Any card number of the wrong length gets this error on the card field.
		assertEquals("卡号长度应为8位！", ((EditText) search.findViewById(R.id.etCardNO)).getError().toString());
		// a certificate number that is not the card holder's
		type(search, R.id.etCardNO, "50011501000000000003");
		type(search, R.id.etCertID, "500102198502020000");
		type(search, R.id.etCusName, "李四");
		click(search, R.id.btnReg);
		// The card number and name are unchanged from the search above, so only the certificate
		// number differs.
		toast("该用户尚未注册...");
	}
}
