/*
 * Shows a list of nearby road conditions fetched from a web service. onCreate binds an empty list
 * to NearAreaAdapter and starts loadDataTask. The task calls PoiSiteWS.getNearArea off the main
 * thread and turns a failed status into null. Back on the main thread it rebuilds the shared list
 * from the "data" array, one map of seven string fields per row, and tells the adapter to redraw.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrero.cqgst.adapter.NearAreaAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearAreaActivity extends BaseActivity {
	ListView lvNear;
	/**
	 * The adapter keeps this same list instance, so rows must be changed in place (clear/add)
	 * rather than by assigning a new list, or the adapter would keep showing the old rows.
	 */
	List<HashMap<String, String>> mylist;
	NearAreaAdapter adapter;
	ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		setTitle("周边路况");
		lvNear = (ListView) findViewById(R.id.listView);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new NearAreaAdapter(NearAreaActivity.this, mylist);
		lvNear.setAdapter(adapter);
		loadDataTask task = new loadDataTask();
		// The string argument is never read by doInBackground; it only satisfies execute's
		// varargs.
		task.execute("");
	}

	private class loadDataTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			// Null covers a failed status check as well as no response, since doInBackground nulls
			// any result that fails JsonUtil.GetJsonStatu.
			if (result == null) {
				showShortToast("暂无数据");
			} else {
				JSONArray arr = null;
				try {
					// A missing or non-array "data" key is swallowed and leaves arr null, so the
					// list is cleared below and the view shows no rows without any toast.
					arr = result.getJSONArray("data");
				} catch (Exception e) {
				}
				// Clearing before refilling keeps a repeated load from appending duplicate rows.
				mylist.clear();
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = (JSONObject) arr.opt(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("city", JsonUtil.GetString(object, "city"));
						map.put("value_gst_android",
								JsonUtil.GetString(object, "value_gst_android"));
						map.put("value_weixin",
								JsonUtil.GetString(object, "value_weixin"));
						map.put("value_web",
								JsonUtil.GetString(object, "value_web"));
						map.put("name_gst",
								JsonUtil.GetString(object, "name_gst"));
						map.put("name_weixin",
								JsonUtil.GetString(object, "name_weixin"));
						map.put("name_web",
								JsonUtil.GetString(object, "name_web"));
						mylist.add(map);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = new PoiSiteWS().getNearArea();
			// Mapping a failed status to null lets onPostExecute handle "no data" through one
			// branch.
			if (!JsonUtil.GetJsonStatu(result))
				result = null;
			return result;
		}

	}

}
