/*
 * Lists the logged-in user's ETC cars and opens a detail screen for the car that is tapped. The
 * "type" extra, "1" or "2", picks both the title and whether a tap opens the travel-record search
 * or the history bill screen. On create, loadaCarTask fetches the cars from ETCWS with the user's
 * token in the background. It keeps them in cars and fills datas with one row per car for the
 * adapter.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.ETCNetWorkAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.ETCCarMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ETCTravelRecordActivity extends BaseActivity{
	
	ListView listview;
	ETCNetWorkAdapter adapter;
	List<HashMap<String, String>> datas;
	ProgressBar pbLoading;
	List<ETCCarMDL> cars = null;
	/**
	 * Stays empty when there are no extras, and becomes null if the extras lack "type". In both
	 * cases no title is set and tapping a row opens nothing.
	 */
	String type = "";
	/** 当前用户 */
	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		listview = (ListView) findViewById(R.id.listView);
		
		datas = new ArrayList<HashMap<String, String>>();
		adapter = new ETCNetWorkAdapter(this, datas);
		listview.setAdapter(adapter);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		if ("1".equalsIgnoreCase(type)) {
			setTitle("通行记录");
		}else if ("2".equalsIgnoreCase(type)) {
			setTitle("历史账单");
		}
		
		user = getCurrApplication().getUserLoginer();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The rows in datas are built from cars in the same order, so the list position
				// indexes cars directly. The chosen car goes to the next screen as a Serializable
				// extra.
				bundle.putSerializable("car", cars.get(position));
				if ("1".equalsIgnoreCase(type)) {
					openActivity(ETCTravelRecordSearchActivity.class, bundle);
				}else if ("2".equalsIgnoreCase(type)) {
					openActivity(ETCHistoryActivity.class, bundle);
				}
			}
		});
		
		
		new loadaCarTask().execute(user.getToken());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class loadaCarTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			datas.clear();
			// Here status "1" means success, unlike the "0" used by the search screen. The car
			// list is read from the "result" key through JsonTransfer, with a Gson TypeToken for
			// List<ETCCarMDL>. Any other status shows the service's "reason" as a toast.
			if (JsonUtil.GetString(result,"status").equalsIgnoreCase("1")) {
				cars = (List<ETCCarMDL>) JsonTransfer.fromJson(result, new TypeToken<List<ETCCarMDL>>(){}.getType(),
						"result");
				try {
					for (int i = 0; i < cars.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("area", cars.get(i).getVehplate());
						map.put("name", cars.get(i).getCardname());
						datas.add(map);
					}
					
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			ETCWS etc = new ETCWS();
			JSONObject json = etc.carInfo(token);
			return json;
		}
		
	}
	
}
