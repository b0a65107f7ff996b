/*
 * Lets a logged-in user turn push notifications on or off for each road. On load, a background
 * task fetches the user's pushed roads from the web service and all roads from the local database.
 * Its result handler rebuilds roadList with every local road flagged "0", then flags "1" on those
 * the server returned and records their ids in myPushRoad. Tapping a row starts an add or delete
 * task depending on that flag. On success the task updates myPushRoad and the row's flag, then
 * refreshes the adapter, which holds both lists.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.PushRoadAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.PushWS;
import com.belrero.util.JsonTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushRoadActivity extends BaseActivity {
	ListView lvRoad;
	private String userid;
	List<RoadOldMDL> roads;
	private List<Map<String, String>> roadList;
	List<String> myPushRoad;
	PushRoadAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pushroad);
		init();
		loadRoadList();
	}

	private void init() {
		setTitle("推送订制");
		lvRoad = (ListView) findViewById(R.id.lvRoad);
		// roadList, myPushRoad and the adapter are created only here, so they exist only when a
		// user is logged in at startup.
		if (getCurrApplication().isLogin()) {
			UserMDL user = getCurrApplication().getUserLoginer();
			userid = user.getUserid();
			roadList = new ArrayList<Map<String, String>>();
			 myPushRoad=new ArrayList<String>();
			adapter = new PushRoadAdapter(this, roadList, myPushRoad);
			lvRoad.setAdapter(adapter);
		}

		lvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String roadid = roadList.get(position).get("roadId");
				// A row counts as pushed only when its flag is "1" (ignoring case). A row flagged
				// "0" goes to the add branch.
				boolean isChecked = roadList.get(position).get("haspush")
						.equalsIgnoreCase("1") ? true : false;
				if (!isChecked) {// 推送开启
					// The myPushRoad check keeps a road already recorded as pushed from being
					// added again. The position is passed as a string so the task can update that
					// row afterwards.
					if (!myPushRoad.contains(roadid))
						new addPushRoadTask().execute(userid, roadid,
								position + "");
				} else {// 关闭推送
					if (myPushRoad.contains(roadid))
						new deletePushRoadTask().execute(userid, roadid, position
								+ "");
				}
			}
		});
	}

	private void loadRoadList() {
		new setPushRoadTask().execute(userid);
	}

	/**
	 * Appends one row per locally stored road, with the push flag reset to "0". Nothing is added
	 * while roads is still null.
	 */
	private void getAllRoads() {
		if (roads != null) {
			for (RoadOldMDL r : roads) {
				Map<String, String> road = new HashMap<String, String>();
				road.put("IcoFile", r.getIcoFile());
				road.put("roadId", r.getRoadOldId() + "");
				road.put("roadName", r.getShortName());
				road.put("haspush", "0");
				roadList.add(road);
			}
		}
	}

	private class setPushRoadTask extends
			AsyncTask<String, Integer, List<RoadOldMDL>> {
		boolean loadFailed = false;

		@Override
		protected void onPostExecute(List<RoadOldMDL> result) {
			// Both lists are cleared first, so each reload rebuilds them instead of appending
			// duplicate rows.
			roadList.clear();
			myPushRoad.clear();
			getAllRoads();
			if (result != null) {
				for (RoadOldMDL oldRoad : result) {
					myPushRoad.add(oldRoad.getRoadOldId()+"");
					// Every server road id is compared with every row. An id with no matching
					// local road is still added to myPushRoad but flags no row.
					for (int i = 0; i < roadList.size(); i++) {
						Map<String, String> map = roadList.get(i);
						if (map.get("roadId").equalsIgnoreCase(
								oldRoad.getRoadOldId() + ""))
							map.put("haspush", "1");
					}
				}
			}
			adapter.notifyDataSetChanged();
			// loadFailed is set in the background on a non-OK status or an exception. The list
			// still shows the local roads, all unflagged.
			if (loadFailed)
				DialogHelper.showTost(PushRoadActivity.this, "获取推送信息失败！");
			setPageEndLoading();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			setPageLoading();
			super.onPreExecute();
		}

		@Override
		protected List<RoadOldMDL> doInBackground(String... params) {
			String userid = params[0];
			List<RoadOldMDL> data = null;
			try {
				JSONObject result = new PushWS().getPushRoad(userid);
				RoadOldDAL roaddal = new RoadOldDAL(PushRoadActivity.this);
				// Runs on the worker thread and fills the activity field that getAllRoads reads
				// later on the main thread.
				roads = roaddal.Select();

				// Only an OK status is parsed into the list. Otherwise data stays null and the
				// failure flag is set.
				if (JsonUtil.GetJsonStatu(result))
					data = JsonTransfer
							.fromJson(result,
									new TypeToken<List<RoadOldMDL>>() {
									}.getType());
				else
					loadFailed = true;
			} catch (Exception e) {
				Log.i("wang", e.toString());
				loadFailed = true;
			}
			return data;
		}

	}

	private class addPushRoadTask extends AsyncTask<String, Integer, Boolean> {
		String roadid;
		int position = -1;
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				// Assigns the activity's userid field rather than a local variable.
				userid = params[0];
				roadid = params[1];
				// Turns the string position back into the index of the tapped row in roadList.
				position = ObjectHelper.Convert2Int(params[2]);
				JSONObject result = new PushWS().addPushRoad(userid, roadid);
				b = JsonUtil.GetJsonStatu(result);
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Every path in doInBackground assigns b, so result here is true or false.
			if (!result)
				DialogHelper.showTost(PushRoadActivity.this, "添加推送失败！");
			else {
				DialogHelper.showTost(PushRoadActivity.this, "添加推送成功！");
				myPushRoad.add(roadid);
				roadList.get(position).put("haspush", "1");
				adapter.notifyDataSetChanged();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(PushRoadActivity.this, "正在处理...");
			super.onPreExecute();
		}
	}

	private class deletePushRoadTask extends
			AsyncTask<String, Integer, Boolean> {
		String roadid;
		int position=-1;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				String userid = params[0];
				roadid = params[1];
				position=ObjectHelper.Convert2Int(params[2]);
				JSONObject result = new PushWS().deletePushRoad(userid, roadid);
				b = JsonUtil.GetJsonStatu(result);
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result)
				DialogHelper.showTost(PushRoadActivity.this, "取消推送失败！");
			else {
				DialogHelper.showTost(PushRoadActivity.this, "取消推送成功！");
				// remove(Object) drops the first entry equal to this id string.
				myPushRoad.remove(roadid);
				roadList.get(position).put("haspush", "0");
				adapter.notifyDataSetChanged();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(PushRoadActivity.this, "正在处理...");
			super.onPreExecute();
		}
	}

}
