/*
 * Lists the ETC travel records of the vehicle passed in the launching intent under the key "car",
 * for the month shown in tvStart, one page at a time. loadData starts a fresh query from page 1,
 * and tapping the list footer fetches the next page with the same token, plate, color and month.
 * The shared isLoadMore flag tells the loadRecordList task which of the two it is serving. The
 * task fetches in the background, then either replaces or extends the datas list that
 * ChargeListAdapter displays, and shows or hides the footer from the server's total count.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.ChargeListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.ETCCarMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DateUtil;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.widget.SelectDatePopView;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ETCTravelRecordSearchActivity extends BaseActivity {

	SelectDatePopView popView = null;
	TextView tvStart;
	ImageView imgNoData;
	ListView listview;
	ProgressBar pbMoreLoading;
	View footerView;
	ChargeListAdapter adapter;
	RelativeLayout rlBottom;
	Bundle bundle;
	String token;
	String vehplate;
	String vehcolor;
	String begindate;

	/**
	 * Backing rows for ChargeListAdapter, each a map with the keys "paydata", "money" and
	 * "custno". Full loads clear it and footer loads append to it.
	 */
	List<HashMap<String, String>> datas;
	/**
	 * True only between a footer tap and the end of that task's onPostExecute; it picks which
	 * spinner is shown and whether the old rows are cleared.
	 */
	boolean isLoadMore = false;
	int pageIndex = 1;
	int pagesize = 20;
	private SwipeRefreshLayout swipeRefreshLayout;

	ETCCarMDL car = null;
	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_payhistory);
		setTitle("通行记录查询");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		listview = (ListView) findViewById(R.id.listview);
		tvStart = (TextView) findViewById(R.id.tvStart);
		imgNoData = (ImageView) findViewById(R.id.imgNoData);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.view_listview_footview, null, false);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbMoreLoading = (ProgressBar) footerView
				.findViewById(R.id.pbMoreLoading);

		datas = new ArrayList<HashMap<String, String>>();
		adapter = new ChargeListAdapter(this, datas);
		listview.setAdapter(adapter);
		listview.addFooterView(footerView);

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

		tvStart.setOnClickListener(clickListener);
		rlBottom.setOnClickListener(clickListener);
		// initDate fills tvStart before the text watcher below is attached, so setting the initial
		// month does not start a second request on top of the explicit loadData call.
		initDate();
		loadData();

		tvStart.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any later change of the month text starts a new query from page 1.
				loadData();
			}
		});

	}

	private void initDate() {
		String curdate = DateUtil.getCurrDateStr("yyyy-MM");
		tvStart.setText(curdate);

		user = getCurrApplication().getUserLoginer();

	}

	/**
	 * Reads the car from the intent extras and uses the user set by initDate on each call; if
	 * either is missing, nothing is requested. Token, plate, color and month are copied into
	 * fields because footer taps reuse them for later pages.
	 */
	private void loadData() {
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		car = (ETCCarMDL) bundle.get("car");
		if (user == null || car == null) {
			return;
		}
		token = user.getToken();
		vehplate = car.getVehplate();
		vehcolor = car.getVehcolor();

		begindate = tvStart.getText().toString();
		// A fresh query always restarts at page 1, and isLoadMore is left false here, so the task
		// clears the old rows before adding new ones.
		pageIndex = 1;
		DateUtil.strToDate(begindate, "yyyy-MM");
		if (!TextUtils.isEmpty(begindate)) {
			loadRecordList task = new loadRecordList();
			task.execute(token, vehplate, vehcolor, begindate, pageIndex + "",
					pagesize + "");
		}
	}

	private void showStart() {
		popView = new SelectDatePopView(this, tvStart);
		popView.isHideDay(true);
		popView.showPopView(tvStart);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvStart) {
				showStart();
			} else if (v.getId() == R.id.btnSearch) {
				loadData();
			} else if (v.getId() == R.id.rlBottom) {
				// The page is advanced before the request; if the server answers with a failure
				// status, onPostExecute steps it back so the next tap asks for the same page
				// again.
				isLoadMore = true;
				pageIndex++;
				new loadRecordList().execute(token, vehplate, vehcolor,
						begindate, pageIndex + "", pagesize + "");
			}
		}
	};

	private class loadRecordList extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isLoadMore) {
				if (!swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(true);
				}
			} else {
				pbMoreLoading.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			String vehplate = params[1];
			String vehcolor = params[2];
			String month = params[3];
			String page = params[4];
			String pagesize = params[5];

			ETCWS ws = new ETCWS();
			JSONObject json = ws.accessList(token, vehplate, vehcolor, month,
					page, pagesize);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Keeps the flag's value for the failure branch below, because the load-more branch
			// resets isLoadMore before that branch runs.
			boolean loadMore = isLoadMore;

			if (!isLoadMore) {
				datas.clear();
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			} else {
				pbMoreLoading.setVisibility(View.GONE);
				isLoadMore = false;
			}

			imgNoData.setVisibility(View.GONE);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject obj = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(obj,
						"total"));
				// Show the "load more" footer only while more pages remain
				try {
					// Example with pagesize 20 and total 45: after page 1 or 2 (20 or 40 rows
					// covered) the footer stays; after page 3, 45 <= 60, so it is removed. A later
					// reload whose total exceeds the covered rows adds it back in the last branch.
					if (total == 0) {
						imgNoData.setVisibility(View.VISIBLE);
					} else if (total <= pageIndex * pagesize) {
						if (listview.getFooterViewsCount() > 0) {
							listview.removeFooterView(footerView);
						}
					} else {
						if (listview.getFooterViewsCount() == 0) {
							HeaderViewListAdapter adapterLoad = (HeaderViewListAdapter) listview
									.getAdapter();
							ChargeListAdapter chargeAdapter = ((ChargeListAdapter) adapterLoad
									.getWrappedAdapter());
							chargeAdapter.notifyDataSetChanged();

							listview.addFooterView(footerView);
						}
					}
				} catch (Exception e) {
				}

				JSONArray arr = null;
				try {
					arr = obj.getJSONArray("data");
				} catch (Exception e) {
				}
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = (JSONObject) arr.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Each record becomes one row: entry and exit times joined by "--", the
						// fee, and the ensfz and exsfz values joined the same way.
						map.put("paydata", JsonUtil.GetString(object,
								"endatetime")
								+ "--"
								+ JsonUtil.GetString(object, "exdatetime"));
						map.put("money", JsonUtil.GetString(object, "fee"));
						map.put("custno", JsonUtil.GetString(object, "ensfz")
								+ "--"
								+ JsonUtil.GetString(object, "exsfz"));
						datas.add(map);
					}
				}
			} else {
				if (loadMore) {
					pageIndex--;
				}
				// The server's reason text is shown; rows from earlier pages stay after a failed
				// load-more, while a failed full reload has already cleared them.
				DialogHelper.showTost(ETCTravelRecordSearchActivity.this,
						JsonUtil.GetString(result, "reason"));
			}
			try {
				// Runs on success and failure alike, so a cleared full reload shows as an empty
				// list.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
}
