/*
 * Shows a paged, sortable list of goods for the category id or keyword passed in the intent
 * extras, ten rows per request. loadData restarts at page one and replaces the rows through
 * loadGoodListTask. The footer's load-more button calls loadMoreData, which advances pageindex and
 * appends rows through MoreGoodsTask. Both tasks call the same web service with the shared fields
 * type, isHigh, typeid, keyword and location, and both use the returned total to decide whether
 * the footer stays. The three sort labels choose the sort field and direction and show an arrow
 * for the current choice.
 */
package com.belrero.cqgstnew;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

public class ClassicListActivity extends BaseActivity{
	ListView lvItems;
	SwipeRefreshLayout swip;	
	TextView tvClassic,tvPopular,tvTime,tvPrice;
	/**
	 * One map per good, keyed by the JSON field names; the adapter holds this same list, so it is
	 * changed in place and never replaced.
	 */
	List<HashMap<String,String>> mylist;
	GoodsListAdapter adapter;
	ProgressBar pbMoreLoading;
	ImageView imgNodata;
	RelativeLayout rlBottom;
	View footerView;
	String name="";
	public static String Type_Popular="weight";
	public static String Type_Newest="time";
	public static String Type_Price="price";
	String type=Type_Popular;
	/**
	 * Sort direction: true sends "asc" and the active label shows the high arrow, false sends
	 * "desc" with the low arrow.
	 */
	boolean isHigh=false;
	Drawable drawHigh,drawLow,drawNormal;
	/**
	 * Last page requested, starting at 1; it is compared with the server total as pageindex*10, so
	 * it must stay in step with the page size "10" passed to both tasks.
	 */
	int pageindex=1;
	String longitude="",latitude="",typeid="",keyword="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_classic_list);
        
        lvItems=(ListView) findViewById(R.id.lvItems);
        swip=(SwipeRefreshLayout) findViewById(R.id.swip);
        tvClassic=(TextView) findViewById(R.id.tvClassic);
        tvPopular=(TextView) findViewById(R.id.tvPopular);
        tvTime=(TextView) findViewById(R.id.tvTime);
        tvPrice=(TextView) findViewById(R.id.tvPrice);
        imgNodata=(ImageView) findViewById(R.id.imgNodata);
        // The footer holds the load-more button and its spinner. It is added before setAdapter, so
        // the list wraps the adapter in a HeaderViewListAdapter, which is cast back later when the
        // footer is restored.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_listview_footview, null,false);
		rlBottom = (RelativeLayout) footerView.findViewById(R.id.rlBottom);
		pbMoreLoading = (ProgressBar) footerView.findViewById(R.id.pbMoreLoading);
        lvItems.addFooterView(footerView);
        
