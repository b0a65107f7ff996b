/*
 * Lists the user's favourite highway roads together with per-road event counts. FavRoadListTask
 * first gets the favourite road ids from UserWS and joins them into a comma-separated string. It
 * then loads the matching RoadOldMDL rows from the local database through RoadOldDAL and fetches
 * road event data from EventWS. Back on the UI thread, each event record is matched to a road by
 * id, which fills its counts before the list goes to HighRoadFragment. The task's roads field
 * carries the list between these two phases. The right button opens FavRoadActivity to add
 * favourites, and the list reloads on each resume.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrero.cqgst.common.AllEntitiesOperater;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragment.HighRoadFragment;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavRoadActivity extends BaseActivity {
	/**
	 * Created in loadFavRoadList; the refresh callback reuses it and creates a new one only after
	 * it has finished.
	 */
	FavRoadListTask favRoadListTask;
	HighRoadFragment favRoadListView;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("高速收藏");
		favRoadListView = new HighRoadFragment();
		favRoadListView.setFav(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_content, favRoadListView)
				.commitAllowingStateLoss();
		favRoadListView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
			
			@Override
			public void load(int type) {
				// An AsyncTask instance can run only once, so a finished task is replaced before
				// execute is called again.
				if (favRoadListTask.getStatus() == AsyncTask.Status.FINISHED) {
					favRoadListTask = new FavRoadListTask();
				}
				favRoadListTask.execute(userid);
			}
		});
		
		setRightBtn("添加关注", 0);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(FavRoadActivity.class);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFavRoadList();
	}

	private void loadFavRoadList() {
		// Cached so the fragment's refresh callback can reuse the same user id.
		userid = getCurrApplication().getUserLoginer().getUserid();
		if (!TextUtils.isEmpty(userid)) {
			favRoadListTask = new FavRoadListTask();
			favRoadListTask.execute(userid);
		}
	}

	private class FavRoadListTask extends AsyncTask<String, Integer, JSONObject> {
		/**
		 * Filled in doInBackground and read in onPostExecute; it stays null when the user has no
		 * favourites or a step fails.
		 */
		List<RoadOldMDL> roads;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			favRoadListView.setLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			favRoadListView.setEndLoading();
			JSONArray jsonarray;
			// Result is null when there are no favourites, no local road matched, the event call
			// failed or an exception occurred. Roads found locally are still shown in the
			// event-call case, just without counts.
			if (result != null) {
				try {
					jsonarray = result.getJSONArray("data");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = (JSONObject) jsonarray.opt(i);
						// Each record carries roadoldid, type1 (stored as the event count) and
						// type2 (stored as the con count); records for roads that are not
						// favourites find no road and are skipped.
						int roadid = ObjectHelper.Convert2Int(JsonUtil
								.GetString(json, "roadoldid"));
						int msg = ObjectHelper.Convert2Int(JsonUtil.GetString(
								json, "type1"));
						int con = ObjectHelper.Convert2Int(JsonUtil.GetString(
								json, "type2"));
						RoadOldMDL road = AllEntitiesOperater.GetRoadOldByID(
								roadid, roads);
						if (road != null) {
							road.setConCount(con);
							road.setEventCount(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (roads == null || roads.size() == 0) {
				favRoadListView.setLoadingNOdata();
			} else {
				favRoadListView.loadData(roads);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String userid = params[0];
				JSONObject result = new UserWS().GetUserHighWayFav(userid);
				String roadids = "";
				// Cleared first so that any failure before the database lookup leaves no road
				// list.
				roads = null;
				if (JsonUtil.GetJsonStatu(result)) {
					JSONArray jsonarray = result.getJSONArray("data");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = (JSONObject) jsonarray.opt(i);
						// For example, favourites with ids 12 and 30 produce "12,30".
						if (i == 0) {
							roadids += JsonUtil.GetJsonString(json
									.getString("roadoldid"));
						} else {
							roadids += ","
									+ JsonUtil.GetJsonString(json
											.getString("roadoldid"));
						}
					}
				}
				// An empty string means no favourites or a non-success status, so neither the
				// database nor EventWS is queried.
				if (roadids != null && !roadids.equals("")) {
					roads = new RoadOldDAL(MyFavRoadActivity.this).Select(
							roadids);
					if (roads != null && roads.size() > 0) {
						EventWS w = new EventWS();
						JSONObject Json = w.GetRoadOldEvent();
						if (JsonUtil.GetJsonStatu(Json))
							return Json;
					}
				}
			} catch (Exception e) {
			}
			// Any exception also ends here, so onPostExecute sees null.
			return null;
		}
	}
}
