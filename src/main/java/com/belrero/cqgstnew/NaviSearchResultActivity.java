/*
 * Shows one list of places, chosen by the "type" extra: results from remote services, an AMap
 * keyword search, or favourites and history saved in the local database. Each loader turns its
 * source into string maps with common keys such as name, address, coordinates and distance, puts
 * them in the shared mylist that the adapter displays, and then notifies the adapter. loadData
 * runs on every onResume, so the list is rebuilt each time the screen returns. The user's position
 * is read once in onCreate, used for every distance figure, and copied into each row as
 * loc_x/loc_y.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrero.cqgst.adapter.NaviSearchReaultAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.NaviPoiMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.NaviPoiDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviSearchResultActivity extends BaseActivity{

	ListView lvNavi;
	/**
	 * Backing list handed to the adapter in onCreate; loaders clear and refill this same instance,
	 * since the adapter only sees the list object it was built with.
	 */
	List<HashMap<String, String>> mylist = null;
	NaviSearchReaultAdapter adapter;
	ComfirmDialog dialog;
	ImageView imgNodata;
	String isFav = "";
	String type = "";
	/**
	 * Most recent keyword query; onPoiSearched ignores any result whose query does not equal this
	 * one.
	 */
	PoiSearch.Query query = null;
	/**
	 * Current position as strings: coor_x is the longitude and coor_y the latitude, both set once
	 * in onCreate.
	 */
	String coor_x = "";
	String coor_y = "";
	
	/**
	 * Filled by setPois from the nearby-road response; once non-empty, loadData reuses them on
	 * later resumes instead of calling the service again.
	 */
	List<String> stationids;
	List<String> serviceids;
	
	String title = "";
	String keyword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentLayout(R.layout.view_listview_without_divider);
		
		lvNavi = (ListView)findViewById(R.id.listView);
		imgNodata = (ImageView)findViewById(R.id.imgNodata);
		mylist = new ArrayList<HashMap<String,String>>();
		adapter = new NaviSearchReaultAdapter(this, mylist);
		lvNavi.setAdapter(adapter);
		
		Bundle bundle = getIntent().getExtras();
		// The "type" extra is required, because every later branch calls equalsIgnoreCase on it.
		type = bundle.getString("type");
		
		coor_x = String.valueOf(this.getCurrApplication().getLongitude());
		coor_y = String.valueOf(this.getCurrApplication().getLatitude());
		
		if (type.equalsIgnoreCase(NaviSearchActivity.Type_Search)) {
			// The keyword extra is read only for the search type.
			keyword = bundle.getString("keyword");
		}
		
		dialog = new ComfirmDialog(this);
		
		// Long-press only acts on the favourites list, where it asks before deleting the pressed
		// row from the database.
		lvNavi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)) {
					// The row map is captured now so the confirm handler deletes the id of the row
					// that was pressed.
					final HashMap<String, String> map = mylist.get(position);
					
					dialog.setButtonText("取消","确认");
					dialog.showDialog("确认取消收藏？", new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							dialog.hideDialog();
						}
						
					}, new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							String id = map.get("id");
							NaviPoiDAL poiDAL = new NaviPoiDAL(NaviSearchResultActivity.this);
		
							// The row leaves the list only when the database delete reports
							// success; the adapter is refreshed either way.
							if (poiDAL.deleteById(id)) {
								DialogHelper.showTost(NaviSearchResultActivity.this, "取消收藏成功");
								mylist.remove(position);
							}
							adapter.notifyDataSetChanged();
							//如果没数据了
							if (mylist.size() == 0) {
								setPageLoadNoData();
							}
							
							dialog.hideDialog();
						}
						
					});
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
			
		});
	}
	
	//加载数据
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes favourites or history changed on another screen show up
		// on return.
		loadData();
	}

	private void loadData() {
		// Each branch sets the title and starts its loader; async loaders fill the list later, but
		// setTitle runs at once.
		if (type.equalsIgnoreCase(NaviSearchActivity.Type_ETC)) {
			title = "ETC";
			new loadETCTask().execute("");
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Fav)) {
			title = "我的收藏";
			searchFav();
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Food)) {
			title = "美食";
			// Service categories pass the category first, then three empty filters for line,
			// station and service-area ids.
			new loadServiceNearTask().execute("food","","","");
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Gas)) {
			title = "加油站";
			// Petrol stations use the AMap keyword search, with the title text itself as the
			// keyword.
			searchByKey(title);
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_History)) {
			title = "历史记录";
			searchHistory();
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Hotel)) {
			title = "酒店";
			new loadServiceNearTask().execute("hotel","","","");
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Search)) {
			title = keyword;
			searchByKey(keyword);
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Service)) {
			title = "服务区";
			// Ids cached by an earlier loadNearTask are shown straight from the local database.
			if (serviceids != null && serviceids.size() > 0) {
				setDatas(serviceids);
			} else {
				// Arguments are longitude, latitude and the PoiTypeEnum code that onPostExecute
				// uses to pick which id list to show.
				new loadNearTask().execute(coor_x, coor_y, PoiTypeEnum.全部服务区.getCode());
			}
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Site)) {
			title = "景点";
			new loadServiceNearTask().execute("scenic","","","");
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Special)) {
			title = "特产";
			new loadServiceNearTask().execute("ttc","","","");
		} else if (type.equalsIgnoreCase(NaviSearchActivity.Type_Station)) {
			title = "收费站";
			if (stationids != null && stationids.size() > 0) {
				setDatas(stationids);
			} else {
				new loadNearTask().execute(coor_x, coor_y, PoiTypeEnum.收费站.getCode());
			}
		}
		setTitle(title);
	}
	
	
	private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {

		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
			// A detail-search callback is treated as having no list data.
			setPageEndLoading();
			setPageLoadNoData();
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			setPageEndLoading();
			
			// Only rCode 0 is handled; for any other code the loading state ends and the list
			// stays as searchByKey cleared it.
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					if (result.getQuery().equals(query)) {// 是否是同一条
						List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						result.getSearchSuggestionCitys();
						if (poiItems != null && poiItems.size() > 0) {
							for (PoiItem poi : poiItems) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", poi.getTitle());
								map.put("address", poi.getSnippet());
								map.put("coor_x",
										String.valueOf(poi.getLatLonPoint()
												.getLongitude()));
								map.put("coor_y",
										String.valueOf(poi.getLatLonPoint()
												.getLatitude()));
								map.put("loc_x", coor_x);
								map.put("loc_y", coor_y);
								map.put("id", poi.getPoiId());
								
								String disStr ="";
								double lat = ObjectHelper.Convert2Double(coor_y);
								double lon = ObjectHelper.Convert2Double(coor_x);
								LatLng loc = new LatLng(lat, lon);
								LatLng point = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
								// Distance is computed only when both current latitude and
								// longitude are positive; the POI's own coordinates are not
								// checked, and rows that fail keep an empty distance.
								if (loc != null && point != null && lat > 0 && lon > 0) {
									double distance = MapHelper.getDistance(loc, point);
									disStr = String.valueOf(NumberUtil.round(distance, 2));
								}
								
								map.put("distance", disStr);
								mylist.add(map);
							}
							// Rows are sorted by ascending distance before the adapter is
							// refreshed.
							ComparatorList comparator = new ComparatorList();
							Collections.sort(mylist, comparator);
							adapter.notifyDataSetChanged();
						} else
							setPageLoadNoData();
					}

					
				}
			}
		}

	};
	
	private void searchByKey(String keyWord) {
		setPageLoading();
		// Clearing happens before the asynchronous search because onPoiSearched only appends rows.
		mylist.clear();
		adapter.notifyDataSetChanged();
		int currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", "重庆");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		// 设置每页最多返回多少条poiitem
		query.setPageSize(20);
		// 设置查第一页
		query.setPageNum(currentPage);
		// Only the first page of up to 20 items is requested; no later pages are fetched.
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(poiSearchListener);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	/**
	 * Both id lists are replaced before parsing, and any exception is swallowed, leaving whatever
	 * ids were added before it.
	 */
	private void setPois(JSONObject result) {
		try {
			 stationids = new ArrayList<String>();
			 serviceids = new ArrayList<String>();
			JSONArray jsonStation = result.getJSONArray("stationid");
			JSONArray jsonService = result.getJSONArray("serviceid");
			// Each array element is an object whose id sits under the same key as the array.
			for (int i = 0; i < jsonStation.length(); i++) {
				JSONObject jsonStation1 = (JSONObject)jsonStation.opt(i);
				stationids.add(jsonStation1.getString("stationid"));
			}
			
			for (int i = 0; i < jsonService.length(); i++) {
				JSONObject jsonService1 = (JSONObject)jsonService.opt(i);
				serviceids.add(jsonService1.getString("serviceid"));
			}
			
		} catch(Exception e) {}
	}
	
	/**
	 * Builds rows from local road POI records, looking each id up with a fresh RoadPoiDAL after
	 * converting it to an int.
	 */
	private void setDatas(List<String> pois) {
		mylist.clear();
		adapter.notifyDataSetChanged();
		for (String id : pois) {
			RoadPoiMDL poi = new RoadPoiDAL(this).Select(ObjectHelper.Convert2Int(id));
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", poi.getName());
			// Road POI rows carry no address.
			map.put("address", "");
			map.put("coor_x", poi.getCoor_x());
			map.put("coor_y", poi.getCoor_y());
			map.put("loc_x", coor_x);
			map.put("loc_y", coor_y);
			map.put("id", String.valueOf(poi.getPoiId()));
			
			String disStr ="";
			double lat = ObjectHelper.Convert2Double(coor_y);
			double lon = ObjectHelper.Convert2Double(coor_x);
			double lat1 = ObjectHelper.Convert2Double(poi.getCoor_y());
			double lon1 = ObjectHelper.Convert2Double(poi.getCoor_x());
			LatLng loc = new LatLng(lat, lon);
			LatLng point = new LatLng(lat1, lon1);
			// Unlike the favourites and history loaders, this one also requires the POI's own
			// latitude and longitude to be positive.
			if (loc != null && point != null && lat > 0 && lon > 0 && lat1 > 0 && lon1 > 0) {
				double distance = MapHelper.getDistance(loc, point);
				disStr = String.valueOf(NumberUtil.round(distance, 2));
			}
			
			map.put("distance", disStr);
			mylist.add(map);
		}
		
		// Sorting happens only when there are rows; an empty result shows the no-data view
		// instead.
		if(mylist == null || mylist.size() == 0)
			setPageLoadNoData();
		else {
			ComparatorList comparator = new ComparatorList();
			Collections.sort(mylist, comparator);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Favourites are records with flag "1", while searchHistory reads "0" from the same table;
	 * both keep the database order and are not sorted by distance.
	 */
	private void searchFav() {
		mylist.clear();
		adapter.notifyDataSetChanged();
		List<NaviPoiMDL> pois = new NaviPoiDAL(this).SelectByFav("1");

		for (NaviPoiMDL navi : pois) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", navi.getName());
			map.put("address", navi.getAddress());
			map.put("coor_x", navi.getCoor_x());
			map.put("coor_y", navi.getCoor_y());
			map.put("loc_x", coor_x);
			map.put("loc_y", coor_y);
			map.put("id", navi.getId());
			
			String disStr ="";
			double lat = ObjectHelper.Convert2Double(coor_y);
			double lon = ObjectHelper.Convert2Double(coor_x);
			LatLng loc = new LatLng(lat, lon);
			double lat1 = ObjectHelper.Convert2Double(navi.getCoor_y());
			double lon1 = ObjectHelper.Convert2Double(navi.getCoor_x());
			LatLng point = new LatLng(lat1, lon1);
			// Only the current position is checked here, so a stored POI with zero coordinates
			// still gets a distance.
			if (loc != null && point != null && lat > 0 && lon > 0) {
				double distance = MapHelper.getDistance(loc, point);
				disStr = String.valueOf(NumberUtil.round(distance, 2));
			}
			map.put("distance", disStr);
			mylist.add(map);
		}

		if (mylist == null || mylist.size() == 0)
			setPageLoadNoData();
		else
			adapter.notifyDataSetChanged();
	}
	
	private void searchHistory() {
		mylist.clear();
		adapter.notifyDataSetChanged();
		List<NaviPoiMDL> pois = new NaviPoiDAL(this).SelectByFav("0");
		
		for (NaviPoiMDL navi : pois) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", navi.getName());
			map.put("address", navi.getAddress());
			map.put("coor_x", navi.getCoor_x());
			map.put("coor_y", navi.getCoor_y());
			map.put("loc_x", coor_x);
			map.put("loc_y", coor_y);
			map.put("id", navi.getId());
			
			String disStr ="";
			double lat = ObjectHelper.Convert2Double(coor_y);
			double lon = ObjectHelper.Convert2Double(coor_x);
			LatLng loc = new LatLng(lat, lon);
			double lat1 = ObjectHelper.Convert2Double(navi.getCoor_y());
			double lon1 = ObjectHelper.Convert2Double(navi.getCoor_x());
			LatLng point = new LatLng(lat1, lon1);
			if (loc != null && point != null && lat > 0 && lon > 0) {
				double distance = MapHelper.getDistance(loc, point);
				disStr = String.valueOf(NumberUtil.round(distance, 2));
			}
			
			map.put("distance", disStr);
			mylist.add(map);
		}
		
		if (mylist == null || mylist.size() == 0)
			setPageLoadNoData();
		else
			adapter.notifyDataSetChanged();
    }
	
	/**
	 * Orders rows by numeric distance, ascending, so nearer places come first. For "3.5" and
	 * "12.0", 3.5 < 12.0 gives -1, whereas string order would put "12.0" first.
	 */
	public class ComparatorList implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			HashMap<String,String> map0 = (HashMap<String,String>) o1;
			HashMap<String,String> map1 = (HashMap<String,String>) o2;
			double dis1 = ObjectHelper.Convert2Double(map0.get("distance"));
			double dis2 = ObjectHelper.Convert2Double(map1.get("distance"));
			return dis1==dis2 ? 0 : (dis1>dis2 ? 1 : -1);
		}
	}
	
	/**
	 * Fetches ETC points from ETCWS in the background, then replaces the list with sorted rows on
	 * the UI thread.
	 */
	class loadETCTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			// When the status check fails, the list is left unchanged and only the loading state
			// ends.
			boolean z = JsonUtil.GetJsonStatu(result);
			try {
				if (z) {
					JSONArray arr = result.getJSONArray("data");
					mylist.clear();
					adapter.notifyDataSetChanged();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject result1 = (JSONObject) arr.opt(i);
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(result1, "id"));
						map.put("name", JsonUtil.GetString(result1, "name"));
						// The address comes from the response key "adress".
						map.put("address", JsonUtil.GetString(result1, "adress"));
						map.put("coor_x", JsonUtil.GetString(result1, "longitude"));
						map.put("coor_y", JsonUtil.GetString(result1, "latitude"));
						// Only ETC rows carry a "content" value.
						map.put("content", JsonUtil.GetString(result1, "content"));
						map.put("loc_x", coor_x);
						map.put("loc_y", coor_y);
						
						String disStr ="";
						double lat = ObjectHelper.Convert2Double(coor_y);
						double lon = ObjectHelper.Convert2Double(coor_x);
						double lat1 = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "latitude"));
						double lon1 = ObjectHelper.Convert2Double(JsonUtil.GetString(result1, "longitude"));
						LatLng loc = new LatLng(lat, lon);
						LatLng point = new LatLng(lat1, lon1);
						if (loc != null && point != null && lat > 0 && lon > 0 && lat1 > 0 && lon1 > 0) {
							double distance = MapHelper.getDistance(loc, point);
							disStr = String.valueOf(NumberUtil.round(distance, 2));
						}
						
						map.put("distance", disStr);
						
						mylist.add(map);
					}
					
					if(mylist == null || mylist.size() == 0)
						setPageLoadNoData();
					else {
						ComparatorList comparator = new ComparatorList();
						Collections.sort(mylist, comparator);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The execute arguments are not used; the request takes no parameters.
			JSONObject result = new ETCWS().NetWork();
			return result;
		}
	}
	
	/**
	 * Requests road points near the current position, then shows either the toll-station or the
	 * service-area ids from the response.
	 */
	private class loadNearTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes values set on the
		 * worker thread visible to the post-execute callback.
		 */
		String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			boolean z = JsonUtil.GetJsonStatu(result);
			if (z) {
				// setPois fills both id lists from one response, so the choice between them is
				// made locally.
				setPois(result);
				// doInBackground set the task's type from params[2], so this compares the
				// requested PoiTypeEnum code, not the screen type.
				if (type.equalsIgnoreCase(PoiTypeEnum.收费站.getCode())) {
					setDatas(stationids);
				} else {
					setDatas(serviceids);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String coor_x = params[0];
			String coor_y = params[1];
			type = params[2];
			// Only the coordinates are sent; the POI type never reaches the service.
			JSONObject result = new LineWS().getRoadNearby(coor_x, coor_y);

			return result;
		}

	};
	
	/**
	 * Loads service-category places such as food or hotels from PoiSiteWS and shows them sorted by
	 * straight-line distance.
	 */
	private class loadServiceNearTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();
			
			// The list is cleared before the status check, so a failed response leaves it empty
			// and shows a toast.
			mylist.clear();
			adapter.notifyDataSetChanged();
			
			// Success here means the "status" string equals "1", unlike the other tasks, which use
			// GetJsonStatu.
			boolean z = JsonUtil.GetString(result, "status").equalsIgnoreCase("1");
			if (z) {
				try {
					JSONArray arr = result.getJSONArray("result");
				
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = (JSONObject) arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", JsonUtil.GetString(object, "name"));
						map.put("mark", JsonUtil.GetString(object, "mark"));
						map.put("weight", JsonUtil.GetString(object, "weight"));
						map.put("type", JsonUtil.GetString(object, "type"));
						map.put("typeName", JsonUtil.GetString(object, "typeName"));
						map.put("phone", JsonUtil.GetString(object, "phone"));
						map.put("address", JsonUtil.GetString(object, "address"));
						map.put("coor_y", JsonUtil.GetString(object, "latitude"));
						map.put("coor_x", JsonUtil.GetString(object, "longitude"));
						map.put("lineId", JsonUtil.GetString(object, "lineId"));
						map.put("stationId", JsonUtil.GetString(object, "stationId"));
						map.put("fwqId", JsonUtil.GetString(object, "fwqId"));
						map.put("loc_x", coor_x);
						map.put("loc_y", coor_y);
						String dis="";
						// Distance is filled in only when both current coordinate strings are
						// non-empty.
						if (!TextUtils.isEmpty(coor_x) && !TextUtils.isEmpty(coor_y)) {
							LatLng start = new LatLng(ObjectHelper.Convert2Double(coor_y), ObjectHelper.Convert2Double(coor_x));
							LatLng end = new LatLng(ObjectHelper.Convert2Double(map.get("coor_y")), ObjectHelper.Convert2Double(map.get("coor_x")));
							// calculateLineDistance returns metres, so dividing by 1000 gives
							// kilometres; 12345 m becomes 12.345 before rounding to two places.
							dis=String.valueOf(NumberUtil.round(AMapUtils.calculateLineDistance(start,end)/1000,2));
						}
						map.put("distance", dis);
						
						mylist.add(map);
					}
					
					if(mylist == null || mylist.size() == 0)
						setPageLoadNoData();
					else {
						ComparatorList comparator = new ComparatorList();
						Collections.sort(mylist, comparator);
						adapter.notifyDataSetChanged();
					}
				} catch(Exception e) {}
			} else {
				// The server's "reason" text is shown as the error message.
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The service category, e.g. "food" or "hotel"; the screen's type is kept.
			String type = params[0];
			String lineid = params[1];
			String stationid = params[2];
			String fwqid = params[3];
			JSONObject result = new PoiSiteWS().getServiceNear(type, lineid, stationid, fwqid);
			return result;
		}

	};
}
