/*
 * Drives the shop screens under Robolectric against a BackendServer started fresh for each test.
 * Each test either starts a screen directly or follows the Intent the previous screen queued
 * (next). It waits for asynchronous loads with await, then checks the texts, field errors and
 * toasts on screen, and the server's own replies read through TradeWS. setUp points the app's host
 * and key at the running server, and tearDown stops it and blanks that shared static state. Orders
 * that no screen can bring into a paid state are confirmed through ShopBilling.confirmPaid. Orders
 * a test only needs as data are made by order() with the app's own request.
 */
package com.belrero.cqgstnew;

import static com.belrero.cqgst.TestSupport.await;
import static com.belrero.cqgst.TestSupport.click;
import static com.belrero.cqgst.TestSupport.code;
import static com.belrero.cqgst.TestSupport.confirm;
import static com.belrero.cqgst.TestSupport.login;
import static com.belrero.cqgst.TestSupport.toast;
import static com.belrero.cqgst.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;
import backend.ShopBilling;

import com.belrero.cqgst.TestSupport;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop jobs (goods, favourites, orders, payment, points, operator checks) on the app's screens against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * A new server for each test, so orders, favourites and points made by one test are not seen
	 * by the next; tearDown stops it.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server must be running before useHostAndKey, which is handed the running server.
		server = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		TestSupport.useHostAndKey(server);
	}

	@After
	public void tearDown() {
		// Stopped first so nothing keeps answering once the globals below are blanked.
		server.stop();
		// GlobalData's host and key are static and outlive the activities, so they are blanked
		// here; otherwise a later test would still reach this test's stopped server or keep the
		// wrong key set in theShopChecksQuantitiesOwnersAndTheOperator.
		GlobalData.App_Host = "";
		GlobalData.AppKey_NoLogin = "";
		// System properties live for the whole JVM, so the scanned code set in
		// operatorScansAConsumptionCode must not carry over into other tests.
		System.clearProperty("camera.code");
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start, resume and making it visible, so its
		// first loads have been sent when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private <T extends Activity> T start(Class<T> screen, Bundle extras) {
		// An explicit Intent to the screen's class carrying the extras, as if another screen had
		// opened it.
		return start(screen, new Intent(app, screen).putExtras(extras));
	}

	private static Bundle extra(String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	/** The next screen the app opened, started with the Intent it built. */
	private <T extends Activity> T next(Class<T> screen) {
		// getNextStartedActivity removes the Intent from the queue, so each call consumes exactly
		// one opened screen, in the order they were opened.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen opened, expected " + screen.getSimpleName(), intent);
		// The class is checked before starting, so a test fails here rather than on a missing view
		// of the wrong screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is started with the app's own Intent, so its extras are the ones the app put
		// there.
		return start(screen, intent);
	}

	/** Logs in and forgets the screens the login opened (the ETC binding offer). */
	private UserMDL logIn(String id, String password) throws Exception {
		UserMDL user = login(id, password);
		// Emptied so that a later next() sees only the screens the test itself opens, not the one
		// the login queued.
		shadowOf(app).clearNextStartedActivities();
		return user;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tab(TradeTabActivity tabs, String tag) {
		// Reads the Intent registered for the tab with that tag without starting the tab's
		// activity; tests start it themselves when they need it.
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The rows of a list, without its "加载更多" footer. */
	private static int rows(ListView list) {
		// The adapter count includes footer views, so for example 10 goods plus the footer give 11
		// and this returns 10. After the last page the footer is removed and the count is the rows
		// alone.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row (convertView null) from the adapter's data instead of reading the one
		// on screen, so it reflects the adapter even before layout.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tapRow(ListView list, int position) {
		// Position doubles as the item id; the list's click listener gets the freshly built row.
		list.performItemClick(row(list, position), position, position);
	}

	/** Taps "加载更多" under the list. */
	private static void more(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last item, so this must only be called while the footer is
		// still shown.
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.rlBottom).performClick();
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Null when the field shows no error, so assertEquals with an expected message fails
		// clearly.
		return error == null ? null : error.toString();
	}

	/** An order of the logged-in user made through the app's own request (the order screens are tested in createAnOrder). */
	private String order(UserMDL user, String productid, int quantity) throws Exception {
		// Quantity is sent as text and the user's phone as the contact number. Status "1" means
		// success, and the reply itself is the failure message so the server's reason shows up.
		JSONObject reply = new TradeWS().orderCreate(user.getToken(), productid, String.valueOf(quantity), "", user.getPhone(), "");
		assertEquals(reply.toString(), "1", reply.getString("status"));
		// "result" carries the new order's id, which the order screens show in tvOrderid.
		return reply.getString("result");
	}

	@Test
	public void browseSearchAndLoadMoreGoods() throws Exception {
		TradeTabActivity tabs = start(TradeTabActivity.class, new Intent(app, TradeTabActivity.class));
		// the tabs' screens run as the app builds them (Robolectric's TabHost keeps the tabs without starting them)
		((RadioButton) tabs.findViewById(R.id.rbtab3)).setChecked(true);
		// The third radio button selects tab index 2, since tab indexes start at 0.
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// The third tab is opened with an empty type extra rather than without one.
		assertEquals("", tab(tabs, "tab3").getStringExtra("type"));
		assertEquals(TradeFavActivity.class.getName(), tab(tabs, "tab2").getComponent().getClassName());
		// The first tab's screen is started from its registered Intent, with that Intent's extras.
		final GoodListActivity goods = start(GoodListActivity.class, tab(tabs, "tab1"));
		final ListView list = (ListView) goods.findViewById(R.id.lvItems);
		// The first page is 10 recommended goods; one tap on the footer adds the eleventh. With
		// nothing left to load the footer is gone, as the next assertion checks.
		await("recommended goods", () -> rows(list) == 10);
		assertEquals("长寿沙田柚", text(row(list, 0), R.id.tvName));
		more(list);
		await("the 11th recommended product", () -> rows(list) == 11);
		assertEquals(0, list.getFooterViewsCount());

		click(goods, R.id.tvSearch);
		EditText search = (EditText) goods.findViewById(R.id.etSearch);
		// Searching with an empty field only shows the toast and opens nothing; the second search
		// opens the result list.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		toast("请输入关键词");
		search.setText("温泉");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ClassicListActivity found = next(ClassicListActivity.class);
		final ListView foundList = (ListView) found.findViewById(R.id.lvItems);
		await("search result", () -> rows(foundList) == 1);
		assertEquals("统景温泉门票", text(row(foundList, 0), R.id.tvName));

		// the home screen's 特产 button: the specialties, sorted by price
		GoodListActivity special = start(GoodListActivity.class, extra("type", GoodListActivity.Type_Special));
		final ListView specials = (ListView) special.findViewById(R.id.lvItems);
		// Five specialties are seeded; the kind list opened by btnSpecial shows the same five.
		await("specialties", () -> rows(specials) == 5);
		click(special, R.id.btnSpecial);
		final ClassicListActivity kind = next(ClassicListActivity.class);
		final ListView kindList = (ListView) kind.findViewById(R.id.lvItems);
		await("specialties", () -> rows(kindList) == 5);
		// The first tap on the price header sorts dearest first and the second reverses it. Both
		// are awaited because each sort reloads the list.
		click(kind, R.id.tvPrice);
		await("by price, dearest first", () -> text(row(kindList, 0), R.id.tvName).equals("永川秀芽"));
		click(kind, R.id.tvPrice);
		await("by price, cheapest first", () -> text(row(kindList, 0), R.id.tvName).equals("合川桃片"));

		click(special, R.id.btnMore);
		final GoodsMoreActivity kinds = next(GoodsMoreActivity.class);
		final ListView kindsList = (ListView) kinds.findViewById(R.id.listView);
		// Four kinds of goods; row 1's first item is tapped below.
		await("the kinds of goods", () -> rows(kindsList) == 4);
		((ViewGroup) row(kindsList, 1).findViewById(R.id.llItems)).getChildAt(0).findViewById(R.id.tvItem2).performClick();
		// The sub-list is not started; only its extras are checked.
		Intent sub = shadowOf(app).getNextStartedActivity();
		assertEquals("scenic", sub.getStringExtra("id"));
		assertEquals("古镇", sub.getStringExtra("keyword"));
	}

	@Test
	public void productDetailGoesIntoTheFavouritesAndOut() throws Exception {
		// Detail opened while logged out, straight from a product id.
		final GoodsDetailActivity loggedOut = start(GoodsDetailActivity.class, extra("id", "1"));
		await("detail", () -> text(loggedOut, R.id.tvName).equals("长寿沙田柚"));
		// Favouriting while logged out opens the login screen instead.
		click(loggedOut, R.id.btnBaseRight);
		next(NewLoginActivity.class);

		logIn("13800000001", "123456");
		GoodListActivity goods = start(GoodListActivity.class, extra("type", GoodListActivity.Type_Recommand));
		final ListView list = (ListView) goods.findViewById(R.id.lvItems);
		await("recommended goods", () -> rows(list) == 10);
		tapRow(list, 0);
		final GoodsDetailActivity detail = next(GoodsDetailActivity.class);
		// The favourite button is given its "收藏" text once the detail and the user's favourite
		// state have loaded, so this wait covers both.
		await("detail", () -> text(detail, R.id.btnBaseRight).equals("收藏"));
		assertEquals("长寿沙田柚", text(detail, R.id.tvBaseTitle));
		// The member price (28) shows as the discount and the standard price (30 per box) beside
		// it, for the user's member level.
		assertEquals("28元", text(detail, R.id.tvDiscount));
		assertEquals("30元/箱", text(detail, R.id.tvPricetd));
		assertEquals("普通会员", text(detail, R.id.tvUserSelect));
		// A successful favourite flips the same button to "取消收藏", so a second tap would remove it.
		click(detail, R.id.btnBaseRight);
		toast("收藏成功");
		assertEquals("取消收藏", text(detail, R.id.btnBaseRight));

		final TradeFavActivity favs = start(TradeFavActivity.class, new Intent(app, TradeFavActivity.class));
		final ListView favList = (ListView) favs.findViewById(R.id.lvFav);
		await("favourites", () -> rows(favList) == 1);
		View row = row(favList, 0);
		assertEquals("长寿沙田柚", text(row, R.id.tvName));
		assertEquals("28元", text(row, R.id.tvPrice));
		// Deleting the only favourite empties the list, which then shows the empty hint in
		// llCenter.
		row.findViewById(R.id.btnDelete).performClick();
		toast("取消收藏成功");
		assertEquals("您的收藏夹是空的，请到商品区收藏吧！", text(favs, R.id.tvTips));
		assertEquals(View.VISIBLE, favs.findViewById(R.id.llCenter).getVisibility());
		// opened again with no favourites, the screen shows the same hint
		final TradeFavActivity empty = start(TradeFavActivity.class, new Intent(app, TradeFavActivity.class));
		await("empty favourites", () -> empty.findViewById(R.id.llCenter).getVisibility() == View.VISIBLE);
		assertEquals("您的收藏夹是空的，请到商品区收藏吧！", text(empty, R.id.tvTips));
	}

	@Test
	public void createAnOrderWithAQuantityAndAPhone() throws Exception {
		// The login is needed for the phone prefilled on the order form and for the server check
		// of the order.
		UserMDL user = logIn("13800000001", "123456");
		// Product 3 is seeded as not yet on sale, so buying only toasts and opens nothing.
		final GoodsDetailActivity notOnSale = start(GoodsDetailActivity.class, extra("id", "3"));
		await("detail", () -> text(notOnSale, R.id.tvName).equals("重庆火锅底料"));
		click(notOnSale, R.id.btnBuy);
		toast("该商品尚未出售");

		final GoodsDetailActivity detail = start(GoodsDetailActivity.class, extra("id", "1"));
		await("detail", () -> text(detail, R.id.tvDiscount).equals("28元"));
		click(detail, R.id.btnBuy);
		final OrderCreateActivity create = next(OrderCreateActivity.class);
		// The form prices at the member price and prefills the user's own phone.
		assertEquals("28元/箱", text(create, R.id.tvPriceTips));
		assertEquals("13800000001", text(create, R.id.etPhone));
		// With the phone blanked, commit sets a field error and sends no order.
		type(create, R.id.etPhone, "");
		click(create, R.id.btnCommit);
		assertEquals("请输入联系电话", error(create, R.id.etPhone));
		type(create, R.id.etPhone, "13900000009");
		// One tap on add raises the quantity from 1 to 2: 28 × 2 = 56.0.
		click(create, R.id.btnAdd);
		assertEquals("56.0元", text(create, R.id.tvTotalPrice));
		click(create, R.id.btnCommit);
		// The form finishes once the order is created, then opens the pay screen with the same
		// total and quantity.
		await("order", () -> create.isFinishing());
		OrderPayActivity pay = next(OrderPayActivity.class);
		assertEquals("56.0元", text(pay, R.id.tvTotalPrice));
		assertEquals("2箱", text(pay, R.id.tvNum));

		// The server's own record of the newest unpaid order agrees: quantity 2, total 56.
		JSONObject order = new TradeWS().orderList(user.getToken(), OrderListActivity.Type_NoPay, "1", "10")
				.getJSONObject("result").getJSONArray("data").getJSONObject(0);
		assertEquals("2", order.getString("quantity"));
		assertEquals("56", order.getString("total"));

		// a product without member prices is ordered at its standard price
		final GoodsDetailActivity ticket = start(GoodsDetailActivity.class, extra("id", "7"));
		// Product 7 has no member prices, so the discount field shows the standard 15 per ticket.
		await("detail", () -> text(ticket, R.id.tvDiscount).equals("15元/张"));
		click(ticket, R.id.btnBuy);
		OrderCreateActivity ticketOrder = next(OrderCreateActivity.class);
		assertEquals("15元/张", text(ticketOrder, R.id.tvPriceTips));
		// Add gives 2 × 15 = 30.0.
		click(ticketOrder, R.id.btnAdd);
		assertEquals("30.0元", text(ticketOrder, R.id.tvTotalPrice));
		// a quantity typed into the field is the one ordered
		type(ticketOrder, R.id.etNum, "3");
		// The typed 3 wins over the 2 reached by add.
		click(ticketOrder, R.id.btnCommit);
		await("order", () -> ticketOrder.isFinishing());
		assertEquals("3张", text(next(OrderPayActivity.class), R.id.tvNum));
	}

	@Test
	public void payByEtcAndByUnionPayLeaveTheOrderUnpaidUntilBillingConfirmsIt() throws Exception {
		UserMDL user = logIn("13800000002", "123456");
		// One of product 5, which comes to 88.0.
		String id = order(user, "5", 1);
		OrderListActivity unpaid = start(OrderListActivity.class, extra("type", OrderListActivity.Type_NoPay));
		final ListView unpaidList = (ListView) unpaid.findViewById(R.id.lvOrders);
		await("unpaid orders", () -> rows(unpaidList) == 1);
		tapRow(unpaidList, 0);
		final OrderDetailActivity toPay = next(OrderDetailActivity.class);
		// Waiting on the order id shows that the detail screen loaded this very order.
		await("order detail", () -> text(toPay, R.id.tvOrderid).equals(id));
		click(toPay, R.id.btnPay);
		OrderPayActivity pay = next(OrderPayActivity.class);
		assertEquals("88.0元", text(pay, R.id.tvTotalPrice));
		// Choosing the ETC way shows the password row.
		click(pay, R.id.tgbETC);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tbETCPwd).getVisibility());
		// Paying without the ETC password stops at a field error before any request.
		click(pay, R.id.btnPay);
		assertEquals("请输入ETC密码", error(pay, R.id.etPwd));
		type(pay, R.id.etPwd, "222222");
		// The code request asks for confirmation first, then toasts that the code went to the
		// account's phone.
		click(pay, R.id.btnCode);
		confirm();
		toast("验证码已发送至ETC账户登记的手机");
		// Typed here is the verification code for the same account that the code was requested
		// for.
		type(pay, R.id.etCheck, code("13800000002"));
		click(pay, R.id.btnPay);
		// With password and code accepted, the debit is still refused, and the order stays unpaid.
		toast("ETC扣款未成功，订单未付款");

		// Switching to the other payment way and paying also ends with the order unpaid.
		click(pay, R.id.tgbUnit);
		click(pay, R.id.btnPay);
		toast("支付未完成，订单未付款");
		// The server still counts exactly one unpaid order, so neither attempt changed it.
		assertEquals("1", new TradeWS().orderList(user.getToken(), OrderListActivity.Type_NoPay, "1", "10")
				.getJSONObject("result").getString("total"));

		// the billing service confirms the payment (only a test can): my paid orders show it with its code
		String sn = ShopBilling.confirmPaid(server, id);
		// Once billing confirms the order, it appears under paid orders.
		OrderListActivity orders = start(OrderListActivity.class, extra("type", OrderListActivity.Type_Pay));
		final ListView list = (ListView) orders.findViewById(R.id.lvOrders);
		await("paid orders", () -> rows(list) == 1);
		assertEquals("已付款", text(row(list, 0), R.id.tvStatus));
		tapRow(list, 0);
		final OrderDetailActivity detail = next(OrderDetailActivity.class);
		await("order detail", () -> text(detail, R.id.tvCode).equals(sn));
		// A paid order hides the pay button and shows its consumption code.
		assertEquals(View.GONE, detail.findViewById(R.id.btnPay).getVisibility());
		click(detail, R.id.tvCode);
		PayCodeActivity payCode = next(PayCodeActivity.class);
		assertEquals(sn, text(payCode, R.id.tvCode));
		// The QR bitmap is read back from the ImageView's drawable, so the test checks what the
		// screen shows.
		Bitmap qr = ((BitmapDrawable) ((ImageView) payCode.findViewById(R.id.imgCode)).getDrawable()).getBitmap();
		// One ARGB int per pixel, width × height of them, as RGBLuminanceSource expects.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing's reader must decode the shown bitmap back to the same consumption code.
		assertEquals(sn, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
	}

	@Test
	public void myOrdersByStateDetailDeleteAndMyPoints() throws Exception {
		UserMDL user = logIn("13800000001", "123456");
		// Product 8, one portion at 55.
		String id = order(user, "8", 1);
		final OrderListActivity orders = start(OrderListActivity.class, extra("type", OrderListActivity.Type_NoPay));
		final ListView list = (ListView) orders.findViewById(R.id.lvOrders);
		await("unpaid orders", () -> rows(list) == 1);
		assertEquals("辣子鸡套餐", text(row(list, 0), R.id.tvName));
		assertEquals("待付款", text(row(list, 0), R.id.tvStatus));
		// The finished tab has no orders, so it shows the no-data image with no rows.
		click(orders, R.id.rlFinish);
		await("finished orders", () -> orders.findViewById(R.id.imgNoData).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		// Switching back reloads the unpaid list, awaited before tapping.
		click(orders, R.id.rlNoPay);
		await("unpaid orders", () -> rows(list) == 1);
		tapRow(list, 0);
		final OrderDetailActivity detail = next(OrderDetailActivity.class);
		await("order detail", () -> text(detail, R.id.tvOrderid).equals(id));
		// The price line reads unit × quantity = total: 55 × 1 = 55.
		assertEquals("55元×1份=55元", text(detail, R.id.tvPrice));
		// An unpaid order has no consumption code, so its code row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.llCode).getVisibility());
		click(detail, R.id.btnDelete);
		confirm();
		// Delete asks first; after confirming, the detail finishes.
		await("deleted", () -> detail.isFinishing());
		// Asked with an empty type, the server lists no orders at all for this user.
		assertEquals("0", new TradeWS().orderList(user.getToken(), "", "1", "10").getJSONObject("result").getString("total"));

		// The second seeded user starts with two points records, newest first.
		UserMDL lisi = logIn("13800000002", "123456");
		MyScoreActivity score = start(MyScoreActivity.class, new Intent(app, MyScoreActivity.class));
		final ListView scores = (ListView) score.findViewById(R.id.listview);
		await("points", () -> rows(scores) == 2);
		assertEquals("活动奖励", text(row(scores, 0), R.id.tvSub));
		assertEquals("剩余：35", text(row(scores, 0), R.id.tvBalance));
		assertEquals("注册赠送", text(row(scores, 1), R.id.tvSub));

		// past a page of ten, the footer loads the next page
		for (int i = 0; i < 9; i++) {
			// Each confirmed payment adds one points record: 2 seeded + 9 = 11 records. The first
			// page shows 10 and the footer loads the 11th.
			ShopBilling.confirmPaid(server, order(lisi, "1", 1));
		}
		MyScoreActivity more = start(MyScoreActivity.class, new Intent(app, MyScoreActivity.class));
		final ListView pages = (ListView) more.findViewById(R.id.listview);
		await("first page", () -> rows(pages) == 10);
		// Here the footer is found on the activity itself.
		more.findViewById(R.id.rlBottom).performClick();
		await("second page", () -> rows(pages) == 11);
	}

	@Test
	public void operatorVerifiesAConsumptionCodeAndListsVerifiedOrders() throws Exception {
		// Two boxes of product 1 at 28, paid, so the code is valid for the operator check.
		String sn = ShopBilling.confirmPaid(server, order(logIn("13800000001", "123456"), "1", 2));
		// The operator account replaces the buyer's login before the check screen opens.
		logIn("admin@example.com", "admin123");
		OrderCheckActivity check = start(OrderCheckActivity.class, new Intent(app, OrderCheckActivity.class));
		// An empty code is refused with a field error and no request.
		click(check, R.id.btnSearch);
		assertEquals("消费码不能为空", error(check, R.id.etCode));
		// A code the server does not know only toasts.
		type(check, R.id.etCode, "1234567890");
		click(check, R.id.btnSearch);
		toast("消费码无效");
		type(check, R.id.etCode, sn);
		click(check, R.id.btnSearch);
		// peekNextStartedActivity leaves the Intent queued, so next() can still take and start it.
		await("order info", () -> shadowOf(app).peekNextStartedActivity() != null);
		final OrderInfoActivity info = next(OrderInfoActivity.class);
		assertEquals("长寿沙田柚", text(info, R.id.tvGoods));
		// 28 × 2 = 56, the order confirmed above.
		assertEquals("28×2箱=56元", text(info, R.id.tvPrice));
		assertEquals("张三", text(info, R.id.tvCustomer));
		assertEquals("已付款", text(info, R.id.tvState));
		// OK verifies the code, toasts and closes the info screen.
		click(info, R.id.btnOK);
		toast("验证成功！");
		assertTrue(info.isFinishing());

		final OrderSearchActivity search = start(OrderSearchActivity.class, new Intent(app, OrderSearchActivity.class));
		// The 56 just verified counts in both totals. Seeded verified orders make up the rest: 2
		// orders and 144 this month, 3 orders and 174 this year.
		await("this month's verified orders", () -> text(search, R.id.tvNum).equals("2"));
		assertEquals("144元", text(search, R.id.tvTotalPrice));
		((RadioButton) search.findViewById(R.id.rbYear)).setChecked(true);
		await("this year's verified orders", () -> text(search, R.id.tvNum).equals("3"));
		assertEquals("174元", text(search, R.id.tvTotalPrice));
		// The year's list rows are read after the year filter has loaded.
		ListView list = (ListView) search.findViewById(R.id.lvItems);
		assertEquals("长寿沙田柚", text(row(list, 0), R.id.tvGoods));
		// a seeded order of 李四, who has not logged in here
		assertEquals("李四", text(row(list, 2), R.id.tvCustomer));
	}

	@Test
	public void operatorScansAConsumptionCode() throws Exception {
		// One of product 5, paid, to be scanned rather than typed.
		String sn = ShopBilling.confirmPaid(server, order(logIn("13800000002", "123456"), "5", 1));
		logIn("admin@example.com", "admin123");
		OrderCheckActivity check = start(OrderCheckActivity.class, new Intent(app, OrderCheckActivity.class));
		// Without a camera.code property set, the capture screen recognises nothing and says so.
		click(check, R.id.imgCode);
		final CaptureActivity blank = next(CaptureActivity.class);
		assertEquals("未识别到二维码，点击画面重新扫描", text(blank, R.id.tvTips));

		// With camera.code holding the consumption code, a tap on the preview scans again.
		System.setProperty("camera.code", sn);
		click(blank, R.id.imgPreview);
		await("order info", () -> shadowOf(app).peekNextStartedActivity() != null);
		// After a hit the capture screen finishes and opens the info screen with the code in its
		// "sn" extra.
		assertTrue(blank.isFinishing());
		OrderInfoActivity info = next(OrderInfoActivity.class);
		assertEquals(sn, info.getIntent().getStringExtra("sn"));
		assertEquals("统景温泉门票", text(info, R.id.tvGoods));
	}

	@Test
	public void loggedOutFavouritesAndOrdersAskToLogIn() throws Exception {
		TradeFavActivity favs = start(TradeFavActivity.class, new Intent(app, TradeFavActivity.class));
		// Logged out, the favourites screen shows the login hint instead of a list.
		assertEquals("您还没有登录，请先登录吧！", text(favs, R.id.tvTips));
		click(favs, R.id.btnGo);
		next(NewLoginActivity.class);
		// Every order list, also after switching to unpaid, keeps the logged-out panel, whose
		// button leads to login.
		OrderListActivity orders = start(OrderListActivity.class, extra("type", OrderListActivity.Type_Total));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.rlCenter).getVisibility());
		click(orders, R.id.rlNoPay);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.rlCenter).getVisibility());
		click(orders, R.id.btnGo);
		next(NewLoginActivity.class);
	}

	@Test
	public void theShopChecksQuantitiesOwnersAndTheOperator() throws Exception {
		// Checks made by the server on direct requests, with no screens involved.
		UserMDL buyer = logIn("13800000001", "123456");
		TradeWS ws = new TradeWS();
		// Quantity 0 is refused, and 6 is over the limit of 5 per order for product 1.
		assertEquals("购买数量至少为1", ws.orderCreate(buyer.getToken(), "1", "0", "", "139", "").getString("reason"));
		assertEquals("该商品每单限购5箱", ws.orderCreate(buyer.getToken(), "1", "6", "", "139", "").getString("reason"));
		assertEquals("该商品尚未出售", ws.orderCreate(buyer.getToken(), "3", "1", "", "139", "").getString("reason"));
		// An order of product 2 owned by the first user.
		String id = order(buyer, "2", 1);
		UserMDL other = logIn("13800000002", "123456");
		// For another user the order is answered as not existing, both for detail and for delete.
		assertEquals("该订单不存在", ws.orderDetail(other.getToken(), id, "", "").getString("reason"));
		assertEquals("该订单不存在", ws.orderDelete(other.getToken(), id).getString("reason"));
		// Only an operator may look up a consumption code.
		assertEquals("无权限，请使用商家账号登录", ws.orderInfo(other.getToken(), "8800310001").getString("reason"));
		// A wrong app key is refused on a call that needs no login; tearDown blanks the key again.
		GlobalData.AppKey_NoLogin = "another-key";
		assertEquals("appkey无效", ws.recommend("1", "10", "", "").getString("reason"));
		// An unknown token is answered as an expired login.
		assertEquals("登录已失效，请重新登录", ws.favAdd("no-such-token", "1").getString("reason"));
	}
}
