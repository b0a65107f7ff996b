/*
 * Shows the logged-in user's orders in a paged list filtered by one of four status tabs, fetched
 * through TradeWS.orderList on background tasks. Resuming, tapping a tab or swiping to refresh
 * resets pageindex to 1 and runs loadDataTask, which replaces the list; tapping the list footer
 * advances pageindex and runs loadMoreTask, which appends rows. Both tasks compare the server's
 * total with pageindex * pagesize to decide whether the "load more" footer stays. The fields type,
 * pageindex, mylist and footerView are shared by the listeners and both tasks, and user must be
 * set by onResume before a request is sent. Tapping a row opens the order detail screen with that
 * row's orderid.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.cqgst.adapter.OrderListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {
	/**
	 * Each type value is sent unchanged as the status argument of orderList and also decides which
	 * tab indicator is shown.
	 */
	public static String Type_Total = "";
	public static String Type_NoPay = "1";
	public static String Type_Pay = "2";
	public static String Type_Finish = "3";
	RelativeLayout rlTotal, rlNoPay, rlPay, rlFinish, rlCenter;
	ImageView imgTotal, imgNoPay, imgPay, imgFinish, imgNoData;
	ListView lvOrders;
	SwipeRefreshLayout swip;
	View footerView = null;
	RelativeLayout rlBottom;
	Button btnGo;
	ProgressBar pbLoading;
	OrderListAdapter adapter;
	List<HashMap<String, String>> mylist;
	String type = Type_Total;
	/**
	 * pageindex is 1-based and is read again by both tasks when the response arrives, so it must
	 * still hold the page that was just requested.
	 */
	int pageindex = 1, pagesize = 10;
	UserMDL user = null;
	String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_orderlist);
		setTitle("我的订单");
		rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		rlNoPay = (RelativeLayout) findViewById(R.id.rlNoPay);
		rlPay = (RelativeLayout) findViewById(R.id.rlPay);
		rlFinish = (RelativeLayout) findViewById(R.id.rlFinish);
		imgTotal = (ImageView) findViewById(R.id.imgTotal);
		imgNoPay = (ImageView) findViewById(R.id.imgNoPay);
		imgPay = (ImageView) findViewById(R.id.imgPay);
		imgFinish = (ImageView) findViewById(R.id.imgFinish);
		imgNoData = (ImageView) findViewById(R.id.imgNoData);
		lvOrders = (ListView) findViewById(R.id.lvOrders);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip);
		// The footer is inflated once and reused, then added to or removed from the list as
		// remaining pages require.
		footerView = LayoutInflater.from(this).inflate(R.layout.view_listview_footview, null);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbLoading = (ProgressBar) footerView.findViewById(R.id.pbMoreLoading);
		rlCenter = (RelativeLayout) findViewById(R.id.rlCenter);
		btnGo = (Button) findViewById(R.id.btnGo);
		// Adding the footer before setAdapter makes ListView wrap the adapter in a
		// HeaderViewListAdapter, which the cast in loadDataTask relies on.
		lvOrders.addFooterView(footerView);

		swip.setColorScheme(android.R.color.holo_blue_bright, android.R.color.white, android.R.color.holo_blue_bright, android.R.color.white);

		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		// If the "from" extra is missing, equalsIgnoreCase on null throws, the catch swallows it,
		// and the default left button is kept. Only when opened with "orderPayActivity" does the
		// left button close back to TradeTabActivity.
		try {
			from = bundle.getString("from");
			if(from.equalsIgnoreCase("orderPayActivity"))
			{
				getLeftButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.CloseActivity(OrderListActivity.this, TradeTabActivity.class);
					}
				});
			}
		} catch (Exception e) {
		}
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new OrderListAdapter(this, mylist);
		lvOrders.setAdapter(adapter);
		// A swipe always reloads from the first page, replacing whatever pages were appended.
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageindex = 1;
				loadData();
			}
		});
		rlFinish.setOnClickListener(clickListener);
		rlNoPay.setOnClickListener(clickListener);
		rlPay.setOnClickListener(clickListener);
		rlTotal.setOnClickListener(clickListener);
		rlBottom.setOnClickListener(clickListener);
		btnGo.setOnClickListener(clickListener);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("orderid", mylist.get(position).get("orderid"));
				openActivity(OrderDetailActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When not logged in, the rlCenter overlay with its login button is shown and no request
		// is made.
		if (getCurrApplication().isLogin()) {
			user = getCurrApplication().getUserLoginer();
			rlCenter.setVisibility(View.GONE);
			// Every resume reloads page 1, so returning from the detail or login screen shows
			// fresh data.
			pageindex = 1;
			loadData();
			initButton();
		} else {
			rlCenter.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The footer tap raises pageindex before the request; loadMoreTask lowers it again if
			// the server reports failure.
			if (v.getId() == R.id.rlBottom) {
				pageindex++;
				loadMoreData();
			} else if(v.getId()==R.id.btnGo){
				ActivityUtil.openActivity(OrderListActivity.this, NewLoginActivity.class);
			}else{
				// Any tab tap hides all four indicators, shows the tapped one, switches type and
				// reloads from page 1.
				clearButton();
				if (v.getId() == R.id.rlTotal) {
					imgTotal.setVisibility(View.VISIBLE);
					type = Type_Total;
				} else if (v.getId() == R.id.rlNoPay) {
					imgNoPay.setVisibility(View.VISIBLE);
					type = Type_NoPay;

				} else if (v.getId() == R.id.rlPay) {
					imgPay.setVisibility(View.VISIBLE);
					type = Type_Pay;
				} else if (v.getId() == R.id.rlFinish) {
					imgFinish.setVisibility(View.VISIBLE);
					type = Type_Finish;
				}
				pageindex = 1;
				loadData();
			}

		}
	};

	/**
	 * Syncs the tab indicator with type, which comes from the intent on first show; a type
	 * matching none of the four leaves every indicator hidden.
	 */
	private void initButton() {
		clearButton();
		if (type.equalsIgnoreCase(Type_Finish)) {
			imgFinish.setVisibility(View.VISIBLE);
		} else if (type.equalsIgnoreCase(Type_NoPay)) {
			imgNoPay.setVisibility(View.VISIBLE);
		} else if (type.equalsIgnoreCase(Type_Pay)) {
			imgPay.setVisibility(View.VISIBLE);
		} else if (type.equalsIgnoreCase(Type_Total)) {
			imgTotal.setVisibility(View.VISIBLE);
		}
	}

	private void clearButton() {
		imgTotal.setVisibility(View.INVISIBLE);
		imgNoPay.setVisibility(View.INVISIBLE);
		imgPay.setVisibility(View.INVISIBLE);
		imgFinish.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads one page and replaces the list contents with it, toggling the swipe spinner around the
	 * request.
	 */
	private class loadDataTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swip.setRefreshing(true);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swip.setRefreshing(false);
			// The list is cleared before the status is checked, so a failed response leaves an
			// empty list plus a toast.
			mylist.clear();
			imgNoData.setVisibility(View.GONE);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
				// With zero orders the footer is dropped and the no-data image shown; the data
				// loop below still runs.
				if (total == 0) {
					imgNoData.setVisibility(View.VISIBLE);
					lvOrders.removeFooterView(footerView);
				} else {
					// No more pages once the total is not above the rows requested so far. With total
					// 23 and pagesize 10, page 2 asks for 20 rows (23 is above 20), so the
					// footer stays; page 3 asks for 30, so the footer is removed.
					if (total <= pageindex * pagesize) {
						if(lvOrders.getFooterViewsCount()>0)
						{
							lvOrders.removeFooterView(footerView);
						}
					} else {
						try {
							// Re-adds the footer only if an earlier load removed it, for example
							// after switching from a tab with few orders to one with more pages.
							// Any exception from the casts is ignored and the footer stays off.
							if(lvOrders.getFooterViewsCount()==0){
								HeaderViewListAdapter adapter1 = (HeaderViewListAdapter)lvOrders.getAdapter();   
								  OrderListAdapter adap=(OrderListAdapter)adapter1.getWrappedAdapter();
								adap.notifyDataSetChanged();
								lvOrders.addFooterView(footerView);
							}
						} catch (Exception e) {
						}
						
					}
				}
				try {
					// A missing or non-array "data" field shows the no-data image; rows parsed
					// before the failure stay in the list.
					JSONArray arr = object.getJSONArray("data");
					for (int k = 0; k < arr.length(); k++) {
						JSONObject jObject = arr.optJSONObject(k);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("orderid", JsonUtil.GetString(jObject, "orderid"));
						map.put("productname", JsonUtil.GetString(jObject, "productname"));
						map.put("productimage", JsonUtil.GetString(jObject, "productimage"));
						map.put("unit", JsonUtil.GetString(jObject, "unit"));
						map.put("quantity", JsonUtil.GetString(jObject, "quantity"));
						map.put("price", JsonUtil.GetString(jObject, "price"));
						map.put("total", JsonUtil.GetString(jObject, "total"));
						map.put("timecreate", JsonUtil.GetString(jObject, "timecreate"));
						map.put("lastusetime", JsonUtil.GetString(jObject, "lastusetime"));
						map.put("status", JsonUtil.GetString(jObject, "status"));
						map.put("statusname", JsonUtil.GetString(jObject, "statusname"));
						mylist.add(map);
					}
				} catch (Exception e) {
					imgNoData.setVisibility(View.VISIBLE);
				}
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}

			// Runs on success and failure alike so a cleared list is redrawn as empty.
			adapter.notifyDataSetChanged();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameter order matches the execute calls: token, status type, page index and page
			// size, all as strings. This runs on a worker thread; onPostExecute then runs on the
			// UI thread.
			String token = params[0];
			String status = params[1];
			String pageindex = params[2];
			String pagesize = params[3];
			JSONObject result = new TradeWS().orderList(token, status, pageindex, pagesize);
			return result;
		}

	}

	/**
	 * Fetches the page already advanced by the footer tap and appends its rows without clearing
	 * earlier pages.
	 */
	private class loadMoreTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			imgNoData.setVisibility(View.GONE);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
				// Unlike the initial load, a zero total here keeps the rows already shown.
				if (total == 0) {
					imgNoData.setVisibility(View.VISIBLE);
				} else {
					// Same last-page test as loadDataTask, here without checking that the footer
					// is still attached.
					if (total <= pageindex * pagesize) {
						lvOrders.removeFooterView(footerView);
					}
					try {
						JSONArray arr = object.getJSONArray("data");
						for (int k = 0; k < arr.length(); k++) {
							JSONObject jObject = arr.optJSONObject(k);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("orderid", JsonUtil.GetString(jObject, "orderid"));
							map.put("productname", JsonUtil.GetString(jObject, "productname"));
							map.put("productimage", JsonUtil.GetString(jObject, "productimage"));
							map.put("unit", JsonUtil.GetString(jObject, "unit"));
							map.put("quantity", JsonUtil.GetString(jObject, "quantity"));
							map.put("price", JsonUtil.GetString(jObject, "price"));
							map.put("total", JsonUtil.GetString(jObject, "total"));
							map.put("timecreate", JsonUtil.GetString(jObject, "timecreate"));
							map.put("lastusetime", JsonUtil.GetString(jObject, "lastusetime"));
							map.put("status", JsonUtil.GetString(jObject, "status"));
							map.put("statusname", JsonUtil.GetString(jObject, "statusname"));
							mylist.add(map);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						imgNoData.setVisibility(View.VISIBLE);
					}
				}
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
				// Rolls back the increment made on the footer tap so the next tap requests the
				// same page again.
				pageindex--;
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			String status = params[1];
			String pageindex = params[2];
			String pagesize = params[3];
			JSONObject result = new TradeWS().orderList(token, status, pageindex, pagesize);
			return result;
		}

	}

	private void loadData() {
		// No user means no task, so the spinner a swipe may have started is stopped here instead
		// of in onPostExecute.
		if (user == null) {
			swip.setRefreshing(false);
			return;
		}
		new loadDataTask().execute(user.getToken(), type, pageindex + "", pagesize + "");
	}

	private void loadMoreData() {
		// Uses the pageindex already incremented by the footer click; the footer only exists after
		// a successful first load for a logged-in user.
		new loadMoreTask().execute(user.getToken(), type, pageindex + "", pagesize + "");
	}
}
