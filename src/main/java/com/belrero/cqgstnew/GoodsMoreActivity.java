/*
 * Loads goods categories once in onCreate from TradeWS.goodsCatagory and lists each category's id,
 * name and sub-item names through MoreGoodsAdapter. GoodsTask shows pbLoading while it runs. When
 * the status is not "1", it shows the server's reason and replaces the list with the no-data
 * image.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrero.cqgst.adapter.MoreGoodsAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsMoreActivity extends BaseActivity {

	ListView listView;
	ImageView imgNodata;
	ProgressBar pbLoading;
	List<HashMap<String, Object>> mylist;
	MoreGoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview_without_divider);
		setTitle("更多分类");
		listView=(ListView)findViewById(R.id.listView);
		imgNodata=(ImageView)findViewById(R.id.imgNodata);
		pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
		
		mylist=new ArrayList<HashMap<String,Object>>();
		adapter=new MoreGoodsAdapter(this, mylist);
		listView.setAdapter(adapter);
		
		GoodsTask task=new GoodsTask();
		// doInBackground never reads this argument; the task takes no input.
		task.execute("");
	}
	
	private class GoodsTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				try{
					// Here "result" is read directly as an array of categories, not as an object
					// holding total and data.
					JSONArray arr=result.getJSONArray("result");
					for(int i=0;i<arr.length();i++){
						JSONObject obj=(JSONObject)arr.opt(i);
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("id", JsonUtil.GetString(obj, "id"));
						map.put("name", JsonUtil.GetString(obj, "name"));
						// The sub text is turned into an array by stripping brackets and double
						// quotes and splitting on commas, so ["a","b"] becomes {"a", "b"}. An
						// empty sub yields a single empty string.
						String[] items=JsonUtil.GetString(obj, "sub").replace("[", "").replace("]", "").replace("\"", "").split(",");
						map.put("sub", items);
						mylist.add(map);
					}
					adapter.notifyDataSetChanged();
				}catch(Exception err){}
			}else{
				showShortToast(JsonUtil.GetString(result, "reason"));
				listView.setVisibility(View.GONE);
				imgNodata.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			TradeWS ws=new TradeWS();
			JSONObject result=ws.goodsCatagory();
			return result;
		}
	}
}
