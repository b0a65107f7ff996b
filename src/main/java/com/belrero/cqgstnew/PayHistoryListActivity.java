/*
 * Shows a paged payment history between two months, by default the current month and the two
 * before it. loadData reads the month text views, resets to page 1 and runs loadHistoryList, which
 * replaces the rows. A footer tap runs the same task with the next page and isLoadMore set, so the
 * rows are appended instead. The token and range stored by loadData are reused for every load-more
 * page. Picking a month does not fetch by itself; the search button, pull-to-refresh and the first
 * load in onCreate all go through loadData.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.ChargeListAdapter;
import com.belrero.cqgst.common.BaseActivity;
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

public class PayHistoryListActivity extends BaseActivity {
	private SwipeRefreshLayout swipeRefreshLayout;
	ListView listview;
	View footerView;
	TextView tvStartTips, tvStart, tvEnd;
	ChargeListAdapter adapter;
	List<HashMap<String, String>> datas;
	ImageView imgNoData;
	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;
	SelectDatePopView popView = null;
	/**
	 * Set only by a footer tap and cleared when that task finishes; the task callbacks read it to
	 * pick the spinner and to decide between clearing and appending rows.
	 */
	boolean isLoadMore = false;
	/**
	 * Page last requested; the starting 0 is replaced by 1 in loadData before any request is sent.
	 */
	int pageIndex = 0;
	int pagesize = 10;
	/**
	 * Set by loadData and reused by footer taps, so load-more pages stay in the range of the last
	 * full load.
	 */
	String begindate, enddate, token, custno;
	LinearLayout llEnd, llSearch;
	Button btnSearch;

	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_payhistory);
		setTitle("缴费记录");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
		listview = (ListView) findViewById(R.id.listview);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvStartTips = (TextView) findViewById(R.id.tvStartTips);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		imgNoData = (ImageView) findViewById(R.id.imgNoData);
		llEnd = (LinearLayout) findViewById(R.id.llEnd);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		llEnd.setVisibility(View.VISIBLE);
		llSearch.setVisibility(View.VISIBLE);
		tvStartTips.setText("开始月份");

		footerView = LayoutInflater.from(this).inflate(
				R.layout.view_listview_footview, null, false);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbMoreLoading = (ProgressBar) footerView
				.findViewById(R.id.pbMoreLoading);
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new ChargeListAdapter(this, datas);
		listview.setAdapter(adapter);
		listview.addFooterView(footerView);

		user = getCurrApplication().getUserLoginer();


		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.white, android.R.color.holo_blue_bright,
				android.R.color.white);

		tvStart.setOnClickListener(clickListener);
		tvEnd.setOnClickListener(clickListener);
		rlBottom.setOnClickListener(clickListener);

		initDate();
		loadData();

		btnSearch.setOnClickListener(clickListener);
	}

	private void initDate() {
		// Ranges are whole months: from two months before the current month up to the current
		// month, three months counted inclusively.
		String enddate = DateUtil.getCurrDateStr("yyyy-MM");// 当前月
		String begindate = DateUtil.dateToString(
				DateUtil.getMonthAfter(DateUtil.getCurrDate("yyyy-MM"), -2),
				"yyyy-MM");
		tvStart.setText(begindate);
		tvEnd.setText(enddate);

	}

	private void loadData() {

		// With no logged-in user nothing is fetched and the list stays as it was.
		if (user != null){
			token = user.getToken();
			begindate = tvStart.getText().toString();
			enddate = tvEnd.getText().toString();
			pageIndex = 1;
			if (!TextUtils.isEmpty(begindate) && !TextUtils.isEmpty(enddate)){
				// Closes an open month popup so the search runs on the values now in the text
				// views.
				if (popView!=null&&popView.isShowing()){
					popView.dismiss();
				}
				new loadHistoryList().execute(token, begindate, enddate,
						pageIndex + "", pagesize + "");
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.tvStart) {
				showStart();
			} else if (v.getId() == R.id.tvEnd) {
				showEnd();
			} else if (v.getId() == R.id.rlBottom) {
				// No check for a running task, so two quick taps send two requests for two
				// successive pages.
				isLoadMore = true;
				pageIndex++;
				new loadHistoryList().execute(token, begindate, enddate,
						pageIndex + "", pagesize + "");
			} else if (v.getId() == R.id.btnSearch) {
				loadData();
			}
		}

	};

	/**
	 * No date callback is set, so a newly picked month only takes effect on the next loadData.
	 */
	private void showStart() {
		popView = new SelectDatePopView(this, tvStart);
		popView.isHideDay(true);
		popView.showPopView(tvStart);
	}

	private void showEnd() {
		popView = new SelectDatePopView(this, tvEnd);
		popView.isHideDay(true);
		popView.showPopView(tvEnd);
	}

	private class loadHistoryList extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A pull gesture has already turned the spinner on, so it is only switched on here for
			// search-button and first loads.
			if (!isLoadMore) {
				if (!swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(true);
			} else {
				pbMoreLoading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			String begindate = params[1];
			String enddate = params[2];
			String pageIndex = params[3];
			String pageSize = params[4];
			ETCWS etcws = new ETCWS();
			return etcws
					.paymentList(token, begindate, enddate, pageIndex, pageSize);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			imgNoData.setVisibility(View.GONE);
			// Kept because isLoadMore is cleared just below, yet the rollback of an empty or
			// failed load-more page still needs to know it.
			boolean wasLoadMore = isLoadMore;
			if (!isLoadMore) {
				datas.clear();
				if (swipeRefreshLayout.isRefreshing())
					swipeRefreshLayout.setRefreshing(false);
			} else {
				pbMoreLoading.setVisibility(View.GONE);
				isLoadMore = false;
			}

			String status = JsonUtil.GetString(result, "status");
			if (status.equalsIgnoreCase("1")) {
				JSONArray arr = null;
				JSONObject obj = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(obj,
						"total"));


				try {
					if (total == 0) {
						imgNoData.setVisibility(View.VISIBLE);
						listview.removeFooterView(footerView);
					} else {
						// For example, with total 12 and pagesize 10, page 1 keeps the footer (12
						// > 10) and page 2 removes it (12 <= 20).
						if (total <= (pageIndex * pagesize)) {
							if (listview.getFooterViewsCount() > 0) {
								listview.removeFooterView(footerView);
							}
						} else {
							if (listview.getFooterViewsCount() == 0) {
								HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listview
										.getAdapter();
								ChargeListAdapter adapter = (ChargeListAdapter) listAdapter
										.getWrappedAdapter();
								adapter.notifyDataSetChanged();
								listview.addFooterView(footerView);
							}
						}
					}
				} catch (Exception e) {

				}



				try {
					arr = obj.getJSONArray("data");
				} catch (Exception e) {

				}
				// A missing or empty data array counts as no rows; after a footer tap the page
				// number is stepped back so the next tap asks for the same page.
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = (JSONObject) arr.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("custno", JsonUtil.GetString(object, "custno"));
						map.put("paydata", JsonUtil.GetString(object, "paydata"));
						map.put("money", JsonUtil.GetString(object, "money"));
						map.put("type", JsonUtil.GetString(object, "type"));
						datas.add(map);
					}
				} else {
					imgNoData.setVisibility(View.VISIBLE);
					if (wasLoadMore)
						pageIndex--;
				}

			} else {
				// A failed status also rolls back a load-more page, while a failed full load has
				// already cleared the rows above.
				imgNoData.setVisibility(View.VISIBLE);
				if (wasLoadMore)
					pageIndex--;
				DialogHelper.showTost(PayHistoryListActivity.this,
						JsonUtil.GetString(result, "reason"));
			}
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}
	}
}
