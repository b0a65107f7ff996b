/*
 * Shows the user's score history as a paged list with pull-to-refresh and a tap-to-load-more
 * footer. loadData resets pageindex to 1 and runs loadScoreListTask, which replaces the contents
 * of datas. loadMoreData advances pageindex and runs MoreDataTask, which appends to datas and
 * steps pageindex back if the page fails. Both tasks call TradeWS.myScore with the token, page,
 * page size and empty date bounds. Each task uses the server's total to decide whether the footer
 * stays attached. The adapter shows the shared datas list, so each task changes that list in place
 * and then notifies the adapter.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belrero.cqgst.adapter.MyScoreAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyScoreActivity extends BaseActivity {
	ImageView imgNodata;
	SwipeRefreshLayout swip;
	ListView lvScore;
	View footerView;
	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;
	/**
	 * One map per entry with date, score, balance, subject and description strings; the adapter
	 * was built on this list instance, so it must be changed in place, never reassigned.
	 */
	List<HashMap<String, String>> datas;
	MyScoreAdapter adapter;
	/**
	 * 1-based number of the last page requested, shared by both tasks; pagesize is the page length
	 * sent to the server.
	 */
	int pageindex = 1;
	int pagesize = 10;
	/**
	 * Read once in onCreate; when null, neither load method sends a request.
	 */
	UserMDL user = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_pullrefresh_listview);
		setTitle("我的积分");
		lvScore=(ListView)findViewById(R.id.listview);
		swip=(SwipeRefreshLayout)findViewById(R.id.swip);
		imgNodata=(ImageView)findViewById(R.id.imgNodata);
		swip.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.white, android.R.color.holo_blue_light,
				android.R.color.white);
		datas=new ArrayList<HashMap<String,String>>();
		adapter=new MyScoreAdapter(this, datas);
		lvScore.setAdapter(adapter);
		// The footer is inflated here but attached only by loadScoreListTask when more pages
		// remain.
		footerView=LayoutInflater.from(this).inflate(R.layout.view_listview_footview, null, false);
		rlBottom=(RelativeLayout)footerView.findViewById(R.id.rlBottom);
		pbMoreLoading=(ProgressBar)footerView.findViewById(R.id.pbMoreLoading);
		user=getCurrApplication().getUserLoginer();
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		rlBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		pageindex=1;
		if(user!=null){
			// The last two arguments are empty begin and end dates.
			new loadScoreListTask().execute(user.getToken(),pageindex+"",pagesize+"","","");
		}
	}
	
	private void loadMoreData() {
		// Advanced before the request; MoreDataTask steps it back on failure so the next tap asks
		// for the same page.
		pageindex=pageindex+1;
		if(user!=null){
			new MoreDataTask().execute(user.getToken(),pageindex+"",pagesize+"","","");
		}
	}
	
	private class loadScoreListTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swip.setRefreshing(true);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swip.setRefreshing(false);
			// Cleared before the status check, so a failed refresh leaves an empty list rather
			// than stale rows.
			datas.clear();
			imgNodata.setVisibility(View.GONE);
			try{
				// Status "1" means success; otherwise the server's reason is shown as a toast.
				if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
					JSONObject jsRes=JsonUtil.GetJsonObject(result, "result");
					int dataCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jsRes, "total"));
					if (dataCount == 0){//加载全部数据完成后，需要隐藏更多
						imgNodata.setVisibility(View.VISIBLE);
						lvScore.removeFooterView(footerView);
					}else if (dataCount <= pageindex * pagesize) {// 判断是否显示更多
						if (lvScore.getFooterViewsCount() > 0) {
							lvScore.removeFooterView(footerView);
						}
					}else{
						try{
							// The count check stops the footer being added twice. After
							// addFooterView, getAdapter returns a HeaderViewListAdapter, so the
							// score adapter is unwrapped before notifying it.
							if(lvScore.getFooterViewsCount()==0){
								lvScore.addFooterView(footerView);
								HeaderViewListAdapter headAdapter=(HeaderViewListAdapter)lvScore.getAdapter();
								MyScoreAdapter adapter=(MyScoreAdapter)headAdapter.getWrappedAdapter();
								adapter.notifyDataSetChanged();
							}											
						}catch (Exception e) {
						}
					}
					JSONArray data=jsRes.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject info=data.optJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("date", JsonUtil.GetString(info, "date"));
						map.put("score", JsonUtil.GetString(info, "score"));
						map.put("balance", JsonUtil.GetString(info, "balance"));
						map.put("subject", JsonUtil.GetString(info, "subject"));
						map.put("description", JsonUtil.GetString(info, "description"));
						datas.add(map);
					}
				}else{
					showShortToast(JsonUtil.GetString(result, "reason"));
				}
			}catch (Exception e) {
				Log.e("LoadList",e.getMessage());
			}
			// Runs even after a failure so the cleared list is drawn.
			adapter.notifyDataSetChanged();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String pageindex=params[1];
			String pagesize=params[2];
			String begindate=params[3];
			String enddate=params[4];
			return new TradeWS().myScore(token, pageindex, pagesize, begindate, enddate);
		}
		
	}

	private class MoreDataTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbMoreLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbMoreLoading.setVisibility(View.GONE);
			imgNodata.setVisibility(View.GONE);
			try{
				if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
					JSONObject jsRes=JsonUtil.GetJsonObject(result, "result");
					int dataCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jsRes, "total"));
					// For example, a total of 25 reaches 25 <= 30 on page 3, so the footer is
					// removed after the last page loads.
					if (dataCount <= pageindex * pagesize) {// 判断是否显示更多
						lvScore.removeFooterView(footerView);
					}
					JSONArray data=jsRes.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject info=data.optJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("date", JsonUtil.GetString(info, "date"));
						map.put("score", JsonUtil.GetString(info, "score"));
						map.put("balance", JsonUtil.GetString(info, "balance"));
						map.put("subject", JsonUtil.GetString(info, "subject"));
						map.put("description", JsonUtil.GetString(info, "description"));
						datas.add(map);
					}
					adapter.notifyDataSetChanged();
				}else{
					// Undoes the advance made in loadMoreData so the failed page can be requested
					// again.
					pageindex=pageindex-1;
					showShortToast(JsonUtil.GetString(result, "reason"));
				}
			}catch (Exception e) {
				// A parse or response error also rolls the page back; rows added before the
				// exception remain in datas.
				pageindex=pageindex-1;
				Log.e("LoadMore", "load more failed", e);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String pageindex=params[1];
			String pagesize=params[2];
			String begindate=params[3];
			String enddate=params[4];
			return new TradeWS().myScore(token, pageindex, pagesize, begindate, enddate);
		}
		
	}
}
