/*
 * Shows the logged-in user's favourite goods as a paged list fetched through TradeWS.favList.
 * Every onResume decides between the login prompt and the list and, when logged in, reloads page
 * 1; pull-to-refresh also reloads page 1. Tapping the footer row fetches the next page and appends
 * it. Both fetches are AsyncTasks that parse their result into the shared mylist, which
 * FavListAdapter renders. The footer is added or removed by comparing total with the pages loaded
 * so far, and llCenter with tvTips and btnGo serves both as the not-logged-in panel and as the
 * empty-favourites panel.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.FavListAdapter;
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

public class TradeFavActivity extends BaseActivity {

	LinearLayout llCenter;
	TextView tvTips;
	Button btnGo;
	ListView lvFav;
	SwipeRefreshLayout swip;
	ProgressBar pbLoadingMore;
	RelativeLayout rlBottom;

	List<HashMap<String, String>> mylist;
	FavListAdapter adapter;

	/**
	 * Inflated once and reused across every add and remove; rlBottom inside it triggers
	 * loadMoreData, and pbLoadingMore inside it shows load-more progress.
	 */
	View footerView = null;
	/**
	 * Last page requested: loadData resets it to 1, loadMoreData increments it, and a failed
	 * load-more rolls it back.
	 */
	int pageindex = 1;
	int pagesize = 10;

	/**
	 * Set only in onResume, when logged in; loadData and loadMoreData read its token.
	 */
	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trade_fav);
		setTitle("我的收藏");

		tvTips = (TextView) findViewById(R.id.tvTips);
		btnGo = (Button) findViewById(R.id.btnGo);
		lvFav = (ListView) findViewById(R.id.lvFav);
		swip=(SwipeRefreshLayout)findViewById(R.id.swip);
		footerView = LayoutInflater.from(TradeFavActivity.this).inflate(
				R.layout.view_listview_footview, null);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbLoadingMore = (ProgressBar) footerView.findViewById(R.id.pbMoreLoading);
		llCenter = (LinearLayout) findViewById(R.id.llCenter);
		
		swip.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.white,
				android.R.color.holo_blue_bright,
				android.R.color.white);

		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new FavListAdapter(TradeFavActivity.this, mylist);
		lvFav.setAdapter(adapter);
		// Gives the adapter a way to switch this screen to the empty-favourites panel.
		adapter.setFavInter(new FavListAdapter.favInterface(){

			@Override
			public void showFavButton() {
				showFav();
			}
			
		});

		// A refresh reloads page 1, which replaces the whole list instead of appending to it.
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadData();
				
			}
		});
		
		btnGo.setOnClickListener(clickListener);

		lvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String productid = mylist.get(position).get("productid");
				Bundle bundle = new Bundle();
				bundle.putString("id", productid);
				TradeFavActivity.this.openActivity(GoodsDetailActivity.class,
						bundle);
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
		// Runs on every return to this screen, so coming back from the login screen while logged
		// in shows and loads the list.
		if (!getCurrApplication().isLogin()) {
			// 提示是否登录
			showLogin();
		} else {
			user = getCurrApplication().getUserLoginer();
			showFavList();
			loadData();
		}
	}

	private void showLogin() {
		lvFav.setVisibility(View.GONE);

		llCenter.setVisibility(View.VISIBLE);
		tvTips.setText("您还没有登录，请先登录吧！");
		btnGo.setText("立即登录");
	}

	private void showFavList() {
		lvFav.setVisibility(View.VISIBLE);
		llCenter.setVisibility(View.GONE);
	}

	public void showFav() {
		lvFav.setVisibility(View.GONE);
		llCenter.setVisibility(View.VISIBLE);
		tvTips.setText("您的收藏夹是空的，请到商品区收藏吧！");
		btnGo.setText("去收藏");
	}

	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnGo) {
				// The button's action is chosen by login state at tap time, not by the panel text
				// currently shown.
				if (!getCurrApplication().isLogin()) {
					// 去登陆
					ActivityUtil
							.openActivity(TradeFavActivity.this, NewLoginActivity.class);
				} else {
					openActivity(TradeTabActivity.class);
					finish();
				}
			}
		}
	};

	private void loadData() {
		// Resetting to page 1 keeps the footer threshold in loadFavTask relative to the first
		// page.
		pageindex = 1;
		// The task reads its arguments by index as token, page and size, so this order must match
		// doInBackground.
		new loadFavTask().execute(user.getToken(), pageindex + "", pagesize
				+ "");
	}
	
	private void loadMoreData() {
		// Incremented before the request, so loadMoreFavTask.onPostExecute compares total against
		// the page just fetched.
		pageindex++;
		new loadMoreFavTask().execute(user.getToken(), pageindex + "", pagesize
				+ "");
	}

	private class loadFavTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swip.setRefreshing(true);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			// This local shadows the field only inside doInBackground; onPostExecute reads the
			// activity's pageindex field.
			String pageindex = params[1];
			String pagesize = params[2];

			JSONObject json = new TradeWS()
					.favList(token, pageindex, pagesize);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swip.setRefreshing(false);
			// Cleared before the status check, so a failed refresh leaves an empty list and shows
			// the reason as a toast.
			mylist.clear();
			// Status "1" is treated as success; any other status shows the response's reason text.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject records = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(records,
						"total"));
				// With no favourites, the empty panel replaces the list and the footer is taken
				// off.
				if (total == 0) {
					showFav();
					lvFav.removeFooterView(footerView);
				} else {
					// The hard-coded 10 must match pagesize. For example, with total 25, page 1
					// keeps the footer (25 <= 10 is false), and page 3 removes it (25 <= 30).
					if (total <= pageindex * 10) {
						// 表示后面已经没有数据
						if (lvFav.getFooterViewsCount() > 0) {
							lvFav.removeFooterView(footerView);
						}
					} else {
						// 如果检测到有足够数据的话，添加底部的加载更多视图
						try {
							// The footer is added only when none is present, so repeated refreshes
							// never stack footers.
							if (lvFav.getFooterViewsCount() == 0) {
								lvFav.addFooterView(footerView);
								// After addFooterView the ListView wraps its adapter in a
								// HeaderViewListAdapter, so the FavListAdapter has to be unwrapped
								// before it can be notified.
								HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) lvFav
										.getAdapter();
								FavListAdapter adapter = (FavListAdapter) headerAdapter
										.getWrappedAdapter();
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {

						}

					}
				}
				
				try {
					JSONArray array = records.getJSONArray("data");
					// Switches back to the list view when there are results, undoing an empty or
					// login panel shown earlier.
					if (total > 0) {
						showFavList();
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(item, "id"));
						map.put("isvalid",
								JsonUtil.GetString(item, "isvalid"));
						map.put("productid",
								JsonUtil.GetString(item, "productid"));
						map.put("productname",
								JsonUtil.GetString(item, "productname"));
						map.put("productimage",
								JsonUtil.GetString(item, "productimage"));
						map.put("ulevelname",
								JsonUtil.GetString(item, "ulevelname"));
						map.put("pricestd",
								JsonUtil.GetString(item, "pricestd"));
						map.put("pricediscount",
								JsonUtil.GetString(item, "pricediscount"));
						mylist.add(map);
					}
				} catch (Exception e) {
					
				}
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private class loadMoreFavTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar lives inside the footer row the user just tapped.
			pbLoadingMore.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			String pageindex = params[1];
			String pagesize = params[2];

			JSONObject json = new TradeWS()
					.favList(token, pageindex, pagesize);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoadingMore.setVisibility(View.GONE);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject records = JsonUtil.GetJsonObject(result, "result");
				int total = ObjectHelper.Convert2Int(JsonUtil.GetString(records,
						"total"));
				// For example, with total 20, the load-more for page 2 gives 20 <= 20, so the
				// footer is removed and no further page can be requested.
				if (total <= pageindex * 10) {
					// 表示后面已经没有数据
					if (lvFav.getFooterViewsCount() > 0) {
						lvFav.removeFooterView(footerView);
					}
				} 
				try {
					JSONArray array = records.getJSONArray("data");
					showFavList();
					// These rows are appended after the ones already loaded; mylist is not cleared
					// here.
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(item, "id"));
						map.put("isvalid",
								JsonUtil.GetString(item, "isvalid"));
						map.put("productid",
								JsonUtil.GetString(item, "productid"));
						map.put("productname",
								JsonUtil.GetString(item, "productname"));
						map.put("productimage",
								JsonUtil.GetString(item, "productimage"));
						map.put("ulevelname",
								JsonUtil.GetString(item, "ulevelname"));
						map.put("pricestd",
								JsonUtil.GetString(item, "pricestd"));
						map.put("pricediscount",
								JsonUtil.GetString(item, "pricediscount"));
						mylist.add(map);
					}
				} catch (Exception e) {
					
				}
			} else {
				// Rolling back means the next footer tap asks for the same page again instead of
				// skipping it.
				pageindex--;
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
			adapter.notifyDataSetChanged();
		}
	}
}
