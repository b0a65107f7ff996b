/*
 * Shows a paged list of goods fetched from TradeWS for the category given in the "type" extra. It
 * also has a search box and shortcut buttons that open ClassicListActivity with a keyword or a
 * fixed category id. loadData fetches page 1 through loadGoodListTask, which replaces the list.
 * Tapping the footer calls loadMoreData, whose MoreGoodsTask appends the next page. Both tasks
 * share mylist, the adapter, the footer view and the pageindex field, and they read pageindex
 * again when results arrive to decide whether the footer stays. onCreate and pull-to-refresh both
 * go through loadData.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.GoodsListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodListActivity extends BaseActivity {
	
	/**
	 * Values accepted in the "type" extra; the tasks compare them ignoring case and call
	 * recommend, ttc or scenic for the first three.
	 */
	public static String Type_Recommand = "1";
	public static String Type_Special = "2";
	public static String Type_Site = "3";
	public static String Type_Food = "4";

	Button btnBack, btnSpecial, btnSite, btnFood, btnHotel, btnMore;
	EditText etSearch;
	TextView tvSearch;
	ImageView imgBg;
	View footerView;
	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;
	ListView lvItems;
	ImageView imgNodata;
	SwipeRefreshLayout swipeRefreshLayout;
	GoodsListAdapter adapter;
	List<HashMap<String, String>> mylist;
	/**
	 * Set in onCreate from the extras and read on the worker thread by both tasks' doInBackground
	 * to pick the web service call.
	 */
	String type=Type_Recommand;
	
	/**
	 * Page currently shown, counting from 1; reset by loadData, advanced by loadMoreData and
	 * rolled back when a more-load fails.
	 */
	int pageindex=1;
	
	/**
	 * Coordinates sent with page-1 requests; empty until the application reports both values above
	 * zero, and otherwise kept from the last such report.
	 */
	String longitude="";
	String latitude="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_trade_list);
		btnBack=(Button)findViewById(R.id.btnBack);
		etSearch=(EditText)findViewById(R.id.etSearch);
		imgBg=(ImageView)findViewById(R.id.imgBg);
		tvSearch=(TextView)findViewById(R.id.tvSearch);
		btnSpecial=(Button)findViewById(R.id.btnSpecial);
		btnSite=(Button)findViewById(R.id.btnSite);
		btnFood=(Button)findViewById(R.id.btnFood);
		btnHotel=(Button)findViewById(R.id.btnHotel);
		btnMore=(Button)findViewById(R.id.btnMore);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swip);
		lvItems=(ListView)findViewById(R.id.lvItems);
		imgNodata=(ImageView)findViewById(R.id.imgNodata);
		
		// The footer holds the load-more row and its progress bar. It is added before setAdapter,
		// so the ListView wraps the adapter in HeaderViewListAdapter, and the page-1 task casts to
		// that type.
		footerView = LayoutInflater.from(this).inflate(R.layout.view_listview_footview, null, false);
		rlBottom=(RelativeLayout)footerView.findViewById(R.id.rlBottom);
		pbMoreLoading=(ProgressBar)footerView.findViewById(R.id.pbMoreLoading);
		lvItems.addFooterView(footerView);
		
		mylist=new ArrayList<HashMap<String,String>>();
		adapter=new GoodsListAdapter(this, mylist);
		lvItems.setAdapter(adapter);
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the search action is handled; returning false lets the editor's default
				// handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = etSearch.getText().toString().trim();
					if (ObjectHelper.isEmpty(keyword)) {
						showShortToast("请输入关键词");
					} else {
						// Hides the search overlay and keyboard the same way btnBack does. It then
						// opens ClassicListActivity with the keyword as both name and keyword and
						// an empty id.
						imgBg.setVisibility(View.GONE);
						etSearch.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						Bundle bundle=new Bundle();
						bundle.putString("name", keyword);
						bundle.putString("id", "");
						bundle.putString("keyword", keyword);
						openActivity(ClassicListActivity.class,bundle);
					}
				}

				return false;
			}

		});
		
		tvSearch.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnSpecial.setOnClickListener(clickListener);
		btnSite.setOnClickListener(clickListener);
		btnFood.setOnClickListener(clickListener);
		btnHotel.setOnClickListener(clickListener);
		btnMore.setOnClickListener(clickListener);
		rlBottom.setOnClickListener(clickListener);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				// The position indexes mylist directly, because list rows come before the footer
				// and so row positions match list indices.
				bundle.putString("id", mylist.get(position).get("id"));
				openActivity(GoodsDetailActivity.class,bundle);
			}
		});

		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.white, android.R.color.holo_blue_bright,
				android.R.color.white);
		
		// When the activity starts without extras, bundle is null and getString throws, so the
		// catch falls back to the recommend list.
		Bundle bundle=getIntent().getExtras();
		try{
			 type=bundle.getString("type");
		}catch(Exception err){
			type=Type_Recommand;
		}
		
		
		
		loadData();
	}

	private void loadData() {
		// Coordinates are refreshed only when both are positive; otherwise the previous field
		// values are sent, which are empty strings at first.
		if(getCurrApplication().getLatitude()>0&&getCurrApplication().getLongitude()>0){
			this.longitude=String.valueOf(getCurrApplication().getLongitude());
			this.latitude=String.valueOf(getCurrApplication().getLatitude());
		}
		// Resetting to page 1 pairs with the mylist.clear() in loadGoodListTask, so a refresh
		// replaces the list rather than appending to it.
		pageindex=1;
		loadGoodListTask task=new loadGoodListTask();
		// Page size is 10. The total <= pageindex*10 checks in both tasks depend on this same
		// number.
		task.execute(String.valueOf(pageindex),"10",this.longitude,this.latitude);
	}
	
	private void loadMoreData() {
		// Unlike loadData, these locals start empty on each call. A later page is sent without
		// coordinates whenever the application's values are not both positive.
		String longitude="";
		String latitude="";
		if(getCurrApplication().getLatitude()>0&&getCurrApplication().getLongitude()>0){
			longitude=String.valueOf(getCurrApplication().getLongitude());
			latitude=String.valueOf(getCurrApplication().getLatitude());
		}
		// Incremented before the request and rolled back when the load fails.
		pageindex++;
		MoreGoodsTask task=new MoreGoodsTask();
		task.execute(String.valueOf(pageindex),"10",longitude,latitude);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// btnBack first closes the search overlay when it is open, and finishes the activity
			// only when the overlay is already hidden.
			if (v.getId() == R.id.btnBack) {
				if(imgBg.getVisibility()==View.VISIBLE){
					imgBg.setVisibility(View.GONE);
					etSearch.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					finish();
				}
			} else if (v.getId() == R.id.tvSearch) {
				// Shows the search overlay, makes the box focusable so requestFocus can succeed,
				// then opens the keyboard on it.
				etSearch.setVisibility(View.VISIBLE);
				imgBg.setVisibility(View.VISIBLE);
				etSearch.setFocusable(true);
				etSearch.setFocusableInTouchMode(true);
				etSearch.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) etSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etSearch, 0);
			} else if (v.getId() == R.id.btnMore) {
				openActivity(GoodsMoreActivity.class);
			} else if(v.getId()==R.id.rlBottom){
				// rlBottom is the row inside the list footer, so tapping the footer loads the next
				// page.
				loadMoreData();
			}else if (v.getId() == R.id.btnSpecial) {
				// Each category button passes a fixed id and display name, with a keyword of "全部".
				Bundle bundle=new Bundle();
				bundle.putString("id", "ttc");
				bundle.putString("name", "特产");
				bundle.putString("keyword", "全部");
				openActivity(ClassicListActivity.class,bundle);
			}else if(v.getId()==R.id.btnSite){
				Bundle bundle=new Bundle();
				bundle.putString("id", "scenic");
				bundle.putString("name", "景点");
				bundle.putString("keyword", "全部");
				openActivity(ClassicListActivity.class,bundle);
			}else if(v.getId()==R.id.btnFood){
				Bundle bundle=new Bundle();
				bundle.putString("id", "food");
				bundle.putString("name", "美食");
				bundle.putString("keyword", "全部");
				openActivity(ClassicListActivity.class,bundle);
			}else if(v.getId()==R.id.btnHotel){
				Bundle bundle=new Bundle();
				bundle.putString("id", "hotel");
				bundle.putString("name", "酒店");
				bundle.putString("keyword", "全部");
				openActivity(ClassicListActivity.class,bundle);
			}
		}

	};
	
	private class loadGoodListTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeRefreshLayout.setRefreshing(true);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swipeRefreshLayout.setRefreshing(false);
			// The list is cleared before the status check. A failed status or an exception
			// therefore leaves an empty list, which the notify at the end displays.
			mylist.clear();
			imgNodata.setVisibility(View.GONE);
			try{
				if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
					JSONObject object=JsonUtil.GetJsonObject(result, "result");
					int total=ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
					// A total of 0 shows the no-data image and detaches the footer;
					// removeFooterView simply returns false if the footer is already gone.
					if(total==0){
						imgNodata.setVisibility(View.VISIBLE);
						lvItems.removeFooterView(footerView);
					}else{
						// Example with total 25 on page 1: 25 > 1*10, so the footer is re-added if
						// an earlier load removed it. With total 8, 8 <= 10, so the footer is
						// dropped because everything fits on one page.
						if(total<=pageindex*10){
							if(lvItems.getFooterViewsCount()>0){
								lvItems.removeFooterView(footerView);
							}
						}else{
							try{
								if(lvItems.getFooterViewsCount()==0){
									// The wrapped adapter is notified before the footer is
									// re-attached; any exception here is swallowed and leaves the
									// footer off.
									HeaderViewListAdapter listAdapter=(HeaderViewListAdapter)lvItems.getAdapter();
									GoodsListAdapter adapter=(GoodsListAdapter)listAdapter.getWrappedAdapter();
									adapter.notifyDataSetChanged();
									lvItems.addFooterView(footerView);
								}
							}catch(Exception err){}
						}
					}
					
					// Each entry is flattened into a map of string fields, using the same keys as
					// MoreGoodsTask so both pages feed the same adapter rows.
					JSONArray arr=object.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject obj=arr.optJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(obj, "id"));
						map.put("name", JsonUtil.GetString(obj, "name"));
						map.put("extname", JsonUtil.GetString(obj, "extname"));
						map.put("image", JsonUtil.GetString(obj, "image"));
						map.put("mark", JsonUtil.GetString(obj, "mark"));
						map.put("rating", JsonUtil.GetString(obj, "rating"));
						map.put("onsale", JsonUtil.GetString(obj, "onsale"));
						map.put("pricestd", JsonUtil.GetString(obj, "pricestd"));
						map.put("pricediscount", JsonUtil.GetString(obj, "pricediscount"));
						map.put("distance", JsonUtil.GetString(obj, "distance"));
						mylist.add(map);
					}
				}else{
					// Any status other than "1" shows the server's reason text as a toast.
					showShortToast(JsonUtil.GetString(result, "reason"));
				}
			}catch(Exception err){
				Log.e("LoadList", err.getMessage());
			}
			// The adapter is notified on every path, including errors, so the cleared list always
			// reaches the screen.
			adapter.notifyDataSetChanged();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String pageindex=params[0];
			String pagesize=params[1];
			String longitude=params[2];
			String latitude=params[3];
			JSONObject result=null;
			// Runs off the UI thread. For a type matching none of the three constants, result
			// stays null.
			if(type.equalsIgnoreCase(Type_Recommand)){
				TradeWS ws=new TradeWS();
				result=ws.recommend(pageindex, pagesize,longitude,latitude);
			}else if(type.equalsIgnoreCase(Type_Special)){
				TradeWS ws=new TradeWS();
				result=ws.ttc(pageindex, pagesize, longitude, latitude);
			}else if(type.equalsIgnoreCase(Type_Site)){
				TradeWS ws=new TradeWS();
				result=ws.scenic(pageindex, pagesize, longitude, latitude);
			}
			return result;
		}
	}
	
	private class MoreGoodsTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbMoreLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The progress bar is hidden before parsing, so it disappears whether the load
			// succeeds or fails.
			pbMoreLoading.setVisibility(View.GONE);
			imgNodata.setVisibility(View.GONE);
			try{
				if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
					JSONObject object=JsonUtil.GetJsonObject(result, "result");
					int total=ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
					// pageindex was already incremented by loadMoreData. With total 25, page 3
					// gives 25 <= 30 and the footer is removed, while page 2 gives 25 > 20 and the
					// footer stays.
					if(total<=pageindex*10){
							lvItems.removeFooterView(footerView);
					}
					
					JSONArray arr=object.getJSONArray("data");
					for(int i=0;i<arr.length();i++){
						JSONObject obj=arr.optJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(obj, "id"));
						map.put("name", JsonUtil.GetString(obj, "name"));
						map.put("extname", JsonUtil.GetString(obj, "extname"));
						map.put("image", JsonUtil.GetString(obj, "image"));
						map.put("mark", JsonUtil.GetString(obj, "mark"));
						map.put("rating", JsonUtil.GetString(obj, "rating"));
						map.put("onsale", JsonUtil.GetString(obj, "onsale"));
						map.put("pricestd", JsonUtil.GetString(obj, "pricestd"));
						map.put("pricediscount", JsonUtil.GetString(obj, "pricediscount"));
						map.put("distance", JsonUtil.GetString(obj, "distance"));
						mylist.add(map);
					}
					// Unlike the page-1 task, the adapter is notified only after a successful
					// append.
					adapter.notifyDataSetChanged();
				}else{
					// Rolling back means the next footer tap asks for the same page again instead
					// of skipping it.
					pageindex--;
				}
			}catch(Exception err){
				pageindex--;
				Log.e("LoadMore", "load more failed", err);
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Uses the same dispatch on type as loadGoodListTask, with the page number already
			// advanced by loadMoreData.
			String pageindex=params[0];
			String pagesize=params[1];
			String longitude=params[2];
			String latitude=params[3];
			JSONObject result=null;
			if(type.equalsIgnoreCase(Type_Recommand)){
				TradeWS ws=new TradeWS();
				result=ws.recommend(pageindex, pagesize,longitude,latitude);
			}else if(type.equalsIgnoreCase(Type_Special)){
				TradeWS ws=new TradeWS();
				result=ws.ttc(pageindex, pagesize, longitude, latitude);
			}else if(type.equalsIgnoreCase(Type_Site)){
				TradeWS ws=new TradeWS();
				result=ws.scenic(pageindex, pagesize, longitude, latitude);
			}
			return result;
		}
	}
}
