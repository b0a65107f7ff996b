/*
 * Runs the ETC screens under Robolectric against a local backend. setUp starts the backend and
 * sets host and key through TestSupport.useHostAndKey; tearDown stops it and clears GlobalData's
 * host and no-login key. Tests open ETCTabActivity on a chosen tab with tab(i), click an entry,
 * and follow each screen the app starts with next, which reads the Intents recorded on the
 * application. Lists and fields load asynchronously, so they are polled with await. Month fields
 * are compared against YearMonth.now(), so the expected values move with the current date.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.login;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import backend.BackendServer;

import com.androidwheel.widget.WheelView;
import com.belrero.cqgst.RealTabHost;
import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.stickylistheaders.StickyListHeadersListView;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ETC jobs, started from ETCTabActivity as the home screen opens it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Tabs.class, RealTabHost.Screens.class })
public class EtcTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		TestSupport.useHostAndKey(server);
	}

	@After
	public void tearDown() {
		server.stop();
		// Both globals are static, so they are reset to keep the next test from reaching a stopped
		// server.
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** ETCTabActivity as MainFragment's ETC button opens it, showing tab i. */
	private ETCTabActivity tab(int i) {
		// Tab 0 holds the articles, 1 the outlets, 2 the record entries and 3 the business
		// entries. Idling after the click lets the chosen tab's screen finish loading before the
		// test reads it.
		ETCTabActivity tabs = start(ETCTabActivity.class, new Intent(app, ETCTabActivity.class));
		((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		ShadowLooper.idleMainLooper();
		return tabs;
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> T next(Class<T> screen) {
		// The application's queue is read, so Intents started from any activity, including tab
		// contents, are seen. Each call consumes one Intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list, without its footer. */
	private static int rows(ListView list) {
		// With 4 articles plus one footer, getCount is 5 and this returns 4.
		return list.getCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int i) {
		// Positions also count header views, so i equals the row index only while the list has no
		// headers.
		return (Map<String, String>) list.getItemAtPosition(i);
	}

	private static void tap(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// The row view is built and passed to performItemClick, which fires the list's item
		// listener without any layout or touch.
		list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
	}

	private static String month(int after) {
		// YearMonth prints as yyyy-MM and rolls over year ends, so month(-1) in January gives
		// December of the previous year.
		return YearMonth.now().plusMonths(after).toString();
	}

	/** The message of the last alert dialog shown (progress dialogs are alert dialogs too). */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This returns null when no alert has been shown or it has no message, so polls can start
		// before any dialog appears.
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void readTheIntroductionAndOneArticle() throws Exception {
		ETCTabActivity tabs = tab(0);
		assertEquals("ETC介绍", text(tabs, R.id.tvBaseTitle));
		final ListView list = (ListView) tabs.findViewById(R.id.listView);
		await("articles", () -> rows(list) == 4);
		assertEquals("什么是ETC", row(list, 0).get("title"));
		assertEquals("ETC充值方式", row(list, 1).get("title"));
		tap(list, 1);
		ETCDetailActivity detail = next(ETCDetailActivity.class);
		assertEquals("ETC充值方式", text(detail, R.id.tvBaseTitle));
		// The article body is loaded with loadDataWithBaseURL, so that call's data is what gets
		// checked.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webtrafficnews)).getLastLoadDataWithBaseURL().data
				.contains("银联在线充值"));
	}

	@Test
	public void openAnOutletOnTheMapAndCallIt() throws Exception {
		ETCTabActivity tabs = tab(1);
		assertEquals("营业网点", text(tabs, R.id.tvBaseTitle));
		final StickyListHeadersListView outlets = (StickyListHeadersListView) tabs.findViewById(R.id.listview);
		await("outlets", () -> outlets.getAdapter() != null && outlets.getAdapter().getCount() == 4);
		// Section header 1 belongs to the second outlet, which is the one tapped below.
		assertEquals("江北区", ((TextView) outlets.getAdapter().getHeaderView(1, null, outlets)).getText().toString());
		// The tap goes to the wrapped inner ListView, which holds the rows.
		tap(outlets.getWrappedList(), 1);

		ETCMapActivity map = next(ETCMapActivity.class);
		assertEquals("东港收费站ETC网点", text(map, R.id.tvName));
		assertEquals("地址：江北区东港收费站旁", text(map, R.id.tvAddress));
		assertEquals("电话：023-67000011", text(map, R.id.tvPhone));
		click(map, R.id.btnPhone);
		Intent dial = shadowOf(app).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-67000011", dial.getDataString());
	}

	@Test
	public void paymentRecordsBetweenTwoMonths() throws Exception {
		login("13800000002", "123456");
		click(tab(2), R.id.llFee);
		final PayHistoryListActivity fees = next(PayHistoryListActivity.class);
		final ListView list = (ListView) fees.findViewById(R.id.listview);
		// The range opens at two months back through this month, and three recharges fall inside
		// it.
		assertEquals(month(-2), text(fees, R.id.tvStart));
		assertEquals(month(0), text(fees, R.id.tvEnd));
		await("three months of recharges", () -> rows(list) == 3);
		assertEquals("100", row(list, 0).get("money"));
		assertEquals("5000100002", row(list, 0).get("custno"));

		((TextView) fees.findViewById(R.id.tvStart)).setText(month(-4));
		((TextView) fees.findViewById(R.id.tvEnd)).setText(month(-1));
		click(fees, R.id.btnSearch);
		// Both the count and the third row are checked, because the old three rows would pass a
		// count check alone.
		await("four months back to last month", () -> rows(list) == 3 && row(list, 2).get("money").equals("300"));
		assertEquals("200", row(list, 0).get("money"));
	}

	@Test
	public void passageRecordsOfOneVehicleForAMonth() throws Exception {
		login("13800000002", "123456");
		click(tab(2), R.id.llTravel);
		ETCTravelRecordActivity cars = next(ETCTravelRecordActivity.class);
		assertEquals("通行记录", text(cars, R.id.tvBaseTitle));
		final ListView carList = (ListView) cars.findViewById(R.id.listView);
		await("vehicles", () -> rows(carList) == 1);
		assertEquals("渝A88888", row(carList, 0).get("area"));
		tap(carList, 0);

		final ETCTravelRecordSearchActivity search = next(ETCTravelRecordSearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.listview);
		assertEquals(month(0), text(search, R.id.tvStart));
		await("this month's passage", () -> rows(list) == 1);
		assertEquals("北碚收费站--东港收费站", row(list, 0).get("custno"));
		((TextView) search.findViewById(R.id.tvStart)).setText(month(-1));
		// Only tvStart is changed, and no button is pressed, yet the list must reload to last
		// month's three passages.
		await("last month's passages", () -> rows(list) == 3);
		assertEquals("东港收费站--长寿收费站", row(list, 0).get("custno"));
		assertEquals("25.00", row(list, 0).get("money"));
	}

	@Test
	public void monthlyBillOfAVehicleAndItsDetails() throws Exception {
		login("13800000002", "123456");
		click(tab(2), R.id.llHistory);
		ETCTravelRecordActivity cars = next(ETCTravelRecordActivity.class);
		assertEquals("历史账单", text(cars, R.id.tvBaseTitle));
		final ListView carList = (ListView) cars.findViewById(R.id.listView);
		await("vehicles", () -> rows(carList) == 1);
		tap(carList, 0);

		final ETCHistoryActivity bill = next(ETCHistoryActivity.class);
		// The bill opens on last month.
		assertEquals(month(-1), text(bill, R.id.tvMonth));
		await("last month's bill", () -> text(bill, R.id.tvPrice).equals("80.00元"));
		assertEquals("渝A88888  0", text(bill, R.id.tvVehplate));
		assertEquals("渝通卡", text(bill, R.id.tvcustName));
		click(bill, R.id.tvMore);

		TravelListActivity details = next(TravelListActivity.class);
		final ListView list = (ListView) details.findViewById(R.id.listview);
		await("the bill's passages", () -> rows(list) == 3);
		assertEquals("西彭收费站--永川收费站", row(list, 2).get("custno"));
	}

	@Test
	public void rechargeGetsATransactionNumberAndUnionPayAnswersUnpaid() throws Exception {
		login("13800000002", "123456");
		click(tab(3), R.id.llCharge);
		final ChargeActivity charge = next(ChargeActivity.class);
		await("the account", () -> text(charge, R.id.tvCusNo).equals("5000100002"));
		assertEquals("88.00", text(charge, R.id.tvBalance));
		type(charge, R.id.etPrice, "50");
		click(charge, R.id.btnCharge);
		// The order request must come back before the payment screen starts; peeking leaves the
		// Intent for next().
		await("the order", () -> shadowOf(app).peekNextStartedActivity() != null);

		ETCPaymentInfoActivity pay = next(ETCPaymentInfoActivity.class);
		@SuppressWarnings("unchecked")
		HashMap<String, String> order = (HashMap<String, String>) pay.getIntent().getSerializableExtra("object");
		// The order map arrives as the "object" extra, and its tn must be exactly 20 digits.
		assertTrue(order.get("tn").matches("\\d{20}"));
		assertEquals("李四", text(pay, R.id.tvCustName));
		assertEquals("50元", text(pay, R.id.tvPrice));
		assertEquals(View.GONE, pay.findViewById(R.id.trCarno).getVisibility());
		click(pay, R.id.btnPay);
		// The payment result comes back asynchronously, so the dialog message is polled rather
		// than read once.
		await("the payment result", () -> "用户取消了支付".equals(dialogMessage()));
	}

	@Test
	public void quickChargeForAnyVehicleAndTheOtherBusinessItems() throws Exception {
		ETCTabActivity tabs = tab(3);
		click(tabs, R.id.llApply);
		// These two entries show a message dialog at once, without any request, so nothing is
		// awaited.
		assertEquals("暂不支持手机发票申请，请通过营业厅办理或咨询023-12122", dialogMessage());
		click(tabs, R.id.llLose);
		assertEquals("请拨打电话023-12122办理", dialogMessage());

		click(tabs, R.id.llFastCharge);
		FastChargeActivity fast = next(FastChargeActivity.class);
		type(fast, R.id.etVehplate, "渝b54321");
		click(fast, R.id.rbYellow);
		type(fast, R.id.etPrice, "200");
		click(fast, R.id.btnCharge);
		await("the order", () -> shadowOf(app).peekNextStartedActivity() != null);
		ETCPaymentInfoActivity pay = next(ETCPaymentInfoActivity.class);
		assertEquals("王五", text(pay, R.id.tvCustName));
		// The plate was typed with a lowercase b and comes back as 渝B54321, upper-cased.
		assertEquals("渝B54321", text(pay, R.id.tvVehplate));
		assertEquals("黄", text(pay, R.id.tvvehColor));
		// The vehicle row shows for quick charge, while the account recharge above hides it.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.trCarno).getVisibility());
	}

	@Test
	public void recordsAndRechargeAskForLoginThenForABoundAccount() throws Exception {
		// Logged out, both the records entry and the recharge entry open the login screen.
		click(tab(2), R.id.llTravel);
		// the login opens in its ETC mode
		assertTrue(((RadioButton) next(NewLoginActivity.class).findViewById(R.id.rbETC)).isChecked());
		ETCTabActivity business = tab(3);
		click(business, R.id.llCharge);
		next(NewLoginActivity.class);

		login("13800000001", "123456");
		// This drops any Intents still queued, so next() reads only the one started by the click
		// below.
		shadowOf(app).clearNextStartedActivities();
		click(tab(2), R.id.llFee);
		// This account is logged in but leads to ETCLoginActivity, the bound-account step.
		next(ETCLoginActivity.class);
		// the same screen, now logged in
		click(business, R.id.llCharge);
		next(ETCLoginActivity.class);
	}

	@Test
	public void amountsMustBeGivenAndAboveZeroAndAVehicleKnown() throws Exception {
		login("13800000002", "123456");
		ChargeActivity charge = start(ChargeActivity.class, new Intent(app, ChargeActivity.class));
		click(charge, R.id.btnCharge);
		// The checks run in order: an empty amount, then zero, then 0.5, which is above zero but
		// not a whole number.
		toast("请输入充值金额");
		type(charge, R.id.etPrice, "0");
		click(charge, R.id.btnCharge);
		toast("充值金额应大于0元");
		type(charge, R.id.etPrice, "0.5");
		click(charge, R.id.btnCharge);
		toast("充值金额应为整数");
		assertNull(shadowOf(app).getNextStartedActivity());

		FastChargeActivity fast = start(FastChargeActivity.class, new Intent(app, FastChargeActivity.class));
		type(fast, R.id.etPrice, "100");
		click(fast, R.id.btnCharge);
		toast("请输入车牌号码");
		type(fast, R.id.etVehplate, "渝A12345");
		click(fast, R.id.rbWhite);
		click(fast, R.id.btnCharge);
		// With a plate given, the backend still refuses a vehicle that has no ETC account, and no
		// screen is started.
		toast("未找到该车辆的ETC账户");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aBillIsNotAskedForAMonthAfterTheCurrentOne() throws Exception {
		login("13800000002", "123456");
		click(tab(2), R.id.llHistory);
		final ListView carList = (ListView) next(ETCTravelRecordActivity.class).findViewById(R.id.listView);
		await("vehicles", () -> rows(carList) == 1);
		tap(carList, 0);
		final ETCHistoryActivity bill = next(ETCHistoryActivity.class);
		await("last month's bill", () -> text(bill, R.id.tvPrice).equals("80.00元"));

		// the month picker itself refuses a later month
		click(bill, R.id.tvMonth);
		// The activity's pop field is read directly to get the picker's views.
		View picker = bill.pop.getContentView();
		YearMonth later = YearMonth.now().plusMonths(1);
		((WheelView) picker.findViewById(R.id.wheelyear)).setCurrentItem(50 + later.getYear() - YearMonth.now().getYear());
		((WheelView) picker.findViewById(R.id.wheelmonth)).setCurrentItem(later.getMonthValue() - 1);
		picker.findViewById(R.id.btnconfirm).performClick();
		toast("选择月份不能大于当前月份");
		// The refused choice leaves the month field on last month.
		assertEquals(month(-1), text(bill, R.id.tvMonth));

	}
}
