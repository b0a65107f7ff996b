/*
 * Lists roads read from the local database and opens ServiceAreaActivity for the tapped road.
 * loadData starts RoadListTask, whose doInBackground fills oldRoads from RoadOldDAL and returns
 * null. Its onPostExecute ignores that result and copies each road into a string map in mylist for
 * RoadListAdapter. Pulling down only ends the refresh animation, so the list loads once per
 * screen.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.util.ActivityUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRoadListActivity extends BaseActivity {
	PullToRefreshListView lvRoadList;
	ArrayList<HashMap<String, String>> mylist;
	RoadListAdapter adapter;
	RoadListTask roadList;
	JSONArray myJson = null;
	boolean isFav=false;
	String roadName;
	String roadid;
	List<RoadOldMDL> oldRoads;
	List<RoadOldMDL> roads;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_pulltorefresh_listview);
		setTitle("高速列表");
		lvRoadList = (PullToRefreshListView) findViewById(R.id.lvPullList);
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new RoadListAdapter(this, mylist);
		lvRoadList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvRoadList.setAdapter(adapter);
		lvRoadList.hideFootView();
		lvRoadList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshView.onRefreshComplete();
					}
				});
		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					// List positions run one ahead of mylist indexes, so position 1 maps to
					// mylist.get(0).
					String roadoldid = mylist.get(arg2 - 1).get("roadoldid");
					Bundle bundle=new Bundle();
					bundle.putString("roadoldid", roadoldid);
					ActivityUtil.openActivity(ServiceRoadListActivity.this, ServiceAreaActivity.class, bundle);
			}
		});

		// This pull-down handler also just completes the refresh without reloading anything.
		lvRoadList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						lvRoadList.onRefreshComplete();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView, int pageIndex) {

					}
				});

		loadData();
	}

	public void setFav (boolean isFav) {
		this.isFav=isFav;
	}

	private void loadData() {
		roadList = new RoadListTask();
		roadList.execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task still pending or running is cancelled so that its result is not posted to a
		// destroyed screen.
		if (roadList != null
				&& roadList.getStatus() != AsyncTask.Status.FINISHED) {
			roadList.cancel(true);
		}
	}

	private class RoadListTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setPageLoading here and setPageEndLoading in onPostExecute bracket the database
			// read.
			setPageLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
				setPageEndLoading();
				// A null or empty road list shows the load-failure state and leaves mylist
				// unchanged.
				if (oldRoads != null && oldRoads.size()!=0) {
					mylist.clear();
					for (RoadOldMDL road : oldRoads) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ShortName", road.getShortName());
						map.put("StartEnd", road.getStartEnd());
						// Condition and event counts are fixed at "0" for every road; the icon
						// file and id are stored as strings.
						map.put("ConCount", "0");
						map.put("EventCount", "0");
						map.put("IcoFile", road.getIcoFile() + "");
						map.put("roadoldid", road.getRoadOldId() + "");
						mylist.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					setPageLoadFail();
				}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Roads are read from the local database; no JSON result is produced
			oldRoads = new RoadOldDAL(ServiceRoadListActivity.this).Select();
			return null;
		}

	}

}
