/*
 * Lists roads read through RoadOldDAL and shows weather for a tapped road in an expandable row.
 * Each row is a map with string flags isShow and isLoading that the adapter reads. index tracks
 * the row that is expanded or loading. A tap on a new row starts loadWeatherTask, which looks up
 * city codes for the road, fetches weather for each, and on the main thread expands the row at
 * index with the results; tapping the same row again only toggles it.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadWeatherAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.webservice.WeatherWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadWeatherActivity extends BaseActivity {
	ListView lvRoad;
	RoadWeatherAdapter adapter;

	List<String> jsonStr = new ArrayList<String>();
	List<RoadOldMDL> roads;
	/**
	 * One map per road, in the order Select returned them; the adapter reads this list, so changes
	 * need notifyDataSetChanged.
	 */
	List<HashMap<String, Object>> mylist;

	/**
	 * Position of the expanded or loading row, or -1 when there is none, so the next tap on any
	 * row fetches.
	 */
	int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		setTitle("高速天气");
		lvRoad = (ListView) findViewById(R.id.listView);
		mylist = new ArrayList<HashMap<String, Object>>();
		adapter = new RoadWeatherAdapter(this, mylist);
		lvRoad.setAdapter(adapter);
		loadData();
		lvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: tapping row 2 while index is -1 sets index to 2, collapses all rows and
				// fetches; tapping row 2 again toggles it, and collapsing resets index to -1 so a
				// third tap fetches again.
				if (index != position) {
					index = position;
					mylist.get(position).put("isLoading", "1");
					for (int i = 0; i < mylist.size(); i++) {
						mylist.get(i).put("isShow", "0");
					}
					adapter.notifyDataSetChanged();
					new loadWeatherTask().execute(mylist.get(position)
							.get("roadoldid").toString());
				} else {
					HashMap<String, Object> map = mylist.get(position);
					if (map.get("isShow").toString().equalsIgnoreCase("1")) {
						map.put("isShow", "0");
						index = -1;
						adapter.notifyDataSetChanged();
					} else {
						map.put("isShow", "1");
						index = position;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void loadData() {
		roads = new RoadOldDAL(this).Select();
		for (int i = 0; i < roads.size(); i++) {
			RoadOldMDL road = roads.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("roadname", road.getShortName());
			map.put("roadoldid", road.getRoadOldId() + "");
			map.put("icon", road.getIcoFile());
			// Every row starts with the same empty jsonStr list; a finished load gives all rows its new list.
			map.put("jsonstr", jsonStr);
			map.put("isShow", "0");
			map.put("isLoading", "0");
			mylist.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	private class loadWeatherTask extends
			AsyncTask<String, Integer, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// result is never null, because doInBackground always returns a new list. An empty list
			// means no weather was found, and every row is collapsed.
			if (result.size() > 0) {
				for (int i = 0; i < mylist.size(); i++) {
					HashMap<String, Object> map = mylist.get(i);
					// The row expanded is whichever one index points to when this runs, not
					// necessarily the row that started the task.
					if (i == index) {
						map.put("isShow", "1");
					} else {
						map.put("isShow", "0");
					}
					// Every row gets the same result list, but only the row at index is marked to
					// show it.
					map.put("jsonstr", result);
					map.put("isLoading", "0");
				}
				adapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < mylist.size(); i++) {
					HashMap<String, Object> map = mylist.get(i);
					map.put("isShow", "0");
					map.put("jsonstr", result);
					map.put("isLoading", "0");
				}
				adapter.notifyDataSetChanged();
				showShortToast("暂无该路段天气信息");
			}
		}

		@Override
		protected List<String> doInBackground(String... params) {
			String roadoldid = params[0];
			JSONObject object = new WeatherWS().getRoadWeatherId(roadoldid);
			// A new list is made before fetching, so a failed status check returns an empty list.
			List<String> jsonStr = new ArrayList<String>();
			if (JsonUtil.GetJsonStatu(object)) {
				try {
					JSONArray arr = object.getJSONArray("data");
					// Each data entry adds at most one string: entries whose weather fetch fails
					// the status check are skipped, and an exception stops the loop while keeping
					// the strings already added.
					for (int i = 0; i < arr.length(); i++) {
						String citycode = JsonUtil
								.GetString((JSONObject) arr.opt(i), "citycode");
						JSONObject result = new WeatherWS()
								.getRoadWeather(citycode);
						if (JsonUtil.GetJsonStatu(result)) {
							jsonStr.add(result.toString());
						}
					}
				} catch (Exception e) {
				}
			}
			return jsonStr;
		}
	}
}