        // Missing extras leave name, typeid and keyword at their empty defaults; a present bundle
        // without a key gives null.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
        	name=bundle.getString("name");
        	typeid=bundle.getString("id");
        	keyword=bundle.getString("keyword");
        }
        setTitle(name);
        
        mylist=new ArrayList<HashMap<String,String>>();
        adapter=new GoodsListAdapter(this, mylist);
        lvItems.setAdapter(adapter);
        
        // Bounds are set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws
        // nothing for a drawable with empty bounds.
        drawNormal=getResources().getDrawable(R.drawable.icon_classic_normal);
		drawNormal.setBounds(0, 0, drawNormal.getMinimumWidth(),
				drawNormal.getMinimumHeight());
        drawHigh=getResources().getDrawable(R.drawable.icon_classic_high);
		drawHigh.setBounds(0, 0, drawHigh.getMinimumWidth(),
				drawHigh.getMinimumHeight());
        drawLow=getResources().getDrawable(R.drawable.icon_classic_low);
		drawLow.setBounds(0, 0, drawLow.getMinimumWidth(),
				drawLow.getMinimumHeight());
        
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadData();
			}
		});
        swip.setColorScheme(android.R.color.holo_blue_bright, 
        		android.R.color.white, 
				android.R.color.holo_blue_bright, 
				android.R.color.white);
	 	
        loadData();
        
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				bundle.putString("id", mylist.get(position).get("id"));
				openActivity(GoodsDetailActivity.class,bundle);
			}
	 		
	 	});
        tvPopular.setOnClickListener(clickListener);
        tvTime.setOnClickListener(clickListener);
        tvPrice.setOnClickListener(clickListener);
        rlBottom.setOnClickListener(clickListener);
        tvClassic.setOnClickListener(clickListener);
    }
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// clearAll runs for every click, including load-more and the category link, so all
			// three arrows return to the neutral icon before the chosen label draws its own.
			clearAll();
			if (v.getId() == R.id.tvPopular) {
				orderByPopular();
			} else if (v.getId() == R.id.tvTime) {
				orderByTime();
			} else if (v.getId() == R.id.tvPrice) {
				orderByPrice();
			}else if(v.getId()==R.id.rlBottom){
				loadMoreData();
			}
			else if(v.getId()==R.id.tvClassic){
				openActivity(GoodsMoreActivity.class);
			}
		}
	};
    /**
     * Tapping the active label flips the direction: from desc it shows the high arrow and switches
     * to asc; from asc it shows the low arrow and goes back to desc. Tapping another label selects
     * that field at desc. Example: tapping price after popular gives price desc, and a second
     * price tap gives price asc. Either way the list reloads from page one.
     */
    private void orderByPopular(){
    	if(type.equalsIgnoreCase(Type_Popular)){
    		if(!isHigh){
    			tvPopular.setCompoundDrawables(null, null,
						 drawHigh, null);
    		}
    		else{
    			tvPopular.setCompoundDrawables(null, null,
						 drawLow, null);
    		}
    		isHigh=!isHigh==true?true:false;
    	}
    	else{
    		type=Type_Popular;
    		isHigh=false;
    		tvPopular.setCompoundDrawables(null, null,
					 drawLow, null);
    	}
    	loadData();
    }
    /**
     * Same toggle rules as orderByPopular, applied to the time field.
     */
    private void orderByTime(){
    	if(type.equalsIgnoreCase(Type_Newest)){
    		if(!isHigh){
    			tvTime.setCompoundDrawables(null, null,
						 drawHigh, null);
    		}
    		else{
    			tvTime.setCompoundDrawables(null, null,
						 drawLow, null);
    		}
    		isHigh=!isHigh==true?true:false;
    	}
    	else{
    		type=Type_Newest;
    		isHigh=false;
    		tvTime.setCompoundDrawables(null, null,
					 drawLow, null);
    	}
    	loadData();
    }
    /**
     * Same toggle rules as orderByPopular, applied to the price field.
     */
    private void orderByPrice(){
    	if(type.equalsIgnoreCase(Type_Price)){
    		if(!isHigh){
    			tvPrice.setCompoundDrawables(null, null,
						 drawHigh, null);
    		}
    		else{
    			tvPrice.setCompoundDrawables(null, null,
						 drawLow, null);
    		}
    		isHigh=!isHigh==true?true:false;
    	}
    	else{
    		type=Type_Price;
    		isHigh=false;
    		tvPrice.setCompoundDrawables(null, null,
					 drawLow, null);
    	}
    	loadData();
    }
    private void clearAll(){
    	tvPopular.setCompoundDrawables(null, null,
				 drawNormal, null);
    	tvTime.setCompoundDrawables(null, null,
				 drawNormal, null);
    	tvPrice.setCompoundDrawables(null, null,
				 drawNormal, null);
    }
    private void loadData() {
		
		// Coordinates are sent only when both are positive; otherwise the fields keep their
		// earlier values, which are empty until a positive fix is seen.
		if (getCurrApplication().getLatitude() > 0 && getCurrApplication().getLongitude() > 0) {
			longitude = getCurrApplication().getLongitude() + "";
			latitude = getCurrApplication().getLatitude() + "";
		}
		pageindex=1;
		String order=isHigh==true?"asc":"desc";
		Log.e(isHigh+"",order);
		new loadGoodListTask().execute(String.valueOf(pageindex),"10",typeid,keyword,longitude,latitude,order,type);
	}
    private void loadMoreData() {
		// These locals shadow the fields, so load-more sends empty coordinates whenever the
		// current location is not positive.
		String longitude = "", latitude = "";
		if (getCurrApplication().getLatitude() > 0
				&& getCurrApplication().getLongitude() > 0) {
			longitude = getCurrApplication().getLongitude() + "";
			latitude = getCurrApplication().getLatitude() + "";
		}
		// Incremented before the request; MoreGoodsTask decrements it on failure so the next tap
		// asks for the same page again. Example: page 2 fails, pageindex returns to 1, and the
		// next tap requests 2.
		pageindex++;
		String order=isHigh==true?"asc":"desc";
		new MoreGoodsTask().execute(String.valueOf(pageindex),"10",typeid,keyword,longitude,latitude,order,type);
	}
    private class loadGoodListTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swip.setRefreshing(true);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swip.setRefreshing(false);
			// Rows are cleared before parsing, so an error status or an exception leaves the list
			// empty rather than showing the old rows.
			mylist.clear();
			imgNodata.setVisibility(View.GONE);
			try {
				if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
					JSONObject object = JsonUtil.GetJsonObject(result, "result");
					int total=ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
					// With ten rows per page, a total of 0 shows the no-data image and drops the
					// footer. A total of at most pageindex*10 means everything fits, for example 8
					// on page 1, so the footer goes. A total of 25 on page 1 keeps the footer or
					// restores it.
					if(total==0){
						imgNodata.setVisibility(View.VISIBLE);
						lvItems.removeFooterView(footerView);
					}
					else if(total<=(pageindex*10)){					
						lvItems.removeFooterView(footerView);
					}
					else{
						// put back the load-more footer if an earlier result removed it
						try{
							if (lvItems.getFooterViewsCount() == 0) {
								// The wrapped adapter is the same GoodsListAdapter held in the
								// field. Any exception here is swallowed so the rows below still
								// load.
								HeaderViewListAdapter hv = (HeaderViewListAdapter) lvItems.getAdapter();
						        GoodsListAdapter adapter = (GoodsListAdapter)hv.getWrappedAdapter();
						        adapter.notifyDataSetChanged();							        
						        lvItems.addFooterView(footerView);
						    }
						}catch(Exception e){
							
						}
					}
					// getJSONArray throws when "data" is missing or is not an array; the empty
					// catch then leaves the list as it stands.
					JSONArray jarray = object.getJSONArray("data");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject dobj=jarray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(dobj, "id"));
						map.put("name", JsonUtil.GetString(dobj, "name"));
						map.put("extname", JsonUtil.GetString(dobj, "extname"));
						map.put("image", JsonUtil.GetString(dobj, "image"));
						map.put("mark", JsonUtil.GetString(dobj, "mark"));
						map.put("rating", JsonUtil.GetString(dobj, "rating"));
						map.put("onsale", JsonUtil.GetString(dobj, "onsale"));
						map.put("pricestd", JsonUtil.GetString(dobj, "pricestd"));
						map.put("pricediscount", JsonUtil.GetString(dobj, "pricediscount"));
						map.put("distance", JsonUtil.GetString(dobj, "distance"));
						mylist.add(map);
					}
				} else {
					showShortToast(JsonUtil.GetString(result, "reason"));
				}
			} catch (Exception e) {
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameter order must match both execute calls: page, page size, category id,
			// keyword, longitude, latitude, direction, sort field.
			String pageindex=params[0];
			String pagesize=params[1];
			String typeid=params[2];
			String keyword=params[3];
			String longitude=params[4];
			String latitude=params[5];
			String order=params[6];
			String field=params[7];
			JSONObject result = new TradeWS().goodsCatagoryList(pageindex,pagesize,typeid,keyword,longitude,latitude,order,field);
			return result;
		}
    	
    }
    private class MoreGoodsTask extends AsyncTask<String, Integer, JSONObject>{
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
			try {
				if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
					JSONObject object = JsonUtil.GetJsonObject(result, "result");
					int total=ObjectHelper.Convert2Int(JsonUtil.GetString(object, "total"));
					// Uses the already incremented pageindex: after two load-more taps it is 3, so
					// a total of 25 is at most 30 and the footer is removed.
					if(total<=(pageindex*10)){					
						lvItems.removeFooterView(footerView);
					}
					JSONArray jarray = object.getJSONArray("data");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject dobj=jarray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(dobj, "id"));
						map.put("name", JsonUtil.GetString(dobj, "name"));
						map.put("extname", JsonUtil.GetString(dobj, "extname"));
						map.put("image", JsonUtil.GetString(dobj, "image"));
						map.put("mark", JsonUtil.GetString(dobj, "mark"));
						map.put("rating", JsonUtil.GetString(dobj, "rating"));
						map.put("onsale", JsonUtil.GetString(dobj, "onsale"));
						map.put("pricestd", JsonUtil.GetString(dobj, "pricestd"));
						map.put("pricediscount", JsonUtil.GetString(dobj, "pricediscount"));
						map.put("distance", JsonUtil.GetString(dobj, "distance"));
						// Rows are appended after the existing ones, whereas the refresh task
						// clears the list first.
						mylist.add(map);
					}
				} else {
					// A non-"1" status or any exception undoes the page increment, and no rows are
					// added.
					pageindex--;
				}
			} catch (Exception e) {
				pageindex--;
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			String pageindex=params[0];
			String pagesize=params[1];
			String typeid=params[2];
			String keyword=params[3];
			String longitude=params[4];
			String latitude=params[5];
			String order=params[6];
			String field=params[7];
			JSONObject result = new TradeWS().goodsCatagoryList(pageindex,pagesize,typeid,keyword,longitude,latitude,order,field);
			return result;
		}
    }
}
