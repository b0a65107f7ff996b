/*
 * Shows the app's update history. onCreate binds an empty list to a LogcatAdapter and starts a
 * background task. The task fetches the log through UpdateWS and then, back on the UI thread,
 * fills the shared list and refreshes the adapter. The adapter holds the same list object by
 * reference, so the list is cleared and refilled in place rather than replaced.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrero.cqgst.adapter.LogcatAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.webservice.UpdateWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogcatActivity extends BaseActivity {

	ListView lvLogcat;
	ProgressBar pbLoading;
	TextView tvVersion;
	
	List<HashMap<String, String>> mylist;
	LogcatAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_logcat);
		lvLogcat=(ListView)findViewById(R.id.listView);
		pbLoading=(ProgressBar)findViewById(R.id.pbLoading);
		tvVersion=(TextView)findViewById(R.id.tvVersion);
		mylist=new ArrayList<HashMap<String,String>>();
		adapter=new LogcatAdapter(this, mylist);
		lvLogcat.setAdapter(adapter);
		setTitle("更新日志");
		new loadLogcatTask().execute("");
	}
	
	private class loadLogcatTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			// Entries from any previous load are dropped before parsing, so a repeated run does
			// not duplicate rows.
			mylist.clear();
			boolean state=JsonUtil.GetJsonStatu(result);
			try {
				if(state){
					JSONArray jsonArray=result.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", JsonUtil.GetString(jsonObject, "id"));
						// The stored values already carry their display prefixes, so the adapter
						// and tvVersion show them as they are.
						String ver="版本号："+JsonUtil.GetString(jsonObject, "ver");
						map.put("ver", ver);
						map.put("detail", JsonUtil.GetString(jsonObject, "detail"));
						String intime="更新于"+JsonUtil.GetString(jsonObject, "intime");
						map.put("intime", intime);
						mylist.add(map);
						// The first entry is taken as the current version; if data holds versions
						// 2.1 then 2.0, tvVersion shows the prefixed text for 2.1.
						if(i==0){
							tvVersion.setText(map.get("ver"));
						}
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UpdateWS().getLogcat();
		}
	}
}
