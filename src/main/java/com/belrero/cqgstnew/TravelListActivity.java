/*
 * Shows a paged list of toll passage records for one vehicle and month, fetched from
 * ETCWS.accessList on a background task. The first load and every pull-to-refresh go through
 * loadData, which reads the vehicle and month from the launching Intent's "data" extra and
 * requests page 1. Tapping the list footer requests the next page with the same parameters. Each
 * loadRecordList task copies isLoadMore and pageIndex when it is created. Its onPostExecute then
 * either replaces or appends rows in the shared datas list, and shows or hides the footer based on
 * the server's total.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.cqgst.adapter.ChargeListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelListActivity extends BaseActivity {
	private SwipeRefreshLayout swipeRefreshLayout;
	ListView listview;
	ImageView imgNoData;

	ChargeListAdapter adapter;
	/**
	 * Footer row that requests the next page; it is removed when no pages remain and added back
	 * when a later result reports more.
	 */
	View footerView;

	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;
	/**
	 * Set by the footer tap and cleared by loadData. Each request copies it when created, and
	 * onPostExecute uses that copy to choose between replacing and appending rows, then clears it.
	 */
	boolean isLoadMore = false;
	/**
	 * pageIndex is 1-based, so with pagesize 20, page 3 covers rows 41 to 60.
	 */
	int pageIndex = 1, pagesize = 20;

	UserMDL user = null;
	String token, begindate, vehplate, vehcolor;
	/**
	 * Backing list handed to the adapter and changed in place, so new rows appear once
	 * notifyDataSetChanged runs.
	 */
	List<HashMap<String, String>> datas;
	HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_pullrefresh_listview);
		setTitle("通行清单");
		swipeRefreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swip);
		listview = (ListView) this.findViewById(R.id.listview);
		imgNoData = (ImageView) this.findViewById(R.id.imgNodata);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.view_listview_footview, null, false);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbMoreLoading = (ProgressBar) footerView
				.findViewById(R.id.pbMoreLoading);

		// The footer is added before setAdapter, so ListView wraps the adapter in a
		// HeaderViewListAdapter; onPostExecute casts to that wrapper when it adds the footer back.
		listview.addFooterView(footerView);
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new ChargeListAdapter(TravelListActivity.this, datas);
		listview.setAdapter(adapter);

		user = getCurrApplication().getUserLoginer();

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData();
					}
				});

		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.white, android.R.color.holo_blue_bright,
				android.R.color.white);
		rlBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// begindate is only set by loadData, so without a month a tap sends no request.
				if (!TextUtils.isEmpty(begindate)) {
					isLoadMore = true;
					// The page number is raised before the task is built so the task's copy holds
					// the new page; onPostExecute lowers it again if the request fails.
					pageIndex++;
					new loadRecordList()
							.execute(new String[] {
									token,
									vehplate,
									vehcolor,
									begindate,
									new StringBuilder(String.valueOf(pageIndex))
											.toString(),
									new StringBuilder(String.valueOf(pagesize))
											.toString() });
				}
			}
		});
		loadData();
	}

	private void loadData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Expected to be a HashMap carrying the keys vehplate, vehcolor and month.
			map = (HashMap<String, String>) bundle.getSerializable("data");
			if (user != null && map != null) {
				token = user.getToken();
				vehplate = map.get("vehplate");
				vehcolor = map.get("vehcolor");
				begindate = map.get("month");
				// Resetting to page 1 and clearing isLoadMore makes the result replace the list
				// instead of appending to it.
				pageIndex = 1;
				isLoadMore = false;
				if (!TextUtils.isEmpty(begindate)) {
					new loadRecordList()
							.execute(new String[] {
									token,
									vehplate,
									vehcolor,
									begindate,
									new StringBuilder(String.valueOf(pageIndex))
											.toString(),
									new StringBuilder(String.valueOf(pagesize))
											.toString() });
				}
			}
		}
	}

	/**
	 * Parameters arrive in the order token, plate, colour, month, page, page size, the order both
	 * callers use and doInBackground reads.
	 */
	private class loadRecordList extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * These copies are taken on the UI thread when the task is constructed, so later footer
		 * taps that change the fields do not alter how this result is applied.
		 */
		private final boolean more = isLoadMore;
		private final int page = pageIndex;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!more) {
				if (!swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(true);
			} else {
				pbMoreLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A first-page load clears the old rows only when its response arrives, so the
			// previous rows stay visible while it runs.
			if (!more) {
				datas.clear();
				if (swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(false);
			} else {
				pbMoreLoading.setVisibility(View.GONE);
				isLoadMore = false;
			}

			// A status of "1" means success; any other status shows the server's "reason" as a
			// toast.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject obj = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(obj, "total"));
				imgNoData.setVisibility(View.GONE);
				if (total == 0) {
					imgNoData.setVisibility(View.VISIBLE);
					listview.removeFooterView(footerView);
				} else if (total <= (pageIndex * pagesize)) {
					if (listview.getFooterViewsCount() > 0)
						listview.removeFooterView(footerView);
				} else {
					try {
						// The footer is added back only if it is missing, after notifying the
						// adapter unwrapped from the HeaderViewListAdapter.
						if (listview.getFooterViewsCount() == 0) {
							HeaderViewListAdapter hadapter = (HeaderViewListAdapter) listview
									.getAdapter();
							ChargeListAdapter originalAdapter = (ChargeListAdapter) hadapter
									.getWrappedAdapter();
							originalAdapter.notifyDataSetChanged();
							listview.addFooterView(footerView);
						}
					} catch (Exception ex) {
						Log.e("travellist", ex.getMessage());
					}
				}

				// If "data" is missing or is not an array, arr stays null and no rows are added,
				// but the footer and no-data changes above have already been applied.
				JSONArray arr = null;
				try {
					arr = obj.getJSONArray("data");
				} catch (Exception ex) {
				}

				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						String ss = "";
						JSONObject object = (JSONObject) arr.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Entry and exit times are joined with "--" into "paydata", and below,
						// ensfz and exsfz are joined the same way into "custno"; these are the row
						// map's keys.
						ss = new StringBuilder(String.valueOf(JsonUtil.GetString(object,
								"endatetime"))).append("--").append(
								JsonUtil.GetString(object, "exdatetime")).toString();
						map.put("paydata", ss);
						map.put("money", JsonUtil.GetString(object, "fee"));
						ss = new StringBuilder(String.valueOf(JsonUtil.GetString(object,
								"ensfz"))).append("--").append(
								JsonUtil.GetString(object, "exsfz")).toString();
						map.put("custno", ss);
						datas.add(map);
					}
				}
			} else {
				// The page is rolled back only for a load-more whose page still matches. For
				// example, a tap moves 2 to 3 and the request fails; pageIndex is still 3, equal
				// to page, so it returns to 2 and the next tap retries page 3.
				if (more && pageIndex == page)
					pageIndex--;
				DialogHelper.showTost(TravelListActivity.this, JsonUtil.GetString(result, "reason"));
			}
			try {
				// Runs after both branches, so rows cleared by a failed first-page load are also
				// reflected on screen.
				adapter.notifyDataSetChanged();
			} catch (Exception ex) {

			}
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread and reads only its parameters, not the activity's fields.
			String token = params[0], vehplate = params[1], vehcolor = params[2], month = params[3], pageIndex = params[4], pageSize = params[5];
			return new ETCWS().accessList(token, vehplate, vehcolor, month,
					pageIndex, pageSize);
		}
	}
}
