/*
 * Shows a paged list of orders between two dates, with a count and a money total above it. The
 * dates live in two text views. loadData rereads them, resets to page 1 and runs loadOrderTask,
 * which replaces the rows. A tap on the list footer runs loadMoreData and loadMoreOrderTask, which
 * append the next page. Both tasks fetch through TradeWS.checkOrderList on a background thread and
 * update views on the UI thread. They share pageindex, startDate and endDate with the listeners,
 * so load-more requests reuse the range of the last full load.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.CheckOrderAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DateUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.cqgst.widget.SelectDatePopView;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSearchActivity extends BaseActivity {
	SwipeRefreshLayout swip;
	ListView lvItems;
	RadioGroup rgDate;
	TextView tvStartDate;
	TextView tvEndDate;
	TextView tvNum;
	TextView tvTotalPrice;
	CheckOrderAdapter adapter;
	/**
	 * Backing list of the adapter; the tasks fill it in place and then notify the adapter, and the
	 * list object is never replaced after onCreate.
	 */
	List<HashMap<String, String>> mylist;
	ImageView imgNoData;
	String startDate;
	String endDate;
	SelectDatePopView popView = null;

	/**
	 * Page last requested, counted from 1. loadData and a quick-range change set it back to 1,
	 * loadMoreData raises it, and a failed load-more lowers it again.
	 */
	int pageindex = 1;
	/**
	 * Sent to the server as a string, but the footer checks compare totals against pageindex*10,
	 * so the two must change together.
	 */
	String pagesize = "10";

	View footerView;
	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;


	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_orderlist_search);
		setTitle("订单查询");
		tvStartDate = (TextView)findViewById(R.id.tvStartDate);
		tvEndDate = (TextView)findViewById(R.id.tvEndDate);
		tvNum = (TextView)findViewById(R.id.tvNum);
		tvTotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
		rgDate = (RadioGroup)findViewById(R.id.rgDate);
		swip = (SwipeRefreshLayout)findViewById(R.id.swip);
		lvItems = (ListView)findViewById(R.id.lvItems);
		imgNoData = (ImageView)findViewById(R.id.imgNoData);

		// Footer row holding the load-more tap target and its spinner; the tasks keep it attached
		// only while the server total exceeds the rows paged so far.
		footerView = LayoutInflater.from(this).inflate(R.layout.view_listview_footview, null);
		rlBottom = (RelativeLayout)footerView.findViewById(R.id.rlBottom);
		pbMoreLoading = (ProgressBar)footerView.findViewById(R.id.pbMoreLoading);

		mylist = new ArrayList<HashMap<String,String>>();
		adapter = new CheckOrderAdapter(this, mylist);
		lvItems.setAdapter(adapter);
		lvItems.addFooterView(footerView);

		// Default range is one month back up to today; no fetch starts here because onResume runs
		// the first load.
		endDate = DateUtil.getCurrDateStr();//当天
		startDate = monthAgo(endDate, 1);
		tvEndDate.setText(endDate);
		tvStartDate.setText(startDate);


		user = getCurrApplication().getUserLoginer();

		swip.setColorScheme(android.R.color.holo_blue_light, android.R.color.white,
				android.R.color.holo_blue_light, android.R.color.white);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				loadData();
			}
		});

		tvStartDate.setOnClickListener(clickListener);
		tvEndDate.setOnClickListener(clickListener);
		rlBottom.setOnClickListener(clickListener);

		rgDate.setOnCheckedChangeListener(rgChangeListener);
	}

	/**
	 * Reloads page 1 each time the activity comes to the front, which also makes this the first
	 * load after onCreate.
	 */
	@Override protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Shifts a yyyy-MM-dd date back by the given days; a negative count moves it forward, as the
	 * year option uses.
	 */
	private String daysAgo(String dateStr, int days)
	{
		Date curDate = DateUtil.strToDate(dateStr, "yyyy-MM-dd");
		return DateUtil.dateToString(DateUtil.getDateAfter(curDate,-days), "yyyy-MM-dd");
	}

	/**
	 * Same as daysAgo but by calendar months, with the month arithmetic left to
	 * DateUtil.getMonthAfter.
	 */
	private String monthAgo(String dateStr,int months)
	{
		Date curDate = DateUtil.strToDate(dateStr, "yyyy-MM-dd");
		return DateUtil.dateToString(DateUtil.getMonthAfter(curDate,-months), "yyyy-MM-dd");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.tvStartDate){
				showStart();
			}else if(v.getId() == R.id.tvEndDate){
				showEnd();
			}else if(v.getId() == R.id.rlBottom){
				loadMoreData();
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener rgChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every quick range ends today. Week goes 6 days back so today plus six earlier days
			// make seven; year goes 12 months back and then one day forward, so it starts the day
			// after the same date a year ago.
			endDate = DateUtil.getCurrDateStr();//当天
			pageindex = 1; //切换查询条件 将第一页初始化
			if(checkedId == R.id.rbWeek){
				startDate = daysAgo(endDate, 6);
			}
			else if(checkedId == R.id.rbMoth){
				startDate = monthAgo(endDate, 1);
			}
			else if(checkedId == R.id.rbYear){
				startDate = monthAgo(endDate, 12);
				startDate = daysAgo(startDate, -1);
			}

			tvEndDate.setText(endDate);
			tvStartDate.setText(startDate);
			loadData();
		}
	};
	/**
	 * The picked date string is not used; loadData rereads both text views, so the fetch uses
	 * whatever they show when the callback fires.
	 */
	private void showStart(){
		popView = new SelectDatePopView(this,tvStartDate);
		popView.showPopView(tvStartDate);
		popView.setDateInterface(new SelectDatePopView.DateInterface() {
			@Override
			public void setDate(String result) {
				loadData();
			}
		});
	}

	private void showEnd(){
		popView = new SelectDatePopView(this,tvEndDate);
		popView.showPopView(tvEndDate);
		popView.setDateInterface(new SelectDatePopView.DateInterface() {
			@Override
			public void setDate(String result) {
				loadData();
			}
		});
	}

	/**
	 * Skips the request when either date text is empty, leaving the current rows and pageindex
	 * untouched.
	 */
	private void loadData(){
		startDate = tvStartDate.getText().toString();
		endDate = tvEndDate.getText().toString();
		if(!TextUtils.isEmpty(startDate) &&  !TextUtils.isEmpty(endDate) ){
			 pageindex = 1;
			new loadOrderTask().execute(user.getToken(), startDate, endDate, pageindex + "", pagesize);
		}
	}

	/**
	 * Uses the startDate and endDate stored by the last loadData rather than the text views, so
	 * each appended page belongs to the same range as page 1.
	 */
	private void loadMoreData(){
		pageindex= pageindex+1;
		new loadMoreOrderTask().execute(user.getToken(), startDate, endDate, pageindex + "", pagesize);
	}

	private class loadOrderTask extends AsyncTask<String, Integer, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swip.setRefreshing(true);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swip.setRefreshing(false);
			// The rows are cleared before the status is checked, so a failed reload leaves the
			// list empty with only the toast to explain it.
			mylist.clear();
			 imgNoData.setVisibility(View.GONE);
			if(JsonUtil.GetString(result,"status").equals("1")){
				JSONObject object = JsonUtil.GetJsonObject(result,"result");
				int total= ObjectHelper.Convert2Int(JsonUtil.GetString(object,"total"));
				try {
					// Example: total 25 keeps the footer on page 1 (25 > 10). After page 3, 25 <
					// 30 removes it. Total exactly 10 removes it on page 1.
					if(total==0){
						 imgNoData.setVisibility(View.VISIBLE);
						 lvItems.removeFooterView(footerView);
					}else if(total<=(pageindex*10)){
						if(lvItems.getFooterViewsCount()>0){
							lvItems.removeFooterView(footerView);
						}
					}
					else {
						// The footer is put back when a new range has more than one page after an
						// earlier range had dropped it; the adapter is reached through the
						// HeaderViewListAdapter that wraps it.
						if (lvItems.getFooterViewsCount() == 0) {
							HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvItems.getAdapter();
							CheckOrderAdapter adapter = (CheckOrderAdapter) listAdapter.getWrappedAdapter();
							adapter.notifyDataSetChanged();
							lvItems.addFooterView(footerView);
						}
					}
				}catch (Exception e){

				}
				// tvNum shows the server total used in the footer check above, not the number of
				// rows on this page.
				tvNum.setText(JsonUtil.GetString(object, "total"));
				tvTotalPrice.setText(JsonUtil.GetString(object, "totalmoney") + "元");
				try {
					// A missing data array or a bad row ends the loop; rows added before it stay
					// in the list.
					JSONArray arr = object.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject object1 = arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("orderid",JsonUtil.GetString(object1, "orderid"));
						map.put("productname",JsonUtil.GetString(object1, "productname"));
						map.put("customer", JsonUtil.GetString(object1, "customer"));
						map.put("unit",JsonUtil.GetString(object1, "unit"));
						map.put("price",JsonUtil.GetString(object1, "price"));
						map.put("quantity",JsonUtil.GetString(object1, "quantity"));
						map.put("total",JsonUtil.GetString(object1, "total"));
						map.put("date",JsonUtil.GetString(object1, "date"));
						mylist.add(map);
					}
				} catch (Exception e) {

				}

			}else {
				showShortToast(JsonUtil.GetString(result,"reason"));
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameters arrive in the order token, begin date, end date, page index, page size,
			// which is how both execute calls pass them.
			String token = params[0];
			String begindate = params[1];
			String enddate = params[2];
			String pageindex = params[3];
			String pagesize = params[4];
			return new TradeWS().checkOrderList(token, begindate, enddate, pageindex, pagesize);
		}
	}

	private class loadMoreOrderTask extends AsyncTask<String, Integer, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbMoreLoading .setVisibility(View.VISIBLE);

		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbMoreLoading .setVisibility(View.GONE);
			imgNoData.setVisibility(View.GONE);

			if(JsonUtil.GetString(result,"status").equals("1")){
				JSONObject object = JsonUtil.GetJsonObject(result,"result");
				try {
					int total= ObjectHelper.Convert2Int(JsonUtil.GetString(object,"total"));
					// pageindex already counts the page just fetched; for example, total 20 on
					// page 2 gives 20 <= 20, so the footer goes and no further page is offered.
					if(total<=(pageindex*10)){
						if(lvItems.getFooterViewsCount()>0){
							lvItems.removeFooterView(footerView);
						}
					}

					tvNum.setText(JsonUtil.GetString(object, "total"));
					tvTotalPrice.setText(JsonUtil.GetString(object, "totalmoney") + "元");

					JSONArray arr = object.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject object1 = arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("orderid",JsonUtil.GetString(object1, "orderid"));
						map.put("productname",JsonUtil.GetString(object1, "productname"));
						map.put("customer",JsonUtil.GetString(object1, "customer"));
						map.put("unit",JsonUtil.GetString(object1, "unit"));
						map.put("price",JsonUtil.GetString(object1, "price"));
						map.put("quantity",JsonUtil.GetString(object1, "quantity"));
						map.put("total",JsonUtil.GetString(object1, "total"));
						map.put("date",JsonUtil.GetString(object1, "date"));

						mylist.add(map);
					}
					// The adapter is notified only here, so an exception earlier in this block
					// skips the refresh.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}

			}else {
				// Steps the page back so the next footer tap asks for the same page again.
				pageindex = pageindex - 1;
				showShortToast(JsonUtil.GetString(result,"reason"));
			}

		}
		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			String begindate = params[1];
			String enddate = params[2];
			String pageindex = params[3];
			String pagesize = params[4];
			return new TradeWS().checkOrderList(token,begindate, enddate,pageindex,pagesize);
		}
	}

}
